package cn.solletix.utils;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class HttpDownloader {
	private static final String tag = "HttpDownloader";

	/** The body at url as UTF-8 text, or "" when it can't be had. */
	public String download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.i(tag, url + ": " + e);
			return "";
		}
	}

	/** Saves the body at url as path + name and tells the handler 0 when done, -1 when it failed. */
	public void downFile(String url, String path, String name, Handler handler) {
		int result = -1;
		try {
			InputStream in = new URL(url).openStream();
			if (new FileUtils(path).write2SDFromInput(name, in) != null) {
				result = 0;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(result);
	}
}
