package com.alrovio.mobile.android.util.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** One object kept in one file, by Java serialization (see SerializerObject). */
public class UtilFileObject {

	private final File file;

	public UtilFileObject(String path) {
		file = new File(path);
	}

	public Object read() {
		if (!file.isFile()) {
			return null;
		}
		byte[] buffer = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < buffer.length) {
				int n = in.read(buffer, read, buffer.length - read);
				if (n < 0) break;
				read += n;
			}
		} catch (IOException e) {
			Log.e("UtilFileObject", "read " + file, e);
			return null;
		}
		return SerializerObject.deserializeObject(buffer);
	}

	public boolean write(Object o) {
		byte[] buffer = SerializerObject.serializeObject(o);
		if (buffer == null) {
			return false;
		}
		chkDir(file.getParent());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(buffer);
			return true;
		} catch (IOException e) {
			Log.e("UtilFileObject", "write " + file, e);
			return false;
		}
	}

	public boolean delete() {
		return file.delete();
	}

	/** Makes the folder and its parents when they are missing. */
	public static boolean chkDir(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
