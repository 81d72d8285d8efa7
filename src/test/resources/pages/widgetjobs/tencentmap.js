// A map with one titled marker; tapping it reports its position and opens its callout, and
// tapping the callout reports the marker's title and position.
var map = new Emp.TencentMap({id : 'map', zoom : '12'});
map.addEvent('onMarkViewClick', function(position) {
	Emp.setContextValue('marker', position);
});
map.addEvent('onCallOutViewClick', function(title, detail, position) {
	Emp.setContextValue('callout', title + '@' + position);
});
Emp.page.add(map);
Emp.page.render();
map.call('setMarker', {pos : '116.5,39.75', title : 'here'});
