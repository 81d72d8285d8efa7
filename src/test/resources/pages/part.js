Emp.page.add(new Emp.Label({id : 'fromPart', value : 'from the included file'}));
Emp.page.render();
