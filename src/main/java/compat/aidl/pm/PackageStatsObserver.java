package compat.aidl.pm;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * AIDL callback through which the package manager reports the sizes of a package.
 */
public interface PackageStatsObserver extends IInterface {

    void onGetStatsCompleted(PackageStats pStats, boolean succeeded);

    abstract class Stub extends Binder implements PackageStatsObserver {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
