/*
 * Static helpers shared across activities: starting an activity by class name under the app
 * package, showing toasts, reading a country code from the locale or SIM, and applying one
 * typeface to several views.
 */
package brileTix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Utils {
	public static void goToActivity(Context context, String cls)
	{
		Intent myIntent = new Intent();
		// Needed because context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String parent = context.getPackageName();
		// With package name p and cls "Searching", this starts the class p.Searching.
		myIntent.setClassName(parent, parent + "." + cls);
		context.startActivity(myIntent);
	}
	
	public static void alert(Context context, String msg, boolean isLongDuration)
	{
		Toast.makeText(context, msg, isLongDuration?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
	public static void alert(Context context, String msg)
	{
		// The two-argument form always uses the short duration.
		alert(context, msg, false);
	}
	public static String getSetLocale(Context context)
	{
		return context.getResources().getConfiguration().locale.getCountry();
	}
	
	public static String getSimLocale(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}
	public static void setFont(Context context, String fontFaceName, TextView... params)
	{
		// A fontFaceName of "Foo" loads assets/fonts/Foo.ttf, which is then applied to every given
		// view.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFaceName + ".ttf");
        setFont(tf,params);
	}
	public static void setFont(Typeface tf, TextView... params)
	{
		for(TextView tv: params){
        	tv.setTypeface(tf);
        }
	}
	public static void setFont(Typeface tf, Button... params)
	{
		for(Button tv: params){
        	tv.setTypeface(tf);
        }
	}
}
