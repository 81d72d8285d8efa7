// A document view of a file on the server: downloaded, then shown.
var doc = new Emp.DocView({id : 'doc', url : 'http://127.0.0.1:18080/download/notes.txt'});
Emp.page.add(doc);
Emp.page.render();
