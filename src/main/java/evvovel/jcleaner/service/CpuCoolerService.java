/*
 * Bound service whose binder exposes no methods, so binding gives a connection but no route to the
 * service instance.
 */
package evvovel.jcleaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CpuCoolerService  extends Service {

    private CoolerBinder binder;

    public CpuCoolerService() {

        binder = new CoolerBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    public class CoolerBinder extends Binder {

        CoolerBinder() {
        }

    }
}
