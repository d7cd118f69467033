package cn.solletix.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Utils {

	public static String getNowStr(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * One read of at most size bytes, returning just the bytes read. A stream that has ended throws.
	 */
	public static byte[] inputStreamToBtye(InputStream in, int size) throws IOException {
		byte[] buffer = new byte[size];
		int len = in.read(buffer);
		if (len < 0) {
			throw new EOFException("stream ended");
		}
		return Arrays.copyOf(buffer, len);
	}
}
