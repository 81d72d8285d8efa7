// A list of the pull-to-refresh style; pulling it down reports onLoadMore('pullDown').
var list = new Emp.ListView({
	id : 'list',
	refreshType : 'pullDown',
	items : [{name : 'one'}, {name : 'two'}],
	template : {row : {model : 'NativeLabel', properties : {tag : 'name'}}}
});
list.addEvent('onLoadMore', function(end) {
	Emp.setContextValue('loaded', end);
});
Emp.page.add(list);
Emp.page.render();
