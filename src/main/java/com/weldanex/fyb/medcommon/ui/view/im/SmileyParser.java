/*
 * Singleton that maps smiley codes to drawable ids read from two parallel array resources, and
 * compiles one alternation pattern over all the codes. textToSmileySpans wraps the text in a
 * SpannableString and sets an ImageSpan over each match, leaving the characters themselves
 * unchanged.
 */
package com.weldanex.fyb.medcommon.ui.view.im;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.weldanex.fyb.medcommon.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把文字中的表情代码替换为对应的表情图片.
 */
public class SmileyParser {
	private static SmileyParser sInstance;
	private final Context mContext;
	/** 表情代码 -> 图片资源id. */
	private final Map<String, Integer> mSmileys = new LinkedHashMap<String, Integer>();
	private final Pattern mPattern;

	/**
	 * Keeps the application context, so the long-lived instance holds no Activity.
	 */
	private SmileyParser(Context context) {
		mContext = context.getApplicationContext();
		String[] codes = mContext.getResources().getStringArray(R.array.smiley_codes);
		TypedArray images = mContext.getResources().obtainTypedArray(R.array.smiley_images);
		// Codes and images pair up by index. An image entry that is not a resource gives the id 0
		// default.
		for (int i = 0; i < codes.length; i++) {
			// If a code appears twice, the map keeps the later image but the code's first position
			// in iteration order.
			mSmileys.put(codes[i], images.getResourceId(i, 0));
		}
		images.recycle();
		StringBuilder sb = new StringBuilder();
		for (String code : mSmileys.keySet()) {
			// Pattern.quote escapes regex characters in each code. Alternatives are tried in map
			// order, so when one code is a prefix of another, the earlier one wins at a given
			// position.
			sb.append(sb.length() == 0 ? "" : "|").append(Pattern.quote(code));
		}
		// With no codes the pattern is null, and textToSmileySpans returns the text without spans.
		mPattern = sb.length() == 0 ? null : Pattern.compile(sb.toString());
	}

	/**
	 * synchronized, so concurrent first calls build only one instance.
	 */
	public static synchronized SmileyParser getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmileyParser(context);
		}
		return sInstance;
	}

	/** 返回带表情图片的文字. */
	public CharSequence textToSmileySpans(CharSequence text) {
		SpannableString spans = new SpannableString(text);
		if (mPattern != null) {
			Matcher m = mPattern.matcher(text);
			while (m.find()) {
				spans.setSpan(new ImageSpan(mContext, mSmileys.get(m.group())), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spans;
	}
}
