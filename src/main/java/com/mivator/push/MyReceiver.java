/*
 * Receives push broadcasts, logs each action with its extras, then branches on the action. A new
 * registration id is saved as NOTIFICATION_ID. If a username is stored, meaning the user is logged
 * in, the id is also sent to the server with an "_ANDROID_" prefix and the username is bound as a
 * tag. Custom messages and received notifications are only logged, and an opened notification
 * launches Viewmsg.
 */
package com.mivator.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.ui.Viewmsg;

import cn.jpush.android.api.JPushInterface;

import com.mivator.tools.PushRegistrar;

import java.util.HashSet;
import java.util.Set;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * onReceive passes getExtras(), which is null for a broadcast without extras: nothing to list.
	 */
	private static String bundleToString(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        if (bundle == null) {
            return sb.toString();
        }
        for (String key: bundle.keySet()) {
            sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        }
	 
        return sb.toString();
  	}

    @Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("MyReceiver", "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        	
        	SharedPreferences sp = context.getSharedPreferences("mivator_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// 将 registration_id 写入到 preference 里面
        	editor.putString("NOTIFICATION_ID", regId);
        	// The presence of XMPP_USERNAME is the only test for the logged-in case.
        	String username = sp.getString("XMPP_USERNAME", null);

        	// 处于登陆的状态下，服务器重新获得注册的 ID
        	if (username != null) {
       			// 向服务器发送 push token
    	    	PushRegistrar.register(context, "_ANDROID_" + regId);
            	// 绑定 tag
	            Set<String> tagSet = new HashSet<String>();
	            tagSet.add(username);
	            
	            // The tag set holds only the username, and the alias argument is null.
	            JPushInterface.setAliasAndTags(context, null, tagSet);
	            editor.putBoolean("ISBINDTAG", true);
        	}
        	// One commit saves the new id together with the ISBINDTAG flag when that flag was set.
        	editor.commit();
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("MyReceiver", "接受到推送下来的自定义消息: " + intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	Log.d("MyReceiver", "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("MyReceiver", "用户点击打开了通知");
          	// 打开自定义的Activity
            Intent i = new Intent(context, Viewmsg.class);
            // Viewmsg gets the "renew" extra set to true. NEW_TASK is needed because a receiver's
            // context is not an Activity, and Android refuses such starts without it.
            i.putExtra("renew", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
        	Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
        }
	}
}
