package compat.aidl.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * AIDL callback through which the package manager reports that it has freed storage.
 */
public interface PackageDataObserver extends IInterface {

    void onRemoveCompleted(String packageName, boolean succeeded);

    abstract class Stub extends Binder implements PackageDataObserver {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
