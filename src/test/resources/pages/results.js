// A download of a page: without the storage permission it sends the user to the settings page.
var down = new Emp.DownLoadTask({id : 'down', remoteUrl : '/download/manual.pdf?size=900', localPath : 'results.pdf'});
Emp.callbacks.downonSuccess = function(name) {
	Emp.setContextValue('result', 'saved ' + name);
};
Emp.callbacks.downonFailure = function(msg, code) {
	Emp.setContextValue('result', 'failed ' + code);
};
var start = new Emp.Button({id : 'start', value : 'Download'});
start.addEvent('onClick', function() {
	down.call('start');
});
Emp.page.add(start);
Emp.page.render();
