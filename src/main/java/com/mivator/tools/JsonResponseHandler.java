/*
 * Logs each result string under the "netlog" tag. When BitmapTools.isValid accepts the string, it
 * is parsed as a JSON object and its "code" and "message" fields are read. Text that is not valid
 * JSON, or that lacks "code", is caught and its stack trace printed.
 */
package com.mivator.tools;

import org.json.JSONException;
import org.json.JSONObject;

import com.mivator.core.ResultCallback;

final class JsonResponseHandler implements ResultCallback {
	
	private final ResponseHandler callback = null;
	
	@Override
	public final void onResult(final String result) {
        Logger.debug("netlog", "request back=====" + result);

    	if (BitmapTools.isValid(result)) {
        	try {
				final JSONObject json = new JSONObject(result);
				String code = json.getString("code");
				
				JsonUtils.getStringOrDefault(json, "message", "");
		        if (callback != null) {
		        	if ("success".equals(code)) {
		        	}
		        	else {
		        	}
	        	}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else {
        	if (callback != null) {
        	}
        }
	}
}
