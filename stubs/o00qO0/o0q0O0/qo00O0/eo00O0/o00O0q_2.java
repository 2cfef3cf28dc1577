// Stand-in for the image loader the push code calls by obfuscated names (the library cannot be had here): its app-info helper.
package o00qO0.o0q0O0.qo00O0.eo00O0;

import android.content.Context;
import android.content.pm.PackageManager;

public class o00O0q_2 {

    /**
     * The app's version name.
     */
    public static String O00wO0(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
