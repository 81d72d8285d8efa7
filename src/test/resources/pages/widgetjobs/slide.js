// The carousel's page file: a page of its own, which the carousel takes in.
Emp.page.add(new Emp.Label({id : 'slideLabel', value : 'from the slide page'}));
Emp.page.render();
