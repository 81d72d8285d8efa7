var panel = new Emp.Panel({id : 'panel', layout : 'VBox'});
var hide = new Emp.Button({id : 'hide', value : 'Hide'});
hide.addEvent('onClick', function() {
	jstojava('showPostSlideWindow', '0', '');
});
var show = new Emp.Button({id : 'show', value : 'Show'});
show.addEvent('onClick', function() {
	jstojava('showPostSlideWindow', '1', '');
});
panel.add(hide);
panel.add(show);
Emp.page.add(panel);
Emp.page.addEvent('onLoad', function() {
	var server = 'http://127.0.0.1:18080/plugin/client/';
	jstojava('initPostSlideWindow', JSON.stringify({environment : '0', loginState : '1', channelId : 'to7nJ7jk_000005',
		getCodeURL : server + 'getCode', bindClientReturnCodeURL : server + 'bindClientReturnCode',
		getCode : {}, bindClientReturnCode : {}}), '');
});
Emp.page.render();
