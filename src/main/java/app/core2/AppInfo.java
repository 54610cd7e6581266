package app.core2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppInfo
{
    /**
     * True when the host app is built debuggable (android:debuggable).
     */
    public static boolean isDebuggable( Context context )
    {
        return ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0;
    }
}
