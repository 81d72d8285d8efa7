// A map showing the user's location; a fix reports it (longitude, latitude).
var map = new Emp.TencentMap({id : 'map', showsUserLocation : 'true'});
map.addEvent('onSuccessUpdateUserLocation', function(longitude, latitude) {
	Emp.setContextValue('located', longitude + ',' + latitude);
});
Emp.page.add(map);
Emp.page.render();
