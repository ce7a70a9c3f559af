package com.renvinia.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one serializable object in a file (Java serialization).
 */
public class ObjectPersister<T>
{
	private static final String LOG = ObjectPersister.class.getSimpleName();

	private final String mFilePath;

	public ObjectPersister(String filePath)
	{
		mFilePath = filePath;
	}

	/**
	 * The stored object, or null when the file is missing or cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public T getFromFile()
	{
		File file = new File(mFilePath);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream fileIn = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fileIn)) {
			return (T) in.readObject();
		}
		catch (Exception e) {
			Log.e(LOG, "Could not read " + mFilePath, e);
			return null;
		}
	}

	/**
	 * Replaces the file with the object; null removes the file. Returns whether it was written.
	 */
	public boolean writeToFile(T object)
	{
		File file = new File(mFilePath);
		if (object == null) {
			return !file.exists() || file.delete();
		}
		File parent = file.getParentFile();
		if (parent != null) {
			//noinspection ResultOfMethodCallIgnored
			parent.mkdirs();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject((Serializable) object);
			return true;
		}
		catch (Exception e) {
			Log.e(LOG, "Could not write " + mFilePath, e);
			return false;
		}
	}
}
