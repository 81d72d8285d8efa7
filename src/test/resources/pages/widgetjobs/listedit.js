// A list given rows at its top and bottom and one row changed in place, then shown again.
var list = new Emp.ListView({
	id : 'list',
	items : [{name : 'b'}],
	template : {row : {model : 'NativeLabel', properties : {tag : 'name'}}}
});
Emp.page.add(list);
Emp.page.render();
list.call('appendItems', {position : 'bottom', items : [{name : 'c'}]});
list.call('appendItems', {position : 'top', items : [{name : 'a'}]});
list.call('updateItem', {row : 1, item : {name : 'B'}});
list.call('reLoad');
