Emp.page.setId('second');
var box = new Emp.Panel({
	id : 'box',
	layout : 'VBox',
	hAlign : 'center',
	vAlign : 'middle',
	width : Emp.ViewSize.FillParent,
	height : Emp.ViewSize.FillParent
});
var title = new Emp.Label({
	id : 'title',
	value : 'Second page',
	fontSize : '20',
	color : '#333333'
});
var back = new Emp.Button({
	id : 'back',
	value : 'Back',
	width : '200',
	height : '45'
});
back.addEvent('onClick', function() {
	Emp.page.goBack();
});
box.add(title);
box.add(back);
Emp.page.add(box);
Emp.page.addEvent('onLoad', function(params) {
	if (params && params.from) {
		title.setValue('Second page, from ' + params.from);
	}
});
Emp.page.render();
