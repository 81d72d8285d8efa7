// A Cordova page view: it shows its page as the web view does.
var web = new Emp.CordovaWebView({id : 'web', url : 'http://127.0.0.1:18080/help.html'});
Emp.page.add(web);
Emp.page.render();
