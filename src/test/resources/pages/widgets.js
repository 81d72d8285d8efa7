var panel = new Emp.Panel({id : 'panel', layout : 'VBox', overflow : 'y'});
var status = new Emp.Label({id : 'status', value : 'none'});
var image = new Emp.Image({id : 'image', src : '/images/entry.png', width : '36', height : '64'});
var area = new Emp.TextArea({id : 'area', value : 'line one'});
var check = new Emp.CheckBox({id : 'check', text : 'Agree', value : 'false'});
check.addEvent('onChange', function(v) {
	status.setValue('check ' + v);
});
var choice = new Emp.RadioGroup({id : 'choice', items : [{text : 'Red', value : 'r'}, {text : 'Blue', value : 'b'}], value : 'b'});
var power = new Emp.SwitchButton({id : 'power', value : 'true'});
var level = new Emp.SeekBar({id : 'level', max : '10', value : '4'});
var loading = new Emp.Progress({id : 'loading', barType : 'horizontal', value : '30'});
var date = new Emp.DateView({id : 'date', dateMode : 'date', value : '2024-02-10'});
date.addEvent('onDateChange', function(time, format) {
	status.setValue('date ' + time + ' ' + format);
});
var kind = new Emp.Spinner({id : 'kind', items : [{value : 'a', text : 'Apple'}, {value : 'b', text : 'Berry'}], value : 'b'});
kind.addEvent('onChange', function(from, to) {
	status.setValue('kind ' + from + ' to ' + to);
});
var day = new Emp.Date({id : 'day', value : '2024-05-03'});
var pick = new Emp.Button({id : 'pick', value : 'Pick'});
pick.addEvent('onClick', function() {
	day.call('showDialog', '');
});
var badge = new Emp.Flyme({id : 'badge', src : '/images/entry.png', width : '40', height : '40', location : 'auto'});
badge.addEvent('setTouchEndCallback', function(side) {
	status.setValue('badge ' + side);
});
badge.addEvent('onClick', function() {
	status.setValue('badge tapped');
});
var picker = new Emp.PickerView({id : 'picker'});
picker.addEvent('onSeleted', function(text) {
	status.setValue('picked ' + text);
});
var year = new Emp.YearCalendar({id : 'year', value : '2024-03-05', width : '300', height : '300'});
year.addEvent('onSelect', function(date) {
	status.setValue('year ' + date + ' ' + year.getValue());
});
var columns = new Emp.PickerView2({id : 'columns'});
var choose = new Emp.Button({id : 'choose', value : 'Choose'});
choose.addEvent('onClick', function() {
	columns.set('data', ['x', 'y']);
});
var dialog = new Emp.Dialog({id : 'dialog', dialogType : 'CustomDialog',
	view : JSON.stringify(new Emp.Label({id : 'inside', value : 'In the dialog'}).toJSON())});
dialog.addEvent('customDialogShowed', function() {
	status.setValue('dialog shown');
});
dialog.addEvent('customDialogClosed', function() {
	status.setValue('dialog closed');
});
var open = new Emp.Button({id : 'open', value : 'Open'});
open.addEvent('onClick', function() {
	dialog.call('show');
});
[status, image, area, check, choice, power, level, loading, date, kind, day, pick, badge, picker, year, columns, choose, open].forEach(function(w) {
	panel.add(w);
});
Emp.page.add(panel);
Emp.page.render();
picker.set('datas', ['a', 'b', 'c']);
