var status = new Emp.Label({id : 'status', value : 'page A'});
var next = new Emp.Button({id : 'next', value : 'Next'});
next.addEvent('onClick', function() {
	Emp.page.goTo('/navB.html', {from : 'A'});
});
Emp.page.add(status);
Emp.page.add(next);
Emp.page.addEvent('onBack', function(data) {
	status.setValue('answer ' + data.answer);
});
Emp.page.render();
