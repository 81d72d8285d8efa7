var status = new Emp.Label({id : 'status', value : 'page B'});
var back = new Emp.Button({id : 'back', value : 'Back'});
back.addEvent('onClick', function() {
	Emp.page.goBack('/navA.html', {answer : 42});
});
Emp.page.add(status);
Emp.page.add(back);
Emp.page.addEvent('onLoad', function(params) {
	status.setValue('page B from ' + params.from);
});
Emp.page.render();
