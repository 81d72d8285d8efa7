/*
 * 组件类。界面组件先在脚本中组成树（属性、事件、子组件），页面 render 时整棵树以
 * {model, id, properties, children} 交给 Java（createPage）；此后对组件的读写与调用都经
 * fireModelMethod 交给 Java 的模型（方法名为 set/get + 属性名，参数为文字）。
 */

/** 组件基类：content.constructionInfo 为 {type, model} */
Emp.Component = function(params) {
	this.init(params);
};
Emp.Component.prototype = {
	init : function(params) {
		params = params || {};
		this.id = params.id || Emp.newId();
		this.modelId = this.id;
		this.content = {
			constructionInfo : {
				type : "baseui",
				model : null
			},
			properties : {},
			children : []
		};
		for (var key in params) {
			if (key !== "id") {
				this.content.properties[key] = params[key];
			}
		}
		this.rendered = false;
	},
	/** 组件树的 JSON 形式 */
	toJSON : function() {
		var children = [];
		for (var i = 0; i < this.content.children.length; i++) {
			children.push(this.content.children[i].toJSON());
		}
		return {
			model : this.content.constructionInfo.model,
			id : this.id,
			properties : this.content.properties,
			children : children
		};
	},
	setRendered : function() {
		this.rendered = true;
		for (var i = 0; i < this.content.children.length; i++) {
			this.content.children[i].setRendered();
		}
	},
	/** 调用 Java 模型的方法，返回其结果（文字） */
	call : function(method, value) {
		var msg = {
			method : method
		};
		if (value !== undefined && value !== null) {
			msg.value = util.jsonToString(value);
		}
		return Emp.bridge("fireModelMethod", this.id, JSON.stringify(msg));
	},
	set : function(key, value) {
		this.content.properties[key] = value;
		if (this.rendered) {
			this.call("set" + util.capitalize(key), value);
		}
	},
	get : function(key) {
		if (this.rendered) {
			return this.call("get" + util.capitalize(key));
		}
		return this.content.properties[key];
	},
	setValue : function(value) {
		this.set("value", value);
	},
	getValue : function() {
		return this.get("value");
	},
	/** 事件 name（onClick 等）发生时调用 fn */
	addEvent : function(name, fn) {
		Emp.callbacks[this.id + name] = fn;
		var events = this.content.properties.events || [];
		if (events.indexOf(name) < 0) {
			events.push(name);
		}
		this.content.properties.events = events;
		if (this.rendered) {
			this.call("addEvent", name);
		}
	},
	add : function(child) {
		this.content.children.push(child);
		if (this.rendered) {
			Emp.bridge("fireModelMethod", this.id, JSON.stringify({
				method : "add",
				value : JSON.stringify(child.toJSON())
			}));
			child.setRendered();
		}
	},
	removeAll : function() {
		this.content.children = [];
		if (this.rendered) {
			this.call("removeAll");
		}
	},
	/** 收集本组件及子组件中有 name 属性的值到 Emp.formKeyValue */
	getKeyValueByName : function() {
		var name = this.content.properties.name;
		if (name) {
			Emp.formKeyValue.push({
				name : name,
				value : this.getValue()
			});
		}
		for (var i = 0; i < this.content.children.length; i++) {
			this.content.children[i].getKeyValueByName();
		}
	}
};

/** 定义界面组件类 name，Java 模型为 model */
Emp.defineWidget = function(name, model, members) {
	var cls = Emp.extend(Emp.Component, members || {});
	var init = cls.prototype.init;
	cls.prototype.init = function(params) {
		init.call(this, params);
		this.content.constructionInfo.model = model;
	};
	Emp[name] = cls;
	return cls;
};

Emp.defineWidget("Panel", "NativePanel");
Emp.defineWidget("Label", "NativeLabel");
Emp.defineWidget("Button", "NativeButton");
Emp.defineWidget("Image", "NativeImage");
Emp.defineWidget("InputText", "NativeInputText");
Emp.defineWidget("TextArea", "NativeInputText", {
	toJSON : function() {
		var json = Emp.Component.prototype.toJSON.call(this);
		json.widgetType = "textarea";
		return json;
	}
});
Emp.defineWidget("Spinner", "NativeSpinner");
Emp.defineWidget("Date", "NativeDate");
Emp.defineWidget("DateView", "NativeDateView");
Emp.defineWidget("YearCalendar", "NativeYearCalendar");
Emp.defineWidget("RadioGroup", "NativeRadioGroup");
Emp.defineWidget("CheckBox", "NativeCheckBox");
Emp.defineWidget("SwitchButton", "NativeSwitchButton");
Emp.defineWidget("Progress", "NativeProgress", {
	toJSON : function() {
		var json = Emp.Component.prototype.toJSON.call(this);
		json.barType = this.content.properties.barType;
		return json;
	}
});
Emp.defineWidget("SeekBar", "NativeSeekBar");
Emp.defineWidget("PickerView", "NativePickerView");
Emp.defineWidget("PickerView2", "NativePickerView2");
Emp.defineWidget("Flyme", "NativeFlyme");
Emp.defineWidget("NestScrollView", "NestScrollView");
Emp.defineWidget("TabHost", "NativeTabHost");
Emp.defineWidget("Tab", "NativeTab");
Emp.defineWidget("WebView", "NativeWebView");
Emp.defineWidget("WKWebView", "NativeWKWebView");
Emp.defineWidget("DocView", "NativeDocView");
Emp.defineWidget("CordovaWebView", "NativeCordovaWebView");
Emp.defineWidget("ListView", "NativeListView");
Emp.defineWidget("ExpandListView", "NativeExpandListView");
Emp.defineWidget("DragGridView", "NativeDragGridView");
Emp.defineWidget("SideMenu", "NativeSideMenu");
Emp.defineWidget("SideBar", "NativeSideBar");
Emp.defineWidget("Map", "NativeMap");
Emp.defineWidget("TencentMap", "NativeTencentMap");
Emp.defineWidget("Camera", "NativeCamera");
Emp.defineWidget("CameraView", "NativeCameraView");
Emp.defineWidget("Video", "NativeVideo");
Emp.defineWidget("GesturePassword", "NativeGesturePassword");
Emp.defineWidget("Signature", "NativeSignature");
Emp.defineWidget("ImageGraffiti", "NativeImageGraffiti");
Emp.defineWidget("ImageEditView", "NativeImageEditView");

/** 轮播：按需载入的子页面（slidePageUrl）在 onLoadPage 时载入并放入 */
Emp.defineWidget("ViewPager", "NativeViewPager", {
	init : function(params) {
		Emp.Component.prototype.init.call(this, params);
		var pager = this;
		this.addEvent("onLoadPage", function(index, file) {
			// loadFile leaves the loaded page as Emp.page; its setRender noted it on the page before
			var host = Emp.page;
			pager.call("loadFile", {
				url : file
			});
			pager.call("addPage", {
				index : index,
				page : host.slidePage.toJSON()
			});
			host.slidePage.setRendered();
		});
	}
});

/** 标题栏：title 居中，enableLeft 为 true 时左边有返回按钮 */
Emp.Nav = Emp.extend(Emp.Panel, {
	init : function(params) {
		Emp.Panel.prototype.init.call(this, {
			id : params.id,
			layout : "HBox",
			vAlign : "middle",
			width : Emp.ViewSize.FillParent,
			height : params.height || "45",
			backgroundColor : params.backgroundColor || "#4D4D4D"
		});
		if (params.enableLeft === "true" || params.enableLeft === true) {
			var back = new Emp.Button({
				value : params.leftText || "返回",
				width : "60",
				height : Emp.ViewSize.FillParent
			});
			back.addEvent("onClick", function() {
				Emp.page.goBack();
			});
			this.add(back);
		}
		this.title = new Emp.Label({
			value : params.title || "",
			color : "#FFFFFF",
			fontSize : "18",
			hAlign : "center",
			weight : "1",
			height : Emp.ViewSize.FillParent
		});
		this.add(this.title);
	},
	setTitle : function(title) {
		this.title.setValue(title);
	}
});

/** 页面：根容器，render 时建立原生页面 */
Emp.Page = Emp.extend(Emp.Panel, {
	init : function(params) {
		params = params || {};
		params.id = params.id || "_body";
		Emp.Panel.prototype.init.call(this, params);
		// isRender：页面由别处建立（引入的文件、轮播子页面），其中的 render 不建立页面
		this.isRender = false;
		this.isInclude = false;
		this.params = null;
	},
	setId : function(id) {
		this.id = id;
		this.modelId = id;
	},
	render : function() {
		if (this.rendered || this.isRender) {
			return;
		}
		Emp.bridge("createPage", JSON.stringify(this.toJSON()));
		this.setRendered();
	},
	/** 轮播子页面：不建立页面，由轮播放入 */
	setRender : function() {
		window.Emp.page.slidePage = this;
	},
	/** 打开页面；params 为对象时以对象交给新页面 */
	goTo : function(url, params, isInTab, isDestroySelf, options) {
		var msg = options || {};
		msg.url = url;
		msg.paramIsObject = typeof params === "object" && params !== null;
		msg.params = params === undefined || params === null ? "{}" : util.jsonToString(params);
		msg.isDestroySelf = isDestroySelf === true || isDestroySelf === "true";
		Emp.bridge("goTo", JSON.stringify(msg));
	},
	/** 返回上一页，或 url 指定的页面；params 交给回到的页面（onBack） */
	goBack : function(url, params, animation) {
		Emp.bridge("goBack", JSON.stringify({
			url : url || "",
			params : params === undefined || params === null ? "" : util.jsonToString(params),
			paramIsObject : typeof params === "object" && params !== null,
			animation : animation || ""
		}));
	},
	/** Java 在页面载入后调用：params 为打开页面时给的参数 */
	fireOnLoad : function(params) {
		this.params = params;
		Emp.callback(this.id + "onLoad", [params]);
	},
	/** Java 在返回到本页面时调用 */
	fireOnBack : function(params) {
		Emp.callback(this.id + "onBack", [params]);
	},
	getParams : function() {
		return this.params;
	}
});

Emp.page = new Emp.Page({
	layout : "VBox",
	width : Emp.ViewSize.FillParent,
	height : Emp.ViewSize.FillParent
});

/** 非界面的原生对象（请求、对话框、传感器…）：建立时即在 Java 建立 */
Emp.NativeObject = Emp.extend(Emp.Component, {
	create : function(model) {
		this.content.constructionInfo.model = model;
		Emp.bridge("createNativeObject", JSON.stringify(this.toJSON()));
		this.rendered = true;
	}
});

Emp.defineObject = function(name, model, members) {
	var cls = Emp.extend(Emp.NativeObject, members || {});
	var init = cls.prototype.init;
	cls.prototype.init = function(params) {
		init.call(this, params);
		this.create(model);
	};
	Emp[name] = cls;
	return cls;
};

Emp.defineObject("Ajax", "NativeAjax", {
	addParams : function(params) {
		this.call("addParams", params);
	},
	setAction : function(action) {
		this.call("setAction", action);
	},
	/** 提交；成功与失败时分别调用 success、failure */
	submit : function(success, failure, params) {
		Emp.callbacks[this.id + "onSuccess"] = success;
		Emp.callbacks[this.id + "onFailure"] = failure;
		this.call("submit", params || "");
	}
});
Emp.defineObject("AjaxOk", "NativeAjaxOk");
Emp.defineObject("Dialog", "NativeDialog", {
	toJSON : function() {
		var json = Emp.Component.prototype.toJSON.call(this);
		json.dialogType = this.content.properties.dialogType;
		return json;
	}
});
Emp.defineObject("DownLoadTask", "DownLoadTask");
Emp.defineObject("Email", "NativeEmail");
Emp.defineObject("Init", "NativeInit");
Emp.defineObject("Sensor", "NativeSensor");
Emp.defineObject("BluetoothManager", "BluetoothManager");
