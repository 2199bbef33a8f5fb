/*
 * Turns a Serializable object into a string and back through Java serialization. Each byte is
 * written as two letters from 'a' to 'p', one for the high four bits and one for the low. A null
 * object gives an empty string and a failed write gives null. deserialize returns null for null or
 * empty input and for any read error.
 */
package com.mivator.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class ObjectSerializer {

    public static Object deserialize(String serializedObject) {
		Object object = null;
    	if (serializedObject != null && serializedObject.length() != 0) {
	        try {
	            ByteArrayInputStream inputStream = new ByteArrayInputStream(hexToBytes(serializedObject));
	
	            ObjectInputStream in = new ObjectInputStream(inputStream);
	            object = in.readObject();
	
	        } catch (Exception e) {
	        }
        }
        return object;
    }

    public static String serialize(Serializable obj) {
		String hex;
		if (obj == null) {
			hex = "";
		} else {
			hex = null;
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(outputStream);
				out.writeObject(obj);
				out.close();
				hex = bytesToHex(outputStream.toByteArray());
			} catch (Exception e) {
			}
		}
        return hex;
    }
    
    private static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops sign-extended bits, so byte 0x3C becomes 'd' (3) then 'm' (12), and
            // the negative byte 0xF0 becomes 'p' then 'a'.
            stringBuffer.append((char) (((bytes[i] >> 4) & 0x000F) + 'a'));
            stringBuffer.append((char) ((bytes[i] & 0x000F) + 'a'));
        }
        return stringBuffer.toString();
    }

    private static byte[] hexToBytes(String bytesAsHex) {
        byte[] bytes = new byte[bytesAsHex.length() / 2];
        for (int i = 0; i < bytesAsHex.length(); i += 2) {
            char c = bytesAsHex.charAt(i);
            // Reverses bytesToHex: "dm" gives (3 << 4) + 12 = 0x3C. An odd-length string makes
            // charAt(i + 1) throw, and deserialize catches that.
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = bytesAsHex.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
