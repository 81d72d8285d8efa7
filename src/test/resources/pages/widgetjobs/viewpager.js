// A carousel of two divs; turning to the second reports (old, new).
var pager = new Emp.ViewPager({
	id : 'pager',
	pages : [{model : 'NativeLabel', id : 'one', properties : {value : 'one'}},
		{model : 'NativeLabel', id : 'two', properties : {value : 'two'}}]
});
pager.addEvent('onChange', function(oldIndex, newIndex) {
	Emp.setContextValue('changed', oldIndex + '>' + newIndex);
});
Emp.page.add(pager);
Emp.page.render();
pager.call('setSelectedIndex', '1');
