/*
 * Reads a string, returning the default when the object is null, the key is missing or JSON null,
 * or getString throws.
 */
package com.mivator.tools;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils
{
  public static String getStringOrDefault(JSONObject object, String key, String defaultValue)
  {
    if ((object != null) && (!object.isNull(key)))
    {
      try
      {
        defaultValue = object.getString(key);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }
}
