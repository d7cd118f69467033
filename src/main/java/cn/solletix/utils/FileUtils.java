package cn.solletix.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under one root folder, by default the external storage's.
 */
public class FileUtils {
	private String SDPATH;

	public FileUtils() {
		this(Environment.getExternalStorageDirectory() + "/");
	}

	public FileUtils(String path) {
		SDPATH = path;
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public boolean isFileExist(String name) {
		return new File(SDPATH + name).exists();
	}

	/** Copies the stream into the file name under the root, making its folders; null when it fails. */
	public File write2SDFromInput(String name, InputStream in) {
		File file = new File(SDPATH + name);
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
