// A signature pad; a stroke reports hasPath(true) and the signature is saved.
var pad = new Emp.Signature({id : 'pad', width : '200', height : '100'});
pad.addEvent('hasPath', function(have) {
	Emp.setContextValue('signed', '' + have);
	pad.call('saveImg', 'sd://sign.png');
});
Emp.page.add(pad);
Emp.page.render();
