var panel = new Emp.Panel({id : 'panel', layout : 'VBox'});
var label = new Emp.Label({id : 'label', value : 'ready'});
var input = new Emp.InputText({id : 'input', value : 'abc'});
var copy = new Emp.Button({id : 'copy', value : 'Copy'});
copy.addEvent('onClick', function() {
	label.setValue('typed ' + input.getValue());
});
var grow = new Emp.Button({id : 'grow', value : 'Grow'});
grow.addEvent('onClick', function() {
	panel.add(new Emp.Label({id : 'added', value : 'added later'}));
	label.setValue('created ' + jstojava('createUIModel', JSON.stringify({model : 'NativeLabel', id : 'loose', properties : {}}), ''));
});
var ticks = 0;
var timer = null;
var tick = new Emp.Button({id : 'tick', value : 'Tick'});
tick.addEvent('onClick', function() {
	timer = Emp.setInterval(function() {
		ticks++;
		label.setValue('ticks ' + ticks);
		if (ticks == 3) {
			Emp.clearInterval(timer);
		}
	}, 1000);
});
var later = new Emp.Button({id : 'later', value : 'Later'});
later.addEvent('onClick', function() {
	Emp.setTimeout(function() {
		label.setValue('timeout');
	}, 500);
});
var remember = new Emp.Button({id : 'remember', value : 'Remember'});
remember.addEvent('onClick', function() {
	Emp.setContextValue('who', input.getValue());
	Emp.toast('$M.values.saved');
	Emp.alert('saved ' + Emp.getContextValue('who'));
});
panel.add(label);
panel.add(input);
panel.add(copy);
panel.add(grow);
panel.add(tick);
panel.add(later);
panel.add(remember);
Emp.page.add(panel);
Emp.page.addEvent('onLoad', function(params) {
	if (params) {
		label.setValue('params ' + params.name + ' ' + Emp.getContextValue('who'));
	}
});
Emp.page.render();
