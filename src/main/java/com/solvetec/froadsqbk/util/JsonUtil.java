/*
 * Parses a JSON object into a flat map, URL-decoding each key and value as UTF-8.
 */
package com.solvetec.froadsqbk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式数据解析工具
 */
public class JsonUtil {

	/**
	 * 标记值当前类名称
	 */
	public static String TAG = "JsonUtil";
	/**
	 * 空字符串
	 */
	public static String EMPTY_VALUE = "";
	@SuppressWarnings("unchecked")
	public static HashMap parsedCache = null;
	@SuppressWarnings("unchecked")
	public static HashMap requestCache = new HashMap();
	@SuppressWarnings("unchecked")
	public static ArrayList entryList = new ArrayList();

	/**
	 * json字符串处理，解析成Map，解析失败时返回null
	 * @param json String
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public static Map parseJsonToMap(String json) {

		// Returns null for text that is not a JSON object. Every value becomes a string, nested
		// objects included. Decoding turns "%20" and "+" into spaces. A value with a malformed
		// escape is kept undecoded. A key with a malformed escape makes URLDecoder throw
		// IllegalArgumentException, which this method does not catch. Two keys that decode to the
		// same text keep only the value seen last.
		JSONObject jsonObject = null;
		Map map = null;
		String value = "";
		try {
			jsonObject = new JSONObject(json);
			Iterator iterator = jsonObject.keys();
			map = new HashMap();
			String key = "";
			
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				// the value is looked up under the key as written, before decoding
				String rawKey = key;
				
				try {
					key = URLDecoder.decode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				value = jsonObject.getString(rawKey);
				
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				
				map.put(key, value);
				
				LogUtil.log(TAG, "key=" + key + "||" + "value=" + value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
	
}
