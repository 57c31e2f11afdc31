/*
 * Bound service that collects the running apps on a background thread and hands the list to one
 * registered BoostListener. A client binds, reaches the instance through BoostBinder.getService,
 * sets the listener and calls startBoost; the result arrives in onBoostFinished on the main thread
 * and is dropped if no listener is set by then.
 */
package evvovel.jcleaner.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

import evvovel.jcleaner.model.SortableItem;
import evvovel.jcleaner.utils.AppUtils;

public class PhoneBoostService extends Service {

    // listeners
    public BoostListener   listener;
    private BoostBinder binder;

    public PhoneBoostService() {

        binder = new BoostBinder();
    }

    /**
     * Each call runs a new BoostTask, since an AsyncTask instance executes only once.
     */
    public void startBoost( ) {
        new BoostTask().execute();
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return binder;
    }

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageMgr = getApplicationContext().getPackageManager();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener( BoostListener tListener ) {
        listener = tListener;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    /**
     * interface to observe boost events
     */
    public interface BoostListener {
        void onBoostProgress(Context context, int pos, int size);
        void onBoostFinished(Context context, List<SortableItem> apps);
    }

    /**
     * boost task
     */
    @SuppressLint("StaticFieldLeak")
    private class BoostTask extends AsyncTask<Void, Integer, List<SortableItem> > {

        @Override
        protected List<SortableItem>  doInBackground(Void... params) {

            // The list comes straight from AppUtils.getRunningApps and is passed on unchanged.
            return AppUtils.getRunningApps();
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Expects two values, the position first and the total count second.
            if( listener != null ) {
                listener.onBoostProgress(PhoneBoostService.this, values[0], values[1] );
            }
        }

        @Override
        protected void onPostExecute(final List<SortableItem> apps) {
            if( listener != null ) {
                listener.onBoostFinished(PhoneBoostService.this, apps );
            }
        }
    }

    /**
     * Local binder returning the outer service, for clients in the same process.
     */
    public class BoostBinder extends Binder {

        BoostBinder() {
        }

        public PhoneBoostService getService() {
            return PhoneBoostService.this;
        }
    }
}
