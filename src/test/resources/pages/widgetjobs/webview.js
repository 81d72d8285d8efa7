// A web view loading a page; the page runs script of this page through Emp.execute.
var web = new Emp.WebView({id : 'web', url : 'http://127.0.0.1:18080/help.html'});
Emp.page.add(web);
Emp.page.render();
