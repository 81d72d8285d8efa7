// A side menu with content and a left div; opening it reports SideMenuDidShowLeftDiv.
var menu = new Emp.SideMenu({
	id : 'menu',
	pages : [{model : 'NativeLabel', id : 'content', properties : {value : 'content'}}],
	leftArr : [{model : 'NativeLabel', id : 'left', properties : {value : 'menu'}}]
});
menu.addEvent('SideMenuDidShowLeftDiv', function() {
	Emp.setContextValue('menu', 'shown');
});
Emp.page.add(menu);
Emp.page.render();
menu.call('showLeftDiv');
