/*
 * Gives pinyin initials for Chinese text, for sorting and grouping city names. A character's
 * GB2312 code is placed in one of the letter ranges of CODES, and some characters are looked up
 * directly in a small table first. ASCII is upper-cased, and any other character comes back
 * unchanged.
 */
package com.welrara.org.base.circle.util.pinyin;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（城市列表按首字母排序、分组用）。
 * GB2312 一级汉字按拼音排列，按汉字的GB2312编码落在哪个字母的区间得出首字母；
 * 二级汉字及多音字中城市名常用的几个在下表单独给出。
 */
public class CcCharacterParser {

	/** 各字母第一个一级汉字的GB2312编码，最后一项为一级汉字区的结束（不含） */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * LETTERS[i] starts at CODES[i]; CODES has one more entry, which closes the last range.
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };
	/** 城市名用字：一级区外的字及按区间会得错的多音字 */
	private static final String SPECIAL_CHARS = "重厦亳衢漯濮儋泸莞圳";
	/**
	 * Paired by index with SPECIAL_CHARS, so the two strings must stay the same length.
	 */
	private static final String SPECIAL_LETTERS = "CXBQLPDLGZ";

	private static CcCharacterParser instance;

	public static CcCharacterParser getInstance() {
		// Created lazily on first use; later calls return the same object.
		if (instance == null) {
			instance = new CcCharacterParser();
		}
		return instance;
	}

	/**
	 * 每个字的拼音首字母（大写）；英文字母转大写，其它字符原样保留
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// chs must not be null, since its length is read at once.
		for (int i = 0; i < chs.length(); i++) {
			sb.append(getLetter(chs.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * 首字的拼音首字母（A-Z），不是字母或无法得出时为 "#"
	 */
	public String getFirstLetter(String chs) {
		if (chs == null || chs.length() == 0) {
			return "#";
		}
		char letter = getLetter(chs.charAt(0));
		// Digits and other characters that are kept unchanged fall outside 'A'..'Z', so "3rd"
		// gives "#".
		return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
	}

	private char getLetter(char ch) {
		if (ch < 0x80) {
			return Character.toUpperCase(ch);
		}
		// The table is checked before the GB2312 ranges, so it overrides them.
		int special = SPECIAL_CHARS.indexOf(ch);
		if (special >= 0) {
			return SPECIAL_LETTERS.charAt(special);
		}
		int code = gbCode(ch);
		// A code below the first entry or at or past the end entry skips the search; this includes
		// 0 from gbCode.
		if (code >= CODES[0] && code < CODES[CODES.length - 1]) {
			// Searching from the top, the first start not above the code gives the letter: a code
			// equal to CODES[3] gives LETTERS[3], 'D'.
			for (int i = LETTERS.length - 1; i >= 0; i--) {
				if (code >= CODES[i]) {
					return LETTERS[i];
				}
			}
		}
		return ch;
	}

	private int gbCode(char ch) {
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			// A character that does not encode to exactly two bytes gives 0.
			if (bytes.length == 2) {
				return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
