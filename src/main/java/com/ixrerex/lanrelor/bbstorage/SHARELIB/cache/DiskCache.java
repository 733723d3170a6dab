/*
 * Persists cache values in a DiskLruCache directory. put picks an encoding from the value's
 * runtime type, then commits and flushes. Each getter opens a snapshot of slot 0 and decodes it. A
 * read failure is printed and yields null or partial data, and a failed write is aborted. The
 * typed number and boolean getters go through getObject, so they return a value only for entries
 * written by serialization.
 */
package com.ixrerex.lanrelor.bbstorage.SHARELIB.cache;

import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Every value lives in slot 0 of a DiskLruCache entry: strings as raw bytes in the platform
 * charset, byte arrays as they are, bitmaps as PNG, everything else through Java serialization.
 */
@Instrumented
public class DiskCache implements Cache
{
	private DiskLruCache lruCache;
	/**
	 * These settings are kept so that clear can reopen the cache with the same directory, version
	 * and size limit.
	 */
	private int maxSize;
	private String directory;
	private int appVersion;
	
	public DiskCache(int maxSize, String dir, int appVersion)
	{
		this.maxSize = maxSize;
		this.directory = dir;
		this.appVersion = appVersion;
		try {
			// A value count of 1 gives each key one slot, index 0, and maxSize is the byte limit.
			// If appVersion differs from the one in the journal, DiskLruCache discards the
			// existing entries.
			lruCache = DiskLruCache.open(new File(dir), appVersion, 1, maxSize);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public Object get(String key)
	{
		// get decodes the stored bytes as a String, so a serialized object comes back as its raw
		// stream bytes in string form, not as the object.
		return getString(key);
	}


	@Override
	public Bitmap getBitmap(String key)
	{
		byte[] t = getBytes(key);
		// PNG bytes decode to a new Bitmap instance, and bytes that are not an image decode to
		// null.
		if (t != null)
			return BitmapFactoryInstrumentation.decodeByteArray(t, 0, t.length);
		else
			return null;
	}
	
	public String getString(String key)
	{
		byte[] data = getBytes(key);
		if (data != null)
			return new String(data);
		else
			return null;
	}
	
	@Override
	public byte[] getBytes(String key)
	{
		byte[] t = null;
		// try-with-resources closes the snapshot, and lruCache.get returns null for an absent key,
		// which leaves t null.
		try (DiskLruCache.Snapshot ss = lruCache.get(key))
		{
			if (ss != null && ss.getInputStream(0) != null)
				t = readStream(ss.getInputStream(0));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return t;
	}
	
	@Override
	public Object getObject(String key) {
		Object value = null;
		// Any exception gives null. This includes a missing class or a value stored as raw bytes,
		// such as a String or PNG, that is not a serialization stream.
		try (DiskLruCache.Snapshot ss = lruCache.get(key)) {
			if (ss != null && ss.getInputStream(0) != null) {
				ObjectInputStream stram = new ObjectInputStream(ss.getInputStream(0));
				value = stram.readObject();
			}
		} catch (Exception e) {
		}

		return value;
	}
	
	@Override
	public Integer getInteger(String key)
	{
		Object o = getObject(key);
		// A key holding a serialized Long makes this cast throw ClassCastException. A key holding
		// a raw String gives null, because getObject cannot deserialize it.
		return o != null ? (Integer)o : null;
	}
	
	@Override
	public Long getLong(String key)
	{
		Object o = getObject(key);
		return o != null ? (Long)o : null;
	}

	@Override
	public Double getDouble(String key) {
		Object o = getObject(key);
		return o != null ? (Double)o : null;
	}
	
	@Override
	public Float getFloat(String key) {
		Object o = getObject(key);
		return o != null ? (Float)o : null;
	}

	@Override
	public Boolean getBoolean(String key) {
		Object o = getObject(key);
		return o != null ? (Boolean)o : null;
	}

	@Override
	public void put(String key, Object object)
	{
		DiskLruCache.Editor ed = null;
		try
		{
			// edit returns null while another edit of the same key is open. newOutputStream then
			// throws, and the catch below finds ed null and aborts nothing.
			ed = lruCache.edit(key);
			OutputStream o = ed.newOutputStream(0);
			if (object instanceof Bitmap)
			{
				// bitmapToBytes recycles the caller's Bitmap after encoding it, so the caller must
				// not draw that Bitmap afterwards.
				o.write(bitmapToBytes((Bitmap)object));
				o.close();
			} 
			else if (object instanceof String)
			{
				o.write(((String)object).getBytes());
				o.close();
			}
			else if (object instanceof byte[])
			{
				o.write((byte[])object);
				o.close();
			}
			else
			{
				// The object must be Serializable, otherwise writeObject throws and the edit is
				// aborted below, leaving the key's old value.
				ObjectOutputStream os = new ObjectOutputStream(o);
				os.writeObject(object);
				o.close();
				os.close();
			}
			ed.commit();
			// flush writes the journal's buffered records to the file system after the commit.
			lruCache.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Aborting discards the partial write, so the key keeps its previous value, or stays
			// absent if it had none.
			if (ed != null)
				ed.abortUnlessCommitted();
		}
	}

	@Override
	public void remove(String key)
	{
		try
		{
			lruCache.remove(key);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes the DiskLruCache, deletes the files straight from the directory and opens the cache
	 * anew, so its index and journal start empty; a subdirectory that still holds files is not
	 * removed.
	 */
	@Override
	public void clear()
	{
		File dir = new File(directory);
		if (dir.exists())
		{
			try
			{
				// The cache is closed first so that its journal writer is released before the
				// files are deleted; the reopen then starts a fresh journal.
				lruCache.close();
				File[] files = dir.listFiles();
				for (File f : files)
				{
					f.delete();
				}
				lruCache = DiskLruCache.open(dir, appVersion, 1, maxSize);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
		
	private void copyStream(OutputStream output, InputStream input)
	{
		// Copies in 1 KB chunks until read returns -1, then closes both streams; a read error
		// stops the copy, keeping only what was already written.
		final int BUFFER_SIZE = 1024;
		byte[] bytes = new byte[BUFFER_SIZE];
		try
		{
			for (;;)
			{
				int count = input.read(bytes, 0, BUFFER_SIZE);
				if (count == -1)
				{
					break;
				}
				output.write(bytes, 0, count);
			}
			input.close();
			output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private byte[] readStream(InputStream inStream)
	{
		// Reads to end of stream in 1 KB chunks. On an IOException it returns the bytes read so
		// far, never null.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try
		{
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1)
			{
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			outStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		byte[] data = outStream.toByteArray();
		return data;
	}

	private byte[] bitmapToBytes(Bitmap bmp)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect. The Bitmap is then
		// recycled once its bytes are written to the stream.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

		try
		{
			stream.flush();
			stream.close();
			if (!bmp.isRecycled())
			{
				bmp.recycle();
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return stream.toByteArray();
	}

}
