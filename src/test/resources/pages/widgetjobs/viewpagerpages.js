// A carousel given a page after render that turns itself every second; a button removes its first page.
var pager = new Emp.ViewPager({
	id : 'pager',
	pages : [{model : 'NativeLabel', id : 'one', properties : {value : 'one'}},
		{model : 'NativeLabel', id : 'two', properties : {value : 'two'}},
		{model : 'NativeLabel', id : 'three', properties : {value : 'three'}}]
});
pager.addEvent('onChange', function(oldIndex, newIndex) {
	Emp.setContextValue('turned', '' + newIndex);
});
var drop = new Emp.Button({id : 'drop', value : 'Drop'});
drop.addEvent('onClick', function() {
	pager.call('remove', '0');
});
Emp.page.add(pager);
Emp.page.add(drop);
Emp.page.render();
pager.add(new Emp.Label({id : 'four', value : 'four'}));
pager.set('autoScrollDuration', '1');
pager.set('enableAutoScroll', 'true');
