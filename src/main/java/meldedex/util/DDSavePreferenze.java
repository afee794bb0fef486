/*
 * Wraps one named SharedPreferences group opened with a given mode, reading boolean and int values
 * through the instance opened in the constructor and writing through a freshly fetched instance of
 * the same group. Writes use commit, so each update is stored synchronously before the method
 * returns.
 */
package meldedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DDSavePreferenze
{
	int int_value_preference ;
	String name_preference = "";
	SharedPreferences shared_group_preference ;
	String name_group_preference;
	Context context;
	int mode;
	
	/**
	 * @mode (MODE_WORLD_READABLE,MODE_WORLD_WRITEABLE,MODE_PRIVATE)
	 */
	
	public DDSavePreferenze (String name_group_preference , int mode  ,Context context)
	{ 
		// The getters read from this instance, while the update methods reopen the group by name
		// and mode, which is why both are kept in fields.
		shared_group_preference = context.getSharedPreferences(name_group_preference , mode );
		this.mode =mode;
		this.name_group_preference = name_group_preference;
		this.context = context;
	}
	
	/**
	 * The Boolean default is unboxed when passed on, so it must not be null.
	 */
	public boolean getBoolean(String name_preference , Boolean valore_dafault )
	{
		return shared_group_preference.getBoolean(name_preference, valore_dafault);
	}
	
	public int getInt(String name_preference , int valore_dafault )
	{
		return shared_group_preference.getInt(name_preference, valore_dafault);
	}
	
	/**
	 * Stores newValue as an int under name_pref; the Integer is unboxed, so a null value throws.
	 */
	public void updatePref(String name_pref ,  Integer newValue )
	{		
		SharedPreferences prefs = context.getSharedPreferences(name_group_preference , mode );
		Editor editor = prefs.edit();
		editor.putInt(name_pref, newValue);
		editor.commit();
	}
	
	/**
	 * Same write path as updatePref, but stores a boolean.
	 */
	public void updatePrefBoolean(String name_pref ,  Boolean newValue )
	{		
		SharedPreferences prefs = context.getSharedPreferences(name_group_preference , mode );
		Editor editor = prefs.edit();
		editor.putBoolean(name_pref, newValue);
		editor.commit();
	}
	
}
