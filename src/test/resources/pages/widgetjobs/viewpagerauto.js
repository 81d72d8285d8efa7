// A carousel that turns itself every minute; the page turns it to its third page at once.
var pager = new Emp.ViewPager({
	id : 'pager',
	pages : [{model : 'NativeLabel', id : 'one', properties : {value : 'one'}},
		{model : 'NativeLabel', id : 'two', properties : {value : 'two'}},
		{model : 'NativeLabel', id : 'three', properties : {value : 'three'}}]
});
pager.addEvent('onChange', function(oldIndex, newIndex) {
	Emp.setContextValue('chosen', '' + newIndex);
});
Emp.page.add(pager);
Emp.page.render();
pager.set('autoScrollDuration', '60');
pager.set('enableAutoScroll', 'true');
pager.call('setSelectedIndex', '2');
