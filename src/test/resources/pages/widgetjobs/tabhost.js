// A bottom menu over a pager of two divs; tapping the second tab turns the pager to it and
// reports (old, new).
var host = new Emp.TabHost({
	id : 'host',
	tabItems : [{text : 'A'}, {text : 'B'}]
});
host.add(new Emp.ViewPager({
	id : 'pager',
	tag : 'inTab',
	pages : [{model : 'NativeLabel', id : 'one', properties : {value : 'one'}},
		{model : 'NativeLabel', id : 'two', properties : {value : 'two'}}]
}));
host.addEvent('onChange', function(oldIndex, newIndex) {
	Emp.setContextValue('tab', oldIndex + '>' + newIndex);
});
Emp.page.add(host);
Emp.page.render();
