/*
 * Defines a string-keyed cache: any object is stored with put, then read back through get or
 * through a getter typed for the value's kind.
 */
package com.ixrerex.lanrelor.bbstorage.SHARELIB.cache;

import android.graphics.Bitmap;

public interface Cache
{
	Object get(String key);
	
	void remove(String key);
	
	void put(String key, Object object);
	
	void clear();
	
	byte[] getBytes(String key);
	
	Bitmap getBitmap(String key);
	
	Object getObject(String key);
	
	Integer getInteger(String key);
	
	Long getLong(String key);

	Double getDouble(String key);
	
	Float getFloat(String key);
	
	Boolean getBoolean(String key);

}
