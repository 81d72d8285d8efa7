/*
 * 脚本工具：window（全局对象）与 util。
 */
var window = this;

var util = {
	/** 对象转 JSON 文本（文本原样返回） */
	jsonToString : function(obj) {
		if (obj === undefined || obj === null) {
			return "";
		}
		return typeof obj === "string" ? obj : JSON.stringify(obj);
	},
	/** JSON 文本转对象（空文本为 null） */
	stringToJson : function(str) {
		if (str === undefined || str === null || str === "") {
			return null;
		}
		return typeof str === "string" ? JSON.parse(str) : str;
	},
	/** 首字母大写：value → Value */
	capitalize : function(name) {
		return name.charAt(0).toUpperCase() + name.substring(1);
	}
};
