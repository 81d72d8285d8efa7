var list = new Emp.Panel({id : 'list', layout : 'VBox', overflow : 'y', refresh : 'true',
	width : Emp.ViewSize.FillParent, height : Emp.ViewSize.FillParent});
var state = new Emp.Label({id : 'state', value : 'idle'});
list.add(state);
list.addEvent('refreshStatusCallBack', function(status) {
	state.setValue(status);
	if (status == 'refreshing') {
		list.call('stopRefreshing', 'done');
	}
});
Emp.page.add(list);
Emp.page.render();
