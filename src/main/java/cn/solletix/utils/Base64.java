package cn.solletix.utils;

import java.nio.charset.Charset;

public class Base64 {

	/** The text's bytes in charset, Base64-encoded on one line. */
	public static String encode(String text, String charset) {
		return android.util.Base64.encodeToString(text.getBytes(Charset.forName(charset)), android.util.Base64.NO_WRAP);
	}

	public static byte[] decodeStr(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
