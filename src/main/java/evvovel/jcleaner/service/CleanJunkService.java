/*
 * Bound service that scans for reclaimable storage and deletes it, reporting each phase to one
 * registered CleanListener. A scan lists launcher apps, reads each one's cache size (via
 * StorageStatsManager from Android O, via a reflective PackageManager call before), then walks
 * external storage for apk, log and temp files, returning groups ordered cache, apks, logs, temps.
 * A clean takes that list back, on releases below M asks the system to free storage, deletes each
 * app's external cache folder and then the listed files. Both run as AsyncTasks, working off the
 * main thread and calling the listener on it.
 */
package evvovel.jcleaner.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import evvovel.jcleaner.R;
import evvovel.jcleaner.model.ItemGroup;
import evvovel.jcleaner.model.JunkFile;
import evvovel.jcleaner.utils.SizeFormatter;

public class CleanJunkService extends Service {

    // listeners
    public  CleanListener listener;
    // methods and fields
    public Method packageSizeMethod;
    /**
     * Like packageSizeMethod, stays null if onCreate cannot find the method; used only by the
     * clean on releases below M.
     */
    public Method freeStorageMethod;
    /**
     * Running byte total shared by both tasks: a scan resets it, adds every app cache and then
     * every matched file, and a finished clean sets it to 0. Its value when app scanning ends
     * becomes the cache group's totalSize.
     */
    public long cacheTotal = 0;
    // binder
    private CleanBinder binder;

    /**
     * The binder is made once here, so every onBind returns the same instance.
     */
    public CleanJunkService() {
        binder = new CleanBinder();
    }

    /**
     * Expects the list as a scan returns it: index 0 must be the app cache group, since the clean
     * starts its freed total from that group and deletes files only from later groups.
     */
    public void startCleaning(List<ItemGroup> junkFileList) {
        new CleanTask(junkFileList).execute();
    }

    /**
     * Each call starts a fresh ScanTask with new groups and a counter from 0; results reach the
     * listener, not the caller.
     */
    public void startScanning() {
        new ScanTask().execute();
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Looks up the methods by reflection on the PackageManager's runtime class; if the first
        // lookup throws, the second is never tried and both fields stay null, with only a stack
        // trace printed.
        try {
            packageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void setListener( CleanJunkService.CleanListener treeListener ) {
        listener = treeListener;
    }

    /**
     * After a scan this covers app caches plus matched files, so it can exceed the cache group's
     * totalSize; after a clean it reads 0.
     */
    public long getCacheTotal() {
        return cacheTotal;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the system does not restart the service on its
        // own.
        return Service.START_NOT_STICKY;
    }

    /**
     * interface to observe scanning and cleaning events
     */
    public interface CleanListener {
        void onScanStart(Context context);
        void onScanProgress(Context context, String packageName, int category, String size);
        void onScanFinished(Context context, List<ItemGroup> junkFileList);
        void onCleanStart(Context context);
        void onCleanFinished(Context context, long size);
    }

    /**
     * One scan run; its groups and counter are per instance, and an AsyncTask executes only once,
     * so every startScanning builds a new one.
     */
    @SuppressLint("StaticFieldLeak")
    private class ScanTask extends AsyncTask<Void, String, List<ItemGroup>> {

        // stock durante exploracion
        List<ItemGroup> groups;
        /**
         * Created in onPreExecute and filled by scanDirectory on the background thread; the cache
         * group is built later from the app list.
         */
        ItemGroup       apkGroup;
        ItemGroup       logGroup;
        ItemGroup       tempGroup;

        private int fileCounter;

        // acumuladores
        public ScanTask() {

            groups       = new ArrayList<>();
            fileCounter  = 0;
        }

        @Override
        protected void onPreExecute() {

            // grupos para los archivos del almacenamiento externo
            // tipos de grupo: 1 caché de apps, 2 apk, 3 temporales, 4 logs
            apkGroup  = new ItemGroup(2, getString(R.string.title_apks));
            logGroup  = new ItemGroup(4, getString(R.string.title_logs));
            tempGroup = new ItemGroup(3, getString(R.string.title_temps));

            if ( listener != null) {
                listener.onScanStart(CleanJunkService.this);
            }
        }

        /**
         * Post-increment, so a scan hands out 0, 1, 2 and so on, one number per entry across app
         * caches and files alike.
         */
        public int nextIndex() {
            return fileCounter ++;
        }

        @Override
        protected List<ItemGroup> doInBackground(Void... params) {

            // Reset first so the total covers only this run.
            cacheTotal = 0;

            // enum application
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only apps with a launcher activity are considered; other installed packages never
            // appear in the cache group.
            List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(mainIntent, 0);
            // an app with several launcher activities is scanned once
            Set<String> packages = new HashSet<>();
            for (Iterator<ResolveInfo> it = resolves.iterator(); it.hasNext(); ) {
                if (!packages.add(it.next().activityInfo.packageName)) {
                    it.remove();
                }
            }
            // One count per scanned package. The pre-O path relies on exactly one
            // callback per invoke, or await never returns.
            CountDownLatch countDownLatch = new CountDownLatch(resolves.size());

            final List<JunkFile> junkFileList = new ArrayList<>();

            // From O the per-package stats call returns its result directly, so this branch never
            // touches the latch.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

                for (ResolveInfo resolve : resolves) {

                    String packageName = resolve.activityInfo.packageName;

                    // evitar el producto actual
                    if (packageName.equals(getPackageName()))
                        continue;

                    try {

                        StorageStatsManager storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                        storageManager.getStorageVolumes();

                        // Reads cache bytes on the default internal volume for the current user; a
                        // failure here or in the label lookup drops the entry, but progress is
                        // still published after the catch.
                        StorageStats stats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());

                        int index = nextIndex();
                        // Unlike the pre-O path, entries are added even when the cache is 0 bytes.
                        junkFileList.add(new JunkFile(index, packageName, getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString(), getPackageManager().getApplicationIcon(packageName), stats.getCacheBytes()));

                        cacheTotal += stats.getCacheBytes();

                    } catch (PackageManager.NameNotFoundException | IOException e) {
                        e.printStackTrace();
                    }

                    // actualización de estado del escaneo de app (1: caché de apps)
                    publishProgress(packageName, String.valueOf(1) , SizeFormatter.formatSize(cacheTotal));

                }

            } else {

                try {

                    // Each invoke returns at once and the answer arrives later in
                    // onGetStatsCompleted; the await after this loop blocks until every package
                    // has called back.
                    for (ResolveInfo resolve : resolves) {

                        String packageName = resolve.activityInfo.packageName;

                        // carga de datos por package
                        IPackageStatsObserver.Stub statObserver = new IPackageStatsObserver.Stub() {

                            // Called once per package, possibly on another thread; the block on
                            // junkFileList keeps the list, the counter and cacheTotal updates from
                            // overlapping between callbacks.
                            @Override
                            public void onGetStatsCompleted( PackageStats pStats, boolean succeeded) {

                                // la exploración es paralela
                                synchronized (junkFileList) {

                                    String packageName = pStats.packageName;

                                    // evitar el propio producto
                                    if( !pStats.packageName.equals(getPackageName()) && succeeded ) {

                                        // agregar el resultado
                                        long cacheSize = pStats.cacheSize;
                                        if (cacheSize > 0) {
                                            try {
                                                junkFileList.add(new JunkFile(nextIndex(), packageName, getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString(), getPackageManager().getApplicationIcon(packageName), cacheSize));
                                                cacheTotal += cacheSize;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // actualización de estado del escaneo de app
                                    publishProgress(packageName, String.valueOf(1), SizeFormatter.formatSize(cacheTotal));
                                }

                                // Outside the if, so the own package and failed queries still
                                // count down; without that, await would keep waiting.
                                synchronized (countDownLatch) {
                                    countDownLatch.countDown();
                                }

                            }
                        };

                        // invoke escaneo
                        packageSizeMethod.invoke(getPackageManager(), packageName, statObserver);
                    }

                    // final del escaneo
                    countDownLatch.await();

                } catch (IllegalAccessException | InterruptedException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            // Uses JunkFile's order, so the biggest caches come first.
            Collections.sort(junkFileList);
            // The group total is cacheTotal at this moment, before file scanning adds more to it.
            ItemGroup cacheGroup = new ItemGroup(1, getString(R.string.title_junks), getCacheTotal(), junkFileList);
            groups.add(cacheGroup);

            // end of installed application scan
            File dir = Environment.getExternalStorageDirectory();
            if( dir != null ) scanDirectory(dir, 0);

            // Order matters: a clean treats index 0 as the cache group and the rest as file
            // groups.
            groups.add(apkGroup );
            groups.add(logGroup );
            groups.add(tempGroup );

            return groups;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            if( listener != null ) {
                // values hold the path or package name, the group type as text (1 caches, 2 apks,
                // 4 logs and temps together) and the formatted running total.
                listener.onScanProgress(CleanJunkService.this, values[0], Integer.parseInt(values[1]), values[2] );
            }
        }

        @Override
        protected void onPostExecute(final List<ItemGroup> junkFileList) {

            if( listener != null ) {

                // verficar que existan datos
                for( ItemGroup itemGroup : junkFileList ) {
                    // A group whose total is 0 is disabled even if it holds entries; this happens
                    // only when a listener is set.
                    if( itemGroup.totalSize == 0 )
                        itemGroup.enabled = false;
                }

                listener.onScanFinished(CleanJunkService.this, junkFileList );
            }
        }

        /**
         * barrido recursivo de un path
         */
        private void scanDirectory( final File folder, int level) {

            // Recurses depth-first into every entry that is not a regular file; listFiles returns
            // null for non-directories and unreadable folders, which ends that branch.
            if( folder == null || !folder.exists() )
                 return;

            final File[] files = folder.listFiles();

            if( files != null ) {

                for (final File file : files) {
                    if (file.isFile()) {

                        // Extension checks are case-sensitive, so a name ending in .APK or .Log is
                        // not matched.
                        String name = file.getName();
                        JunkFile    item   = null;

                        // categorías de archivo: 1 apk, 2 temporal, 3 log
                        if (name.endsWith(".apk")) {
                            item = new JunkFile(nextIndex(), 1, name, file.getAbsolutePath(), file.length());
                            apkGroup.items.add(item);
                            apkGroup.totalSize += item.size;

                            publishProgress(file.getAbsolutePath(), String.valueOf(2), SizeFormatter.formatSize(apkGroup.totalSize));
                        } else if (name.endsWith(".log")) {
                            item = new JunkFile(nextIndex(), 3, name, file.getAbsolutePath(), file.length());
                            logGroup.items.add(item);
                            logGroup.totalSize += item.size;

                            // Logs and temps share progress type 4, so the reported size is their
                            // combined total.
                            publishProgress(file.getAbsolutePath(), String.valueOf(4), SizeFormatter.formatSize(logGroup.totalSize + tempGroup.totalSize));
                        } else if(name.endsWith(".tmp") || name.endsWith(".temp")) {
                            item = new JunkFile(nextIndex(), 2, name, file.getAbsolutePath(), file.length());
                            tempGroup.items.add(item);
                            tempGroup.totalSize += item.size;

                            publishProgress(file.getAbsolutePath(), String.valueOf(4), SizeFormatter.formatSize(logGroup.totalSize + tempGroup.totalSize));
                        }

                        // Matched files also add to the service-wide total.
                        if (item != null)
                            cacheTotal += item.size;

                    } else {
                        scanDirectory(file, level + 1);
                    }
                }
            }
        }
    }

    /**
     * One clean run over a list built by a scan; like the scan it must be created anew for each
     * start.
     */
    @SuppressLint("StaticFieldLeak")
    private class CleanTask extends AsyncTask<Void, Void, Long> {

        private List<ItemGroup> items;

        CleanTask(List<ItemGroup> junkFileList) {
            this.items = junkFileList;
        }

        @Override
        protected void onPreExecute() {

            if( listener != null )
                listener.onCleanStart( CleanJunkService.this );
        }

        @Override
        protected Long doInBackground(Void... voids) {

            // Starts from the app cache group's total, so the result counts the cache as freed
            // whether or not deletion succeeds; the files below add what they free.
            long       freeSize   = this.items.get(0).totalSize;
            // On M and later nothing counts this down asynchronously, so it is released at once in
            // the else branch and the await does not block.
            CountDownLatch latch = new CountDownLatch(1);
            StatFs rawStat       = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Requests free space equal to the data partition's full size. The long cast
                    // comes before the multiply, so 3,000,000 blocks of 4096 bytes give
                    // 12,288,000,000 instead of overflowing int.
                    freeStorageMethod.invoke(getPackageManager(), (long) rawStat.getBlockCount() * rawStat.getBlockSize(), new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String pName, boolean succeeded) {
                            latch.countDown();
                        }
                    });

                } else {
                    // unlock
                    latch.countDown();
                }

                // Each package's cache is looked for at Android/data/<folder>/cache under external
                // storage; %s takes the folder name.
                File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data");
                String path = targetDir.getAbsolutePath() + "/%s/cache";

                if(targetDir.isDirectory()) {
                    File[] dataDirs = targetDir.listFiles();
                    if (dataDirs != null) {
                        for (File file : dataDirs) {
                            // skip true turns a missing cache folder, or a plain file named cache,
                            // into a no-op; otherwise the folder goes with its contents. The
                            // result is ignored, and bytes removed here are not added to freeSize.
                            deleteTree( new File(String.format(path,file.getName())), true );
                        }
                    }
                }

                // Waited on after the deletions, so folder removal runs while the pre-M request
                // may still be pending.
                latch.await();

            } catch (IllegalAccessException | InterruptedException | InvocationTargetException e) {
                e.printStackTrace();
            }

            // limpieza de archivos en directorio root
            for (int i = 1; i < this.items.size(); i++) {

                // purga por 'file system' (categorías 1 apk, 2 temporal, 3 log)
                for (JunkFile junkFile : this.items.get(i).items) {
                    int category = junkFile.category;
                    if ( category == 1 || category == 2 || category == 3 ) {
                        File file = new File(junkFile.path);
                        if( junkFile.deletable ) {
                            // Adds the size recorded at scan time, and only when delete succeeds;
                            // a file already gone or undeletable adds nothing.
                            if (file.exists() && file.delete()) {
                                freeSize += junkFile.size;
                            }
                        }
                    }
                }
            }

            return freeSize;
        }

        /**
         * Deletes a file or folder tree, children before parent because a folder must be empty to
         * delete. Missing input counts as success; skip, true only at the top call, also leaves a
         * non-folder alone. The first failing child stops the walk and returns false, leaving its
         * later siblings and the parent in place.
         */
        private boolean deleteTree( File file, boolean skip ) {

            if (file == null || !file.exists() || ( skip && !file.isDirectory() ))
                return true;

            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if ( listFiles != null) {
                    for (File child : listFiles) {
                        if( !deleteTree(child,false) )
                            return false;
                    }
                }
            }

            // del file
            return file.delete();
        }

        @Override
        protected void onPostExecute(final Long freedSize) {

            // Cleared so a later getCacheTotal no longer reports the scanned amount.
            cacheTotal = 0;

            if( listener != null ) {
                listener.onCleanFinished( CleanJunkService.this, freedSize);
            }
        }
    }

    /**
     * Local binder: clients in the same process call getService to reach this instance and set the
     * listener.
     */
    public class CleanBinder extends Binder {

        CleanBinder() {
        }

        public CleanJunkService getService() {
            return CleanJunkService.this;
        }
    }

}
