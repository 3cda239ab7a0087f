/*
 * Holds process-wide objects in one static HashMap under fixed string keys, with typed accessors
 * for the current book's catalog and cover, a client id, two refresh flags and a list of followed
 * book ids. Nothing is persisted, so every entry is gone when the process restarts. A separate
 * static map caches bitmaps by key.
 */
package com.quararex.newcloudary.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheObjects {

	private static Map<String,Object> map = new HashMap<String,Object>();
	
	/**
	 * The values are SoftReferences, so the collector may clear a bitmap under memory pressure,
	 * and a reader can get a reference whose get returns null.
	 */
	public static Map<String,SoftReference<Bitmap>> image_caches = new HashMap<String,SoftReference<Bitmap>>();
	
	private static void setObjectValue(String key,Object data){
		if( map.containsKey(key) ) map.remove(key);
		map.put(key, data);
	}
	private static Object getValue(String key){
		return map.containsKey(key) ? map.get(key):null;
	}
	
	public static void setCurrentBookCatelog(List<Map<String, Object>> data){
		setObjectValue("currentcatelog",data);
	}
	
	public static List<Map<String,Object>> getCurrentBookCatelog(){
		return map.containsKey("currentcatelog") ? (List<Map<String,Object>>)map.get("currentcatelog") : null;
	}
	
	public static void setCurrentBookCover(Drawable image){
		setObjectValue("CurrentBookCover",image);
	}
	
	public static Drawable getCurrentBookCover(){
		return map.containsKey("CurrentBookCover") ? (Drawable) map.get("CurrentBookCover") : null;
	}

	public static void setClientId(String id){
		setObjectValue("clientid",id);
	}
	
	public static String getClientId(){
		return map.containsKey("clientid") ? (String)map.get("clientid") : null;
	}
	
	/**
	 * The stored Boolean is turned into text and parsed back, and a missing key yields false.
	 */
	public static boolean getIsFreshMyFocused(){
		return getValue("freshmy") == null?false:Boolean.parseBoolean(getValue("freshmy").toString());
	}
	
	
	public static void setIsFreshMyFocused(boolean isFreshMyFocused){
		setObjectValue("freshmy", isFreshMyFocused);
	}
	
	public static boolean getIsFreshDiscover(){
		return getValue("freshDiscover") == null?false:Boolean.parseBoolean(getValue("freshDiscover").toString());
	}
	
	public static void setIsFreshDiscover(boolean isFreshDisver){
		setObjectValue("freshDiscover",isFreshDisver);
	}
	
	public static void setMyFocusedBookIds(List<String> bookIds){
		setObjectValue("focus", bookIds);
	}
	
	@SuppressWarnings("unchecked")
	public static List<String> getMyFocusedBookIds(){
		// A missing key returns a fresh empty list that is not stored, so adding to it changes
		// nothing in the cache; a key that was set to null still returns null.
		if(!map.containsKey("focus"))return new ArrayList<String>();
		return (List<String>)getValue("focus");
	}
}
