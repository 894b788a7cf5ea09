/*
 * Installs MultiDex so that classes in secondary dex files can load.
 */
package appinit;

import android.app.Application;
import android.support.multidex.MultiDex;

public class LibInit {

    public static void install(Application application) {
        MultiDex.install(application);
    }
}
