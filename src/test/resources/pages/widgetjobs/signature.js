// A signature pad; a stroke reports hasPath(true).
var pad = new Emp.Signature({id : 'pad', width : '200', height : '100'});
pad.addEvent('hasPath', function(have) {
	Emp.setContextValue('signed', '' + have);
});
Emp.page.add(pad);
Emp.page.render();
