// A two-level list; tapping a child reports (group, child, item).
var list = new Emp.ExpandListView({
	id : 'groups',
	items : [{text : 'fruit', children : [{text : 'apple'}, {text : 'pear'}]}]
});
list.addEvent('onItemClick', function(group, child, item) {
	Emp.setContextValue('picked', group + '/' + child + ':' + item.text);
});
Emp.page.add(list);
Emp.page.render();
