/*
 * Wraps per-file SharedPreferences holding string values, plus reflection-based copying between an
 * object's own String fields and keys of the same names. setObject and getObject share one field
 * filter, so a round trip restores exactly the fields that were written. Writes use commit, which
 * saves synchronously on the calling thread.
 */
package com.welrara.org.base.circle.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrara.org.CirCleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * SharedPreferences 工具。一个文件名对应一个偏好文件（MODE_PRIVATE），值都是字符串。
 * 对象按字段保存：对象的每个String字段（本类声明的，非static）存为同名的键，
 * 如用户信息存在以用户id命名的文件里，键为 userId、userName 等。
 */
public class CcPreferenceUtil {

	private static SharedPreferences getPreferences(Context context, String fileName) {
		if (context == null) {
			context = CirCleApplication.getIns();
		}
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 写入一个值（null 为删除该键）
	 */
	public static void write(Context context, String fileName, String key, String value) {
		getPreferences(context, fileName).edit().putString(key, value).commit();
	}

	/**
	 * 读出一个值，没有时为空串
	 */
	public static String readString(Context context, String fileName, String key) {
		return getPreferences(context, fileName).getString(key, "");
	}

	/**
	 * 把对象的String字段逐个写入文件（字段为null时删除该键）
	 */
	public static void setObject(String fileName, Object object) {
		SharedPreferences.Editor editor = getPreferences(null, fileName).edit();
		// getDeclaredFields covers only fields declared by the object's own class; inherited
		// fields are not saved.
		for (Field field : object.getClass().getDeclaredFields()) {
			if (!isStringField(field)) {
				continue;
			}
			try {
				field.setAccessible(true);
				editor.putString(field.getName(), (String) field.get(object));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// All fields go through one editor and one commit, so they are stored together.
		editor.commit();
	}

	/**
	 * 从文件读出对象的String字段，填入传入的对象并返回它（文件中没有的字段保持原值）
	 */
	public static Object getObject(String fileName, Object object) {
		SharedPreferences preferences = getPreferences(null, fileName);
		for (Field field : object.getClass().getDeclaredFields()) {
			// Keys missing from the file are skipped, so values already set in the object survive.
			// A stored null cannot exist, because writing null removed the key.
			if (!isStringField(field) || !preferences.contains(field.getName())) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(object, preferences.getString(field.getName(), null));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	private static boolean isStringField(Field field) {
		int modifiers = field.getModifiers();
		// Final fields are skipped because setting them by reflection is not dependable, and
		// static fields belong to the class rather than to the object.
		return field.getType() == String.class && !Modifier.isStatic(modifiers)
				&& !Modifier.isFinal(modifiers);
	}
}
