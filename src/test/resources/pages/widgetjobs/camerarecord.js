// A video camera; recording started and stopped reports the clip's path.
var camera = new Emp.CameraView({id : 'camera', width : '200', height : '200'});
camera.addEvent('onSuccess', function(path) {
	Emp.setContextValue('recorded', path);
});
camera.addEvent('onFailure', function(message) {
	Emp.setContextValue('recorded', message);
});
var record = new Emp.Button({id : 'record', value : 'Record'});
record.addEvent('onClick', function() {
	camera.call('startRecord', 'sd://DCIM/clip.mp4');
	camera.call('stopRecord');
});
Emp.page.add(camera);
Emp.page.add(record);
Emp.page.render();
