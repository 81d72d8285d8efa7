// A sortable grid; a dragged cell reports the new order.
var grid = new Emp.DragGridView({id : 'grid', numColumns : '3', items : [{text : 'a'}, {text : 'b'}, {text : 'c'}]});
grid.addEvent('onDragEnd', function(items) {
	var order = '';
	for (var i = 0; i < items.length; i++) {
		order += items[i].text;
	}
	Emp.setContextValue('order', order);
});
Emp.page.add(grid);
Emp.page.render();
