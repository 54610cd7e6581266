/*
 * Reports whether the app holds a given permission, checked through ContextCompat against the
 * supplied context.
 */
package app.core2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public final class Permissions {
    public static boolean hasPermission( @NonNull Context context, @NonNull String perm ) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission( context, perm ) == PackageManager.PERMISSION_GRANTED;
    }
}
