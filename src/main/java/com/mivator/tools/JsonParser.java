/*
 * Static helpers for the server's JSON replies, in which a "code" field of "success" marks a
 * request that worked. They build raw objects, turn a success reply's "message" array into
 * MessageRecord objects, and test the code or pull out the error text. Each method returns null or
 * false, rather than throwing, when the input is empty or not valid JSON.
 */
package com.mivator.tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivator.model.MessageRecord;

public final class JsonParser 
{
	
	// 字符串转为Json格式
	public static JSONObject parseJsonObject(String jsonString) 
	{
		JSONObject json = null;
		
		// Null, blank, "0" and "null" in any case with surrounding spaces all mean no object, and
		// malformed JSON also gives null.
		if( jsonString == null || jsonString.trim().length() <= 0 || jsonString.equals("0") ||
			jsonString.trim().toLowerCase().equals("null")) {
			return json;
		}
		if ( jsonString != null) 
		{
			try {
				json = new JSONObject(jsonString);
			}
			catch( JSONException e) {
				
			}
		}
		
		return json;
	}

	public static ArrayList<MessageRecord> parseMessageList(String response) {
		JSONObject json = null;
		
		if( response == null )
			return null;
		if( response.length() == 0 )
			return null;
		
		ArrayList<MessageRecord> list = null;
		
		try {
			json = new JSONObject(response);
			// A missing "code" or "message", or a "message" that is not an array, throws, so the
			// whole call returns null.
			String code = json.getString("code");
			// Any code other than "success" leaves list null, so callers get null rather than an
			// empty list. A success reply with an empty array gives an empty list.
			if (code.equals("success")) {
				JSONArray messages = json.getJSONArray("message");
				list = new ArrayList<MessageRecord>();
				for (int index = 0; index < messages.length(); index++) {
					JSONObject entry = (JSONObject)messages.get(index);
					MessageRecord record = new MessageRecord();
					record.msgId = entry.has("id") ? entry.getString("id") : null;
					record.content = entry.has("content") ? entry.getString("content") : null;
					record.extraContent = entry.has("lists") ? entry.getString("lists") : null;
					record.addTime = entry.has("addtime") ? entry.getString("addtime") : null;
					record.reserved1 = entry.has("shorturl") ? entry.getString("shorturl") : null;
					record.reserved2 = entry.has("nickname") ? entry.getString("nickname") : null;
					record.sysId = entry.has("sysid") ? entry.getString("sysid") : null;
					// Absent fields become null, except version, which defaults to "1", and the
					// "destory" flag, which defaults to "0".
					record.version = entry.has("version") ? entry.getString("version") : "1";
					record.destroyed = entry.has("destory") ? entry.getString("destory") : "0";
					
					list.add(record);
				}
			}
		} catch (JSONException e) {
			return null;	
		}
		
		return list;
	}
	
	/**
	 * True only when the reply parses and its "code" is exactly "success"; isSuccessResponse gives
	 * the same result for every input.
	 */
	public static boolean isSuccess(String response) {
		JSONObject json = null;
		boolean success = false;
		if( response == null || response.length() == 0)
			return success;
		
		try {
			json = new JSONObject(response);
			String code = json.getString("code");
			if (code.equals("success")) {
				success = true;
			}
		} catch (JSONException e) {
			return false;	
		}
		
		return success;
	}


	public static boolean isSuccessResponse(String response) {
		JSONObject json = null;
		boolean success = false;
		
		if( response == null || response.length() == 0 )
			return false;
		
		try {
			json = new JSONObject(response);
			String code = json.getString("code");
			if (code.equals("success")) {
				success = true;
			}
		} catch (JSONException e) {
			return false;	
		}
		
		return success;
	}
	
	/**
	 * Both "code" and "message" must be present, even on success, or the result is null. A success
	 * reply returns the literal "success" instead of its message.
	 */
	public static String getErrorMessage(String response){
		String msg = null;
		JSONObject json = null;
		
		if( response == null || response.length() == 0 )
			return null;
		
		try {
			json = new JSONObject(response);
			String code = json.getString("code");
			String message = json.getString("message");
			if (code.equals("success")) {
				msg = "success";
			} else {
				msg = message;
			}
		} catch (JSONException e) {
			return null;	
		}
		
		return msg;
	}
}
