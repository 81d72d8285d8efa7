// A list with the side bar whose rows show their letter above the first row of each letter.
var list = new Emp.ListView({
	id : 'list',
	enableSideBar : 'true',
	items : [{name : 'Amy'}, {name : 'Anna'}, {name : 'Bob'}],
	template : {row : {model : 'NativePanel', properties : {layout : 'VBox'},
		children : [{model : 'NativeLabel', properties : {tag : 'sortText'}}, {model : 'NativeLabel', properties : {tag : 'name'}}]}}
});
Emp.page.add(list);
Emp.page.render();
