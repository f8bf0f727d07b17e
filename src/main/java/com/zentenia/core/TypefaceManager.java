/*
 * Each path is loaded through Typeface.createFromAsset the first time and served from a static map
 * after that, never evicted.
 */
package com.zentenia.core;

import java.util.HashMap;
import java.util.Map;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Loads each font asset once and hands out the same Typeface for the same path.
 */
public class TypefaceManager {

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/**
	 * Synchronized so two threads can't both load a new path; only the AssetManager from the first
	 * call for a path is ever used.
	 */
	public static synchronized Typeface createFromAsset(AssetManager assets, String path) {
		Typeface typeface = typefaces.get(path);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(assets, path);
			typefaces.put(path, typeface);
		}
		return typeface;
	}
}
