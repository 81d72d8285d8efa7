package com.peldelia.emp.client.core.slider;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into pinyin (without tones) for sorting and side bar letters. Other
 * characters pass through unchanged.
 */
public class CharacterParser {

	private static CharacterParser instance = null;

	private final Transliterator transliterator;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	/**
	 * 汉字转拼音, e.g. "张三" gives "zhang san".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		return transliterator.transliterate(chs);
	}
}
