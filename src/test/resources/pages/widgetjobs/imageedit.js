// An image to draw on; saving reports the new picture's path.
var edit = new Emp.ImageEditView({id : 'edit', src : 'sd://DCIM/photo.png', width : '200', height : '200',
	lineColor : '#0000FF', lineWidth : '20'});
var save = new Emp.Button({id : 'save', value : 'Save'});
save.addEvent('onClick', function() {
	Emp.setContextValue('drawn', edit.call('save'));
});
Emp.page.add(edit);
Emp.page.add(save);
Emp.page.render();
