package com.mivator.tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivator.model.MessageRecord;

/**
 * Helpers for server replies of the form {"code": ..., "message": ...}, where "success" marks
 * success.
 */
public final class JsonParser 
{
	
	// 字符串转为Json格式
	public static JSONObject parseJsonObject(String json_string) 
	{
		JSONObject json = null;
		
		// Null, blank, "0" or "null" in any case returns null without parsing. Malformed JSON also
		// returns null.
		if( json_string == null || json_string.trim().length() <= 0 || json_string.equals("0") ||
			json_string.trim().toLowerCase().equals("null")) {
			return json;
		}
		if ( json_string != null) 
		{
			try {
				json = new JSONObject(json_string);
			}
			catch( JSONException e) {
				
			}
		}
		
		return json;
	}

	/**
	 * Returns null for empty input or bad JSON. A code other than success also yields null, not an
	 * empty list.
	 */
	public static ArrayList<MessageRecord> parseFriendList(String response) {
		JSONObject json = null;
		
		if( response == null )
			return null;
		if( response.length() == 0 )
			return null;
		
		ArrayList<MessageRecord> list = null;
		
		try {
			json = new JSONObject(response);
			String code = json.getString("code");
			if (code.equals("success")) {
				JSONArray contacts = json.getJSONArray("message");
				list = new ArrayList<MessageRecord>();
				for (int index = 0; index < contacts.length(); index++) {
					// A non-object entry throws ClassCastException, which the JSONException catch
					// does not handle.
					JSONObject t = (JSONObject)contacts.get(index);
					MessageRecord lc = new MessageRecord();
					lc.msgId = t.has("id") ? t.getString("id") : null;
					lc.content = t.has("content") ? t.getString("content") : null;
					lc.extraContent = t.has("lists") ? t.getString("lists") : null;
					lc.addTime = t.has("addtime") ? t.getString("addtime") : null;
					lc.reserved1 = t.has("shorturl") ? t.getString("shorturl") : null;
					lc.reserved2 = t.has("nickname") ? t.getString("nickname") : null;
					lc.sysId = t.has("sysid") ? t.getString("sysid") : null;
					// Missing fields default to null, except version ("1") and the "destory" flag
					// ("0").
					lc.version = t.has("version") ? t.getString("version") : "1";
					lc.destroyed = t.has("destory") ? t.getString("destory") : "0";
					
					list.add(lc);
				}
			}
		} catch (JSONException e) {
			return null;	
		}
		
		return list;
	}
	
	/**
	 * Returns true only for a parsable reply whose code is exactly "success". A missing code
	 * counts as false.
	 */
	public static boolean isSuccess(String response) {
		JSONObject json = null;
		boolean bResult = false;
		if( response == null || response.length() == 0)
			return bResult;
		
		try {
			json = new JSONObject(response);
			String code = json.getString("code");
			if (code.equals("success")) {
				bResult = true;
			}
		} catch (JSONException e) {
			return false;	
		}
		
		return bResult;
	}


	public static boolean isSuccessResponse(String response) {
		JSONObject json = null;
		boolean bResult = false;
		
		if( response == null || response.length() == 0 )
			return false;
		
		try {
			json = new JSONObject(response);
			String code = json.getString("code");
			if (code.equals("success")) {
				bResult = true;
			}
		} catch (JSONException e) {
			return false;	
		}
		
		return bResult;
	}
	
	/**
	 * Returns "success" on success, otherwise the server message. A missing code or message
	 * returns null.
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
