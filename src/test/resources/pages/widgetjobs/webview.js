// A web view loading a page; the page runs script of this page through Emp.execute, and a file
// it links to is downloaded (onSuccess with its name).
var web = new Emp.WebView({id : 'web', url : 'http://127.0.0.1:18080/help.html'});
web.addEvent('onSuccess', function(name) {
	Emp.setContextValue('downloaded', name);
});
Emp.page.add(web);
Emp.page.render();
