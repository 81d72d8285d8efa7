/*
 * JSON helpers over fastjson. The getters tolerate a null object, toJSON and toOneLineString hand
 * straight off to fastjson, and xml2JSON walks an XML string recursively with a pull parser and
 * builds nested JSONObjects.
 */
package com.peldelia.emp.client.uitl;

import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * JSON 工具（fastjson）
 */
public class JsonUtil {

	/** 取字符串值；无此键或对象为空时返回 ""（不返回 null） */
	public static String getString(JSONObject json, String key) {
		String value = getJsonString(json, key);
		return value == null ? "" : value;
	}

	/** 取字符串值；无此键时返回 null */
	public static String getJsonString(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		// A present key whose value is not a string comes back as fastjson's string form of that
		// value.
		return json.getString(key);
	}

	/** 取布尔值：true 或 "true" 为真 */
	public static boolean getBoolean(JSONObject json, String key) {
		// The comparison ignores case, so "TRUE" and a boolean true are both true, while a missing
		// key, a null object or any other text is false.
		return json != null && "true".equalsIgnoreCase(json.getString(key));
	}

	/** 把 bean 的属性转为 JSON 对象 */
	public static JSONObject toJSON(Object bean) {
		// The cast assumes the bean converts to an object; a value that fastjson turns into a list
		// or a plain value would fail the cast.
		return (JSONObject) JSON.toJSON(bean);
	}

	/** 单行 JSON 文本 */
	public static String toOneLineString(Object json) {
		return JSON.toJSONString(json);
	}

	/**
	 * XML 转 JSON 文本：元素名为键，叶子元素的值为其文本，属性同子元素，
	 * 同名兄弟元素合为数组。
	 */
	public static String xml2JSON(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			JSONObject root = new JSONObject();
			// Skips the prolog up to the first start tag. A document with no element returns "{}".
			while (parser.next() != XmlPullParser.START_TAG) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					return root.toJSONString();
				}
			}
			// For example, <a x="1"><b>t</b><b>u</b></a> becomes {"a":{"x":"1","b":["t","u"]}}.
			put(root, parser.getName(), readElement(parser));
			return root.toJSONString();
		} catch (Exception e) {
			Log4j.debug(e);
			// On any parse error the original text is returned unchanged, so callers cannot tell
			// failure from a result by type.
			return xml;
		}
	}

	/**
	 * Called with the parser on a START_TAG, and returns with it on the matching END_TAG, because
	 * nested calls consume their own end tags.
	 */
	private static Object readElement(XmlPullParser parser) throws Exception {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				put(obj, parser.getName(), readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// An element with no attributes and no children yields its trimmed text. Once it has
		// either, the object is returned and its own text is dropped.
		return obj.isEmpty() ? text.toString().trim() : obj;
	}

	/**
	 * The first value is stored as is and a second one with the same key turns the entry into an
	 * array, so attributes and child elements sharing a name are merged too.
	 */
	private static void put(JSONObject obj, String key, Object value) {
		Object old = obj.get(key);
		if (old == null) {
			obj.put(key, value);
		} else if (old instanceof JSONArray) {
			((JSONArray) old).add(value);
		} else {
			JSONArray array = new JSONArray();
			array.add(old);
			array.add(value);
			obj.put(key, array);
		}
	}
}
