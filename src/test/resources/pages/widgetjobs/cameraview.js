// A video camera; a photo taken, or a recording started and stopped, reports the file's path.
var camera = new Emp.CameraView({id : 'camera', width : '200', height : '200'});
camera.addEvent('onSuccess', function(path) {
	Emp.setContextValue('saved', path);
});
camera.addEvent('onFailure', function(message) {
	Emp.setContextValue('saved', message);
});
var snap = new Emp.Button({id : 'snap', value : 'Snap'});
snap.addEvent('onClick', function() {
	camera.call('takePhoto', 'sd://DCIM/photo.jpg');
});
var record = new Emp.Button({id : 'record', value : 'Record'});
record.addEvent('onClick', function() {
	camera.call('startRecord', 'sd://DCIM/clip.mp4');
	camera.call('stopRecord');
});
Emp.page.add(camera);
Emp.page.add(snap);
Emp.page.add(record);
Emp.page.render();
