/*
 * Keeps cache values in memory in a ConcurrentHashMap keyed by string. put stores each value as an
 * object and gives boxed numbers and booleans fresh wrapper instances. Getters cast the stored
 * object to the requested type. ConcurrentHashMap rejects null keys and values, so put with a null
 * value throws NullPointerException.
 */
package com.ixrerex.lanrelor.bbstorage.SHARELIB.cache;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MemoryCache implements Cache
{
	private ConcurrentMap<String, Object> entries = new ConcurrentHashMap<String, Object>();

	@Override
	public Object get(String key)
	{
		return getString(key);
	}
	
	@Override
	public Bitmap getBitmap(String key) {
		return (Bitmap)entries.get(key);
	}
	
	public String getString(String key) {
		// Any stored value is turned into String.valueOf text, so an Integer 5 becomes "5", and an
		// absent key gives null.
		return entries.containsKey(key) ? String.valueOf(entries.get(key)) : null;
	}

	@Override
	public byte[] getBytes(String key)
	{
		// The cast throws ClassCastException when the key holds another type, such as a String
		// read as bytes.
		return entries.containsKey(key) ? (byte[])entries.get(key) : null;
	}
	
	@Override
	public Object getObject(String key) {
		return entries.containsKey(key) ? entries.get(key) : null;
	}

	@Override
	public Integer getInteger(String key)
	{
		return entries.containsKey(key) ? (Integer)entries.get(key) : null;
	}
	
	@Override
	public Long getLong(String key)
	{
		return entries.containsKey(key) ? (Long)entries.get(key) : null;
	}

	@Override
	public Double getDouble(String key)
	{
		return entries.containsKey(key) ? (Double)entries.get(key) : null;
	}
	
	@Override
	public Float getFloat(String key)
	{
		return entries.containsKey(key) ? (Float)entries.get(key) : null;
	}

	@Override
	public Boolean getBoolean(String key)
	{
		return entries.containsKey(key) ? (Boolean)entries.get(key) : null;
	}

	@Override
	public void put(String key, Object object)
	{
		if (object instanceof Bitmap || object instanceof String) {
			// The same Bitmap instance is cached, so recycling it elsewhere also affects the
			// cached copy.
			entries.put(key, object);
		} else if (object instanceof Integer)
		{
			// new Integer makes a distinct wrapper with equal value: equals matches it, but ==
			// against the caller's object does not.
			entries.put(key, new Integer(((Integer)object).intValue()));
		}
		else if (object instanceof Long)
		{
			entries.put(key, new Long(((Long)object).longValue()));
		}
		else if (object instanceof Double)
		{
			entries.put(key, new Double(((Double)object).doubleValue()));
		}
		else if (object instanceof Float)
		{
			entries.put(key, new Float(((Float)object).floatValue()));
		}
		else if (object instanceof Boolean)
		{
			entries.put(key, new Boolean(((Boolean)object).booleanValue()));
		}
		else 
		{
			// Byte arrays and other objects are kept by reference, so later changes to them show
			// up in the cache.
			entries.put(key, object);
		}

	}

	@Override
	public void remove(String key)
	{
		// A remove of an absent key would be harmless anyway, so this check only skips a call that
		// would do nothing.
		if (entries.containsKey(key))
			entries.remove(key);

	}

	@Override
	public void clear()
	{
		entries.clear();
	}

}
