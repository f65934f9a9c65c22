package com.welrara.org.stopcar.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把一段文字中的某一部分换成指定颜色: new StringFormatUtil(context, wholeStr, highlightStr,
 * colorId).fillColor().getResult().
 */
public class StringFormatUtil {

	private final Context context;
	private final String wholeStr;
	private final String highlightStr;
	private final int colorId;
	private SpannableStringBuilder result;

	/**
	 * @param wholeStr 全部文字
	 * @param highlightStr 要变色的部分
	 * @param colorId 颜色资源id
	 */
	public StringFormatUtil(Context context, String wholeStr, String highlightStr, int colorId) {
		this.context = context;
		this.wholeStr = wholeStr;
		this.highlightStr = highlightStr;
		this.colorId = colorId;
	}

	/**
	 * Colours the first occurrence of highlightStr; when it does not occur the text stays plain.
	 */
	public StringFormatUtil fillColor() {
		result = new SpannableStringBuilder(wholeStr);
		// An empty highlightStr is found at index 0 and colours nothing. For example, "共3元" with
		// "3" colours from 1 to 2.
		int start = wholeStr.indexOf(highlightStr);
		if (start >= 0) {
			// With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span does
			// not take the colour.
			result.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
					start, start + highlightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	/**
	 * This is null until fillColor has run. Each fillColor call builds a new builder.
	 */
	public SpannableStringBuilder getResult() {
		return result;
	}
}
