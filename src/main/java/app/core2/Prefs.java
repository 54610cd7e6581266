/*
 * Keeps one private SharedPreferences file for the SDK, opened by init and shared by the static
 * string getter and setter.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

public class Prefs
{
    private final static AtomicReference<SharedPreferences> prefsRef = new AtomicReference<>( null );

    public static void init( @NonNull Context context )
    {
        // The plain get avoids reopening preferences once set; compareAndSet keeps the first
        // instance if two threads race, and later calls never replace it.
        if( prefsRef.get() == null )
        {
            prefsRef.compareAndSet( null, context.getSharedPreferences( getPrefsName( context ), Context.MODE_PRIVATE ) );
        }
    }


    @NonNull
    private static String getPrefsName( @NonNull Context context )
    {
        // For package app.demo the file is named app.demo.GIBSDK.
        return context.getPackageName() + ".GIBSDK";
    }

    /**
     * Before init, reads return defaultValue and putString drops the write.
     */
    public static String getString( String key, String defaultValue )
    {
        SharedPreferences prefs = prefsRef.get();

        return prefs != null ? prefs.getString( key, defaultValue ) : defaultValue;
    }

    public static void putString( String key, String value )
    {
        SharedPreferences prefs = prefsRef.get();

        if( prefs != null ) {
            // apply updates the in-memory values at once and writes to disk in the background
            // without reporting failure.
            prefs.edit().putString( key, value ).apply();
        }
    }
}
