/*
 * Typed key-value contract shared by the preference stores. Each getter takes a key and a default
 * value, and removeKey and hasKey act on a single key.
 */
package com.alterel.configmanager;

import java.util.Set;

public interface IServiceConfig {
	public void clear();
	public float 	getFloatValue(final String key, final float defValue);
	public boolean 	getBooleanValue(final String key, final boolean defValue);
	public String 	getStringValue(final String key, final String defValue);
	public int 		getIntValue(final String key, final int defValue);
	public long 	getLongValue(final String key, final long defValue);
	public Set<String> getStringSet(final String key, final Set<String> defValues);
	


	public void setBooleanValue(String key, boolean value);
	public void setStringSet(String key, Set<String> values);
	public void setLongValue(String key, long value);
	public void setFloatValue(String key, float value);
	public void setIntValue(String key, int value);
	public void setStringValue(String key, String value);	

	public void removeKey(String key);
	
	public boolean hasKey(String key);
	
}
