/*
 * Parses the login reply for the splash screen. On a success code it copies the user fields onto
 * the activity, applies them, sends the registration, and starts the next screen.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.mivator.core.ResultCallback;
import com.mivator.tools.JsonParser;

final class SplashLoginCallback implements ResultCallback {
  // 登录结果回调，解析服务器返回的用户信息并启动后续流程
  final Splash_Activity splash;

  SplashLoginCallback(Splash_Activity splash) {
    this.splash = splash;
  }

  @Override
  public final void onResult(String jsonStr) {
    // A reply that does not parse gives null and is ignored.
    JSONObject json = JsonParser.parseJsonObject(jsonStr);
    if (json != null) {
      try {
        // Any missing key throws JSONException, which is only printed; fields already copied stay
        // set, and the later steps are skipped.
        if (json.getString("code").equals("success")) {
          JSONObject msg = json.getJSONObject("message");
          splash.xmppUsername = msg.getString("uid");
          splash.domain = msg.getString("domain");
          splash.uniqueId = msg.getString("sudikey");
          splash.permitCode = msg.getString("permitcode");
          splash.modifyDomain = msg.getString("modifydomain");
          splash.initDomain = msg.getString("initdomain");
          splash.applyLoginResult();
          Splash_Activity.sendRegistration(splash.getApplicationContext(), splash.pushVersion, splash.xmppUsername, splash.imei, Splash_Activity.appVersion);
          splash.startNextScreen();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
