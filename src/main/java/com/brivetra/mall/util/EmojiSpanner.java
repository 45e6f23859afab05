/*
 * Turns emoji tokens of the form <ef, four digits, ef> (any case) into inline images. Each token,
 * stripped of its angle brackets, names an R.drawable field whose id gives a square drawable set
 * as a baseline ImageSpan.
 */
package com.brivetra.mall.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.brivetra.mall.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanner {

	public static void insertEmoji(Context context, SpannableString span, Pattern pattern, int start, int mEmojiSize) throws IllegalAccessException,
			NoSuchFieldException {
		Matcher matcher = pattern.matcher(span);
		while (matcher.find()) {
			String group = matcher.group();

			if (matcher.start() < start) {
				continue;
			}

			Field field = R.drawable.class.getDeclaredField(group.replaceAll("<", "").replaceAll(">", ""));
			int resId = Integer.parseInt(field.get(null).toString());

			if (resId == 0) {
				continue;
			}

			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, mEmojiSize, mEmojiSize);
			ImageSpan span1 = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			int end = matcher.start() + group.length();
			span.setSpan(span1, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// Each call sets one span, then recurses from just past it and breaks, so every emoji
			// adds a stack frame and a new scan from the text's beginning.
			if (end < span.length()) {
				insertEmoji(context, span, pattern, end, mEmojiSize);
			}
			break;
		}
	}

	public static SpannableString toEmojiSpannable(Context context, String content, int mEmojiSize) {
		content = TextUtils.isEmpty(content) ? "" : content;
		SpannableString span = new SpannableString(content);
		Pattern pattern = Pattern.compile("<ef\\d{4}ef>", Pattern.CASE_INSENSITIVE);
		try {
			insertEmoji(context, span, pattern, 0, mEmojiSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return span;
	}

}
