// A map that draws the line stored for it and reports the line's ends, moves the last of two
// markers set on one spot along a path, and clusters its sample points when a button is tapped;
// tapping a marker reports its position.
var map = new Emp.TencentMap({id : 'map', width : '300', height : '300', zoom : '12', center : '116.5,39.75'});
map.addEvent('onMarkViewClick', function(position) {
	Emp.setContextValue('marker', position);
});
var cluster = new Emp.Button({id : 'cluster', value : 'Cluster'});
cluster.addEvent('onClick', function() {
	map.call('markMorePositon');
});
Emp.page.add(map);
Emp.page.add(cluster);
Emp.page.render();
Emp.setContextValue('zcztencentMapLineArr', JSON.stringify([{latitude : '39.75', longitude : '116.46875'},
	{latitude : '39.75', longitude : '116.5'}, {latitude : '39.75', longitude : '116.53125'}]));
var ends = JSON.parse(map.call('setLineWithLocalData', {lineWidth : '4', lineColor : '#FF0000'}));
Emp.setContextValue('ends', ends[0].longitude + '>' + ends[1].longitude);
var car = {latitude : '39.78125', longtitude : '116.5', width : '20', height : '20', content : 'car', icon : 'car.png'};
map.call('setMarkers', [car, car]);
map.call('setMarkerTranslateAnimator', {points : [{latitude : '39.78125', longitude : '116.5'},
	{latitude : '39.71875', longitude : '116.53125'}], duration : '1'});
