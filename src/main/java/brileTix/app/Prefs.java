package brileTix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences; every write is committed at once.
 */
public class Prefs {

	/**
	 * Returns the stored text, or an empty one when nothing is stored under key.
	 */
	public static String Read(Context context, String key)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static int ReadInt(Context context, String key, int defaultValue)
	{
		// Throws ClassCastException when key holds a value that is not an int.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void Write(Context context, String key, String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		// commit writes to disk before it returns, so a Read right after sees the value.
		editor.commit();
	}

	public static void WriteInt(Context context, String key, int value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
