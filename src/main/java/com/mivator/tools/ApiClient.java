/*
 * Static helpers for the app's HTTP traffic. The two bitmap fetchers turn a URL into a local file
 * name and decode that file when it exists. Otherwise they download the image with a GET, save it,
 * start a media scan and decode the downloaded bytes. The form methods build name-value lists and
 * hand them to postForm, which copies them into a FormRequest and executes it; submitAction and
 * submitMobilePhone then reduce the JSON reply to a message or null. resolveRedirect reads one
 * Location header without following it.
 */
package com.mivator.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.ui.BaseActivity;

import com.mivator.core.FormRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient
{
  public static Bitmap fetchBitmap(String url, String dirPath, Activity activity)
  {
    int inCache = 0;
    Bitmap bitmap;
    String fileName = "";
    // startsWith keeps a null, empty or slash-less URL for the null check further down.
    if ((url != null) && url.startsWith("file:/")) {
      bitmap = BitmapFactory.decodeFile(url.substring(7));
    }
    else {
      if ((url != null) && (url.length() != 0)) {
        String lastSegment = url.substring(url.lastIndexOf("/") + 1);
        fileName = lastSegment;
        if (lastSegment.lastIndexOf("?") > 0)
          fileName = lastSegment.substring(0, lastSegment.lastIndexOf("?"));
      }

      File localFile = new File(dirPath, fileName);
      // Any existing regular file of that name counts as a hit; its age is not compared with the
      // server's copy.
      if ((localFile.exists()) && (!localFile.isDirectory()))
        inCache = 1;
      try
      {
        if (inCache == 0)
        {
          HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
          connection.setRequestMethod("GET");
          connection.setConnectTimeout(5000);
          // Any status other than 200 returns null and writes nothing.
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
          {
            InputStream inputStream = connection.getInputStream();
            // Passes along the declared content length, which HttpURLConnection reports as -1 when
            // the server sends none.
            byte[] bytes = BitmapTools.readStream(connection.getContentLength(), inputStream, null);
            FileOutputStream outputStream = new FileOutputStream(localFile);
            // The finally closes the file and the network stream and disconnects even when the
            // write throws; that exception then reaches the catches below and the method returns
            // null.
            try {
              outputStream.write(bytes);
            } finally {
              outputStream.close();
              inputStream.close();
              connection.disconnect();
            }
            // Only the system may send the media-mounted broadcast; the saved file is scanned
            // instead.
            new MediaScanHelper(activity, localFile.getPath());
            // Decodes the bytes already in memory instead of reading the saved file back.
            return BitmapTools.decodeBitmap(bytes, true);
          }
          return null;
        }
        return BitmapTools.decodeBitmap(BitmapTools.readFile(dirPath + "/" + fileName, null), true);
      }
      catch (MalformedURLException e)
      {
      }
      catch (ProtocolException e)
      {
      }
      catch (IOException e)
      {
      }
      catch (Exception e)
      {
      }
      // Every caught exception, whether from building the URL, connecting, reading or writing,
      // ends here with a null result.
      bitmap = null;
    }
    return bitmap;
  }

  /**
   * Same flow as fetchBitmap, but files live under BaseActivity.appBasePath, cached copies may
   * carry a prefix, and the handler is passed on to the BitmapTools readers.
   */
  public static Bitmap fetchBitmapWithHandler(String url, String prefix, Activity activity, Handler handler)
  {
    Bitmap bitmap;
    String fileName = "";
    if ((url != null) && url.startsWith("file:/")) {
      bitmap = BitmapFactory.decodeFile(url.substring(7));
    }
    else
    {
      if ((url != null) && (url.length() != 0)) {
        String lastSegment = url.substring(url.lastIndexOf("/") + 1);
        fileName = lastSegment;
        if (lastSegment.lastIndexOf("?") > 0) {
          fileName = lastSegment.substring(0, lastSegment.lastIndexOf("?"));
        }
      }
      int inCache;
      File localFile = new File(BaseActivity.appBasePath, fileName);
      File prefixedFile = new File(BaseActivity.appBasePath, prefix + "_" + fileName);
      // Lookup order is "<prefix>_<name>" first, then the bare name, with a download only when
      // neither exists; with prefix "shop" and ".../a.jpg?x=1" it checks "shop_a.jpg", then
      // "a.jpg", and a download is saved as "shop_a.jpg".
      if (prefixedFile.exists() && !prefixedFile.isDirectory()) {
        fileName = prefix + "_" + fileName;
        inCache = 1;
      } else if (!localFile.exists() && !localFile.isDirectory()) {
        // new downloads are stored under the prefixed name
        localFile = prefixedFile;
        inCache = 0;
      } else {
        inCache = 1;
      }
      try
      {
        if (inCache == 0)
        {
          HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
          connection.setRequestMethod("GET");
          connection.setConnectTimeout(5000);
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
          {
            InputStream inputStream = connection.getInputStream();
            byte[] bytes = BitmapTools.readStream(connection.getContentLength(), inputStream, handler);
            FileOutputStream outputStream = new FileOutputStream(localFile);
            try {
              outputStream.write(bytes);
            } finally {
              outputStream.close();
              inputStream.close();
              connection.disconnect();
            }
            // Only the system may send the media-mounted broadcast; the saved file is scanned
            // instead.
            new MediaScanHelper(activity, localFile.getPath());
            return BitmapTools.decodeBitmap(bytes, true);
          }
          return null;
        }
        // fileName carries the prefix only when the prefixed copy was found, so a hit on the bare
        // name is read under that bare name.
        return BitmapTools.decodeBitmap(BitmapTools.readFile(BaseActivity.appBasePath + "/" + fileName, handler), true);
      }
      catch (MalformedURLException e)
      {
      }
      catch (ProtocolException e)
      {
      }
      catch (IOException e)
      {
      }
      catch (Exception e)
      {
      }
      bitmap = null;
    }
    return bitmap;
  }

  /**
   * Executes a FormRequest with no parameters; because the method is static synchronized,
   * concurrent calls to it run one at a time.
   */
  public static synchronized String requestRaw(Context context, String url)
  {
    return FormRequest.create(context, url).execute();
  }

  /**
   * Returns the server's reply unchanged; no parsing is done here.
   */
  public static String reportMessage(Context context, String url, String imei, String uid, String msgId, String domain, String version)
  {
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    params.add(new BasicNameValuePair("domain", domain));
    params.add(new BasicNameValuePair("msgid", msgId));
    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("uid", uid));
    params.add(new BasicNameValuePair("version", version));

    return postForm(context, url, params);
  }

  /**
   * The "source" field is always sent as "1", and the reply is returned unparsed.
   */
  public static String submitJson(Context context, String url, String imei, String uid, String version, String domain, String permitCode, String type, String json)
  {
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("uid", uid));
    params.add(new BasicNameValuePair("version", version));
    params.add(new BasicNameValuePair("domain", domain));
    params.add(new BasicNameValuePair("permitcode", permitCode));
    params.add(new BasicNameValuePair("type", type));
    params.add(new BasicNameValuePair("source", "1"));
    params.add(new BasicNameValuePair("json", json));

    return postForm(context, url, params);
  }

  public static String submitAction(Context context, String url, String id, String imei, String uid, String domain, String plantfrom, String number, String name, String act, String version)
  {
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("uid", uid));
    params.add(new BasicNameValuePair("id", id));
    params.add(new BasicNameValuePair("domain", domain));
    params.add(new BasicNameValuePair("plantfrom", plantfrom));
    params.add(new BasicNameValuePair("number", number));
    params.add(new BasicNameValuePair("name", name));
    params.add(new BasicNameValuePair("act", act));
    params.add(new BasicNameValuePair("version", version));
    String message;
    // The reply is reduced to a message. A null or empty reply gives null. A JSON object whose
    // code is "success" gives its message, or "success" when that message is empty. Any other code
    // gives null.
    String response = postForm(context, url, params);
    if ((response == null) || (response.length() == 0))
    {
      message = null;
    }
    else {

      try
      {
        // getString throws JSONException when "code" or "message" is missing or the reply is not a
        // JSON object, and the catch turns that into null.
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        message = jsonObject.getString("message");
        if (code.equals("success"))
        {
          if (message.equals(""))
            message = "success";
          return message;
        }
      }
      catch (JSONException e)
      {
        return null;
      }
      message = null;
    }
    return message;
  }

  /**
   * Pairs are added to the request in list order; a null list throws on size().
   */
  public static String postForm(Context context, String url, List<NameValuePair> paramList)
  {
    int count = paramList.size();

    FormRequest httpClient = FormRequest.create(context, url);

    for (int j = 0; j < count; ++j) {
      httpClient.addParam(paramList.get(j).getName(), paramList.get(j).getValue());
    }
    return httpClient.execute();
  }

  /**
   * Returns the input URL unless a Location header points elsewhere; being offline, a null or
   * malformed URL, or a failure to open the connection all hand the URL back unchanged.
   */
  public static String resolveRedirect(Context context, String url)
  {
    String result = url;
    if (DeviceUtils.isNetworkAvailable(context)) if (url != null) {
      URL target = null;
      try
      {
        target = new URL(url);
      }
      catch (MalformedURLException e)
      {
      }

      HttpURLConnection connection = null;
      try
      {
        if (target != null)
          connection = (HttpURLConnection)target.openConnection();
      }
      catch (IOException e)
      {
      }
      if (connection == null)
        return url;

      // With redirects turned off, the first response is kept, so its own Location header can be
      // read instead of the final page's.
      connection.setInstanceFollowRedirects(false);
      // No output, so the probe stays a GET.
      connection.setDoOutput(false);
      connection.setDoInput(true);
      connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 6.0; Windows NT)");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      // Reading a header makes the connection send the request.
      String location = connection.getHeaderField("Location");

      connection.disconnect();
      result = url;
      // A Location that ends with the original URL keeps the original; any other Location value is
      // returned exactly as sent.
      if (location != null)
        if (location.endsWith(url))
          result = url;
        else
          result = location;
    }
    return result;
  }

  /**
   * Posts the name and phone number and reduces the reply by the same rules as submitAction.
   */
  public static String submitMobilePhone(Context context, String url, String imei, String uid, String mobilePhone, String version, String name)
  {
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("uid", uid));
    params.add(new BasicNameValuePair("name", name));
    params.add(new BasicNameValuePair("mobilephone", mobilePhone));
    params.add(new BasicNameValuePair("version", version));
    String message;
    String response = postForm(context, url, params);
    if ((response == null) || (response.length() == 0))
    {
      message = null;
    }
    else {
      try
      {
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        message = jsonObject.getString("message");
        if (code.equals("success"))
        {
          if (message.equals(""))
            message = "success";
          return message;
        }
      }
      catch (JSONException e)
      {
        return null;
      }
      message = null;
    }
    return message;
  }

  /**
   * Sends the feedback text with both JSON payloads and a fixed "source" of "1", and returns the
   * reply unparsed.
   */
  public static String submitFeedback(Context context, String url, String imei, String uid, String version, String type, String feedback, String json, String extJson)
  {
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    params.add(new BasicNameValuePair("imei", imei));
    params.add(new BasicNameValuePair("uid", uid));
    params.add(new BasicNameValuePair("version", version));
    params.add(new BasicNameValuePair("type", type));
    params.add(new BasicNameValuePair("feedback", feedback));
    params.add(new BasicNameValuePair("json", json));
    params.add(new BasicNameValuePair("extjson", extJson));
    params.add(new BasicNameValuePair("source", "1"));
    return postForm(context, url, params);
  }
}
