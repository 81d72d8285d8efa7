// A map with one titled marker; tapping it reports its position.
var map = new Emp.TencentMap({id : 'map', zoom : '12'});
map.addEvent('onMarkViewClick', function(position) {
	Emp.setContextValue('marker', position);
});
Emp.page.add(map);
Emp.page.render();
map.call('setMarker', {pos : '116.5,39.75', title : 'here'});
