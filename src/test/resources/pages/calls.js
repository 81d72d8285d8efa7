Emp.includeFile('/part.html');
var out = new Emp.Label({id : 'out', value : ''});
var run = new Emp.Button({id : 'run', value : 'Run'});
run.addEvent('onClick', function() {
	var apps = Emp.getAllApps();
	var config = Emp.getClientConfig();
	config.pageSize = '20';
	Emp.saveClientConfig(config);
	Emp.setCurrentSkinId('night');
	out.setValue([apps[0].appId, Emp.getClientConfig().pageSize, Emp.getCurrentAppConfig().name,
			Emp.getCurrentAppId(), Emp.checkActivity()].join(','));
	Emp.openInstalledApp('com.example.notes', 'com.example.notes.MainActivity');
});
Emp.page.add(out);
Emp.page.add(run);
Emp.page.render();
