// A list of the old pull style with a head; pulling it down past pullDownDistance reports onPullDownRefreshing.
var list = new Emp.ListView({
	id : 'list',
	enablePullDown : 'true',
	pullDownDistance : '50',
	pullDownEndDistance : '100',
	header : {model : 'NativeLabel', properties : {value : 'Release to refresh'}},
	items : [{name : 'one'}, {name : 'two'}],
	template : {row : {model : 'NativeLabel', properties : {tag : 'name'}}}
});
list.addEvent('onPullDownRefreshing', function() {
	Emp.setContextValue('refreshing', 'pulled');
});
Emp.page.add(list);
Emp.page.render();
