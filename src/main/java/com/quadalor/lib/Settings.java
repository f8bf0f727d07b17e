/*
 * Keeps the app's training choices in the default shared preferences through static getters and
 * setters that all go through a few typed helpers. Course, train number and minutes mode default
 * to 1, while a course's train count defaults to 0 until something stores it. Every setter commits
 * at once, so the next getter reads the new value.
 */
package com.quadalor.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	public Settings() {
	}

	public static int getTrainCourse(Context context) {
		return getInt(context, "TrainCourse", 1);
	}

	public static void setTrainCourse(Context context, int trainCourse) {
		setInt(context, "TrainCourse", trainCourse);
	}

	public static int getTrainNumber(Context context) {
		return getInt(context, "TrainNumber", 1);
	}

	public static void setTrainNumber(Context context, int trainNumber) {
		setInt(context, "TrainNumber", trainNumber);
	}

	public static int getTrainMinMode(Context context) {
		return getInt(context, "TrainMinMode", 1);
	}

	public static void setTrainMinMode(Context context, int minMode) {
		setInt(context, "TrainMinMode", minMode);
	}

	/**
	 * The key carries the course number, so each course keeps its own count: course 2 reads
	 * "MaxTrainsCourse2". A course with nothing stored returns 0.
	 */
	public static int getMaxTrains(Context context, int course) {
		return getInt(context, "MaxTrainsCourse" + course, 0);
	}

	public static void setMaxTrains(Context context, int course, int maxTrains) {
		setInt(context, "MaxTrainsCourse" + course, maxTrains);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getSharedPreferences(context).getInt(key, defaultValue);
	}

	/**
	 * commit writes synchronously before returning, so the value is stored once this method ends;
	 * setLong, setBoolean and setString follow the same pattern.
	 */
	public static void setInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getSharedPreferences(context).getLong(key, defaultValue);
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setBoolean(Context context, String key, Boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean getBoolean(Context context, String key, Boolean defVal) {
		return getSharedPreferences(context).getBoolean(key, defVal);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
                editor.putString(key, value);
                editor.commit();  
	}
	
	/**
	 * Every accessor reads the application-wide default preferences file, so these keys share one
	 * namespace with any other code that uses that file.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
