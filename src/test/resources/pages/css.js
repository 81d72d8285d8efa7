var plain = new Emp.Label({id : 'plain', value : 'plain'});
var styled = new Emp.Label({id : 'styled', value : 'styled', 'class' : 'title'});
var own = new Emp.Label({id : 'own', value : 'own', 'class' : 'title', color : '#0000FF'});
Emp.page.add(plain);
Emp.page.add(styled);
Emp.page.add(own);
Emp.page.render();
