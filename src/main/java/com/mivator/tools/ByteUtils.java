package com.mivator.tools;

public final class ByteUtils {
	// Big-endian, as DataOutputStream.writeInt writes it.
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
