// A camera view; on a device without a camera a photo reports onFailure.
var camera = new Emp.Camera({id : 'camera'});
camera.addEvent('onFailure', function(message) {
	Emp.setContextValue('camera', message);
});
Emp.page.add(camera);
Emp.page.render();
camera.call('takePhoto', 'sd://DCIM/photo.jpg');
