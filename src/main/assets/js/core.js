/*
 * 页面运行时：Emp（即 $M）。
 * 脚本经全局函数 jstojava(名字, 参数1, 参数2) 调用 Java（EmpBridge 的同名方法），
 * Java 经 Emp.callback(id, [参数…]) 回调脚本：组件事件的 id 为 模型id + 事件名。
 */
var Emp = window.Emp = {};
var $M = Emp;

Emp.callbacks = {};
Emp.idSeq = 0;
Emp.formKeyValue = [];
Emp.SlidePageId = [];
Emp.SlidePageSelectedIndex = 0;
Emp.ViewSize = {
	FillParent : "-1",
	WrapContent : "-2"
};

Emp.uiEventDelay = 0;
Emp.lastUIEvent = 0;

/** Java 的回调入口（参数为数组，单个值亦可）；设了界面事件间隔时，间隔内的第二次点击不处理 */
Emp.callback = function(id, args) {
	var fn = Emp.callbacks[id];
	if (typeof fn !== "function") {
		return;
	}
	if (Emp.uiEventDelay > 0 && /onClick$/.test(id)) {
		var now = new Date().getTime();
		if (now - Emp.lastUIEvent < Emp.uiEventDelay) {
			return;
		}
		Emp.lastUIEvent = now;
	}
	return fn.apply(null, args instanceof Array ? args : args === undefined ? [] : [args]);
};

Emp.newId = function(prefix) {
	Emp.idSeq++;
	return (prefix || "_emp_") + Emp.idSeq;
};

/** 类继承：子类的 superclass 为父类原型，构造时调用 init */
Emp.extend = function(parent, members) {
	var child = function() {
		this.init.apply(this, arguments);
	};
	var F = function() {
	};
	F.prototype = parent.prototype;
	child.prototype = new F();
	child.prototype.constructor = child;
	for (var name in members) {
		child.prototype[name] = members[name];
	}
	child.superclass = parent.prototype;
	return child;
};

Emp.bridge = function(name, p1, p2) {
	return jstojava(name, p1 === undefined ? "" : p1, p2 === undefined ? "" : p2);
};

/* 页面与应用 */
Emp.log = function(tag, msg) {
	Emp.bridge("log", tag, util.jsonToString(msg));
};
Emp.alert = function(msg) {
	Emp.bridge("alert", msg);
};
Emp.toast = function(msg) {
	Emp.bridge("toast", msg);
};
Emp.getContextValue = function(key) {
	return Emp.bridge("getContextValue", key);
};
Emp.setContextValue = function(key, value) {
	Emp.bridge("setContextValue", key, util.jsonToString(value));
};
Emp.getAllApps = function() {
	return util.stringToJson(Emp.bridge("getAllApps"));
};
Emp.getClientConfig = function() {
	return util.stringToJson(Emp.bridge("getClientConfig"));
};
Emp.saveClientConfig = function(config) {
	Emp.bridge("saveClientConfig", util.jsonToString(config));
};
Emp.getCurrentAppConfig = function() {
	return util.stringToJson(Emp.bridge("getCurrentAppConfig"));
};
Emp.getCurrentAppId = function() {
	return Emp.bridge("getCurrentAppId");
};
Emp.setCurrentAppId = function(appId) {
	Emp.bridge("setCurrentAppId", appId);
};
Emp.setCurrentSkinId = function(skinId) {
	Emp.bridge("setCurrentSkinId", skinId);
};
Emp.openInstalledApp = function(packageName, activityName) {
	Emp.bridge("openInstalledApp", packageName, activityName);
};
Emp.includeFile = function(src) {
	Emp.bridge("includeFile", src);
};
Emp.checkActivity = function() {
	return Emp.bridge("checkActivity") === "true";
};
Emp.debug = function(info) {
	return util.stringToJson(Emp.bridge("debug", util.jsonToString(info)));
};

/** fn 在 ms 毫秒后执行一次，返回可交给 clearTimeout 的 id */
Emp.setTimeout = function(fn, ms) {
	var id = ++Emp.idSeq;
	Emp.callbacks["setTimeout" + id] = function() {
		delete Emp.callbacks["setTimeout" + id];
		fn();
	};
	Emp.bridge("pause", JSON.stringify({
		time : "" + ms,
		id : "" + id
	}));
	return id;
};
Emp.clearTimeout = function(id) {
	delete Emp.callbacks["setTimeout" + id];
	Emp.bridge("clearTimeout", "" + id);
};
/** fn 每 ms 毫秒执行一次，返回可交给 clearInterval 的 id */
Emp.setInterval = function(fn, ms) {
	var id = Emp.newId("_interval_");
	Emp.callbacks[id] = fn;
	Emp.bridge("setInterval", id, "" + ms);
	return id;
};
Emp.clearInterval = function(id) {
	delete Emp.callbacks[id];
	Emp.bridge("clearInterval", id);
};
Emp.clearAllInterval = function() {
	Emp.bridge("clearAllInterval");
};

/** 之后 delay 毫秒内的界面事件只处理第一次 */
Emp.openUIEventDelay = function(delay) {
	Emp.uiEventDelay = parseInt(delay, 10) || 0;
};

/** 调用能力桥（fireBridgeMethod）：value 为对象时以 JSON 传；不传 value 时调用无参方法 */
Emp.fireBridgeMethod = function(bridgeName, method, value) {
	return util.stringToJson(Emp.bridge("fireBridgeMethod", bridgeName, JSON.stringify({
		method : method,
		value : value
	})));
};
