/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string. The file is fed to the
 * digest in 4 KB reads until end of stream, and then each digest byte is written as two hex
 * digits.
 */
package com.mivator.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util
{
  private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  public static String md5File(String path)
    throws IOException, NoSuchAlgorithmException
  {
    InputStream inputStream = new FileInputStream(path);
    byte[] buffer = new byte[4096];
    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
    StringBuilder builder;
    int i;
    try {
      for (;;)
      {
        i = inputStream.read(buffer);
        if (i == -1)
        {
          byte[] digest = messageDigest.digest();
          builder = new StringBuilder(32);
          int length = digest.length;
          for (i = 0; i < length; ++i)
          {
            byte b = digest[i];
            // Masking with 0xF drops the sign extension of negative bytes, so byte 0xA3 (-93)
            // yields "a" then "3".
            builder.append(HEX_DIGITS[(b >> 4 & 0xF)]);
            builder.append(HEX_DIGITS[(b & 0xF)]);
          }
          break;
        }
        messageDigest.update(buffer, 0, i);
      }
    } finally {
      // Also closed when a read throws.
      inputStream.close();
    }
    return builder.toString();
  }
}
