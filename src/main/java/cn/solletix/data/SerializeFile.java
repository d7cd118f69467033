package cn.solletix.data;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept as serialized files among the app's private files.
 */
public class SerializeFile {

	public static void saveObject(Context context, String name, Object obj) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The saved object, or null when there is none or it can't be read. */
	public static Object readObject(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isFileExist(Context context, String name) {
		return context.getFileStreamPath(name).exists();
	}

	public static boolean deleteFile(Context context, String name) {
		return context.deleteFile(name);
	}
}
