// An A-Z side bar beside a list with the side bar on; a touched letter is reported.
Emp.page.add(new Emp.ListView({
	id : 'names',
	enableSideBar : 'true',
	items : [{name : 'Bob'}, {name : 'Zoe'}],
	template : {row : {model : 'NativeLabel', properties : {tag : 'name'}}}
}));
var bar = new Emp.SideBar({id : 'bar', listView : 'names', width : '30', height : '270'});
bar.addEvent('onTouchingLetterChanged', function(letter) {
	Emp.setContextValue('letter', letter);
});
Emp.page.add(bar);
Emp.page.render();
