// A tab page over two divs; tapping the second tab shows its div and reports (old, new).
var tab = new Emp.Tab({
	id : 'tab',
	tabItems : [{text : 'A'}, {text : 'B'}]
});
tab.add(new Emp.Label({id : 'pageA', value : 'page A'}));
tab.add(new Emp.Label({id : 'pageB', value : 'page B'}));
tab.addEvent('onChange', function(oldIndex, newIndex) {
	Emp.setContextValue('tab', oldIndex + '>' + newIndex);
});
Emp.page.add(tab);
Emp.page.render();
