/*
 * Converts objects to and from byte arrays with Java serialization, logging failures and returning
 * null instead of throwing.
 */
package com.alrovio.mobile.android.util.file;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializerObject 
{
	
	/**
	 * Serialize any object implementing Serializable into a byte array.
	 */
	public static byte[] serializeObject(Object o) 
	{
		byte[] buffer = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try {
			out = new ObjectOutputStream(bos);
			out.writeObject(o);
			// Closing flushes the object stream into bos before its bytes are taken.
			out.close();
			buffer = bos.toByteArray();
		} catch (IOException ioe) {
			// An object that is not Serializable raises NotSerializableException, an IOException,
			// so null is returned.
			Log.e("serializeObject", "error", ioe);
		}
		return buffer;
	}
	
	/**
	 * Recreate object from a byte array.
	 */
	public static Object deserializeObject(byte[] buffer) 
	{
		Object obj = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buffer));
			obj = in.readObject();
			in.close();
		} catch (ClassNotFoundException cnfe) {
			Log.e("deserializeObject", "class not found error", cnfe);
		} catch (IOException ioe) {
			Log.e("deserializeObject", "io error", ioe);
		}
		// Null also results when the buffer holds a serialized null.
		return obj;
	}
}
