var main = new Emp.Panel({
	id : 'main',
	layout : 'VBox',
	hAlign : 'center',
	vAlign : 'middle',
	width : Emp.ViewSize.FillParent,
	height : Emp.ViewSize.FillParent
});
var welcome = new Emp.Label({
	id : 'welcome',
	value : 'Welcome to EMP',
	fontSize : '20',
	color : '#333333'
});
var next = new Emp.Button({
	id : 'next',
	value : 'Open the second page',
	width : '200',
	height : '45'
});
next.addEvent('onClick', function() {
	Emp.page.goTo('/second.html', {from : 'index'});
});
main.add(welcome);
main.add(next);
Emp.page.add(main);
Emp.page.render();
