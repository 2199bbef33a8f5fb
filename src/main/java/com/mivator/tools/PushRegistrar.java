/*
 * Sends this device's push token to the URL in the push_token string resource, as a JSON form
 * parameter holding the stored XMPP user name, the token and the IMEI.
 */
package com.mivator.tools;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.R;

import com.mivator.core.FormRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushRegistrar {
	private static FormRequest pushClient;

	public static void register(Context context, String token) {
		SharedPreferences settings = context.getSharedPreferences("mivator_preferences", Context.MODE_PRIVATE);
		try {
			// 向服务器发送请求
			/** 获取当前用户名 */
			JSONObject jsonObj = new JSONObject();
			// A missing stored user name is sent as an empty string.
			jsonObj.put("uid", settings.getString("XMPP_USERNAME", ""));
			jsonObj.put("token", token);
			jsonObj.put("imei", DeviceUtils.getImei(context));
			String serverUrl = context.getResources().getString(R.string.push_token);
			String body = jsonObj.toString();

			pushClient = FormRequest.create(context, serverUrl);
			// If the body fails the JSON check, the request is still sent, just without the json
			// parameter.
			if (BitmapTools.isValidJson(body)) {
				pushClient.addParam("json", body);
			}
			pushClient.send();
			// Callbacks are attached after send(), so they apply only if FormRequest delivers
			// results later.
			pushClient.addCallback(new RequestCallbackStub());
			pushClient.addCallback(new JsonResponseHandler());
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

}
