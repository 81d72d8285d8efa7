// A gesture lock; a finished gesture reports onFinished and the code is read back.
var lock = new Emp.GesturePassword({id : 'lock', lineBackgroundColor : '#FF0000'});
lock.addEvent('onFinished', function() {
	Emp.setContextValue('gesture', lock.call('getPassword'));
});
Emp.page.add(lock);
Emp.page.render();
