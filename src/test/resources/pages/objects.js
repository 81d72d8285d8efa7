// The native objects of a page: the proximity sensor, a mail, the client's new start.
var status = new Emp.Label({id : 'status', value : 'none'});
var sensor = new Emp.Sensor({id : 'sensor'});
Emp.callbacks.sensoronPSSuccess = function(distance) {
	status.setValue('proximity ' + distance);
};
var mail = new Emp.Email({id : 'mail'});
var init = new Emp.Init({id : 'init'});
var watch = new Emp.Button({id : 'watch', value : 'Watch'});
watch.addEvent('onClick', function() {
	sensor.call('startProximitySensor');
});
var send = new Emp.Button({id : 'send', value : 'Send'});
send.addEvent('onClick', function() {
	var result = util.stringToJson(mail.call('send', {to : 'li@example.com', subject : 'Report', content : 'See you'}));
	status.setValue('sent ' + result.success);
});
var reload = new Emp.Button({id : 'reload', value : 'Reload'});
reload.addEvent('onClick', function() {
	init.call('init');
	Emp.toast('$M.values.fresh');
});
[status, watch, send, reload].forEach(function(w) {
	Emp.page.add(w);
});
Emp.page.render();
