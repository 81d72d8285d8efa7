// A list with the pinyin side bar: rows sorted by their names' first letters, a tap reports the row.
var list = new Emp.ListView({
	id : 'list',
	enableSideBar : 'true',
	items : [{name : '张三'}, {name : '李四'}, {name : 'Anna'}],
	template : {row : {model : 'NativePanel', properties : {layout : 'VBox'},
		children : [{model : 'NativeLabel', properties : {tag : 'name'}}]}}
});
list.addEvent('onItemClick', function(row, type, item) {
	Emp.setContextValue('clicked', row + ':' + item.name);
});
Emp.page.add(list);
Emp.page.render();
