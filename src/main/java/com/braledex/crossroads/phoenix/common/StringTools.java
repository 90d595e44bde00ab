package com.braledex.crossroads.phoenix.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text and byte conversions: UTF-8, and EBCDIC code page 037 for AS/400 data.
 */
public class StringTools {

	private static final Charset CP037 = Charset.forName("Cp037");

	public static String toString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	public static byte[] toByteArray(String data) {
		return data.getBytes(StandardCharsets.UTF_8);
	}

	public static String fromCp037ByteArray(byte[] data) {
		return new String(data, CP037);
	}

}
