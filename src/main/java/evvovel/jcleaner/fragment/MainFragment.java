/*
 * Main screen: when its view is created it fills the storage gauge and capacity text from the
 * internal storage figures and the memory gauge from total and available memory, and its toolbar
 * menu opens the site. Each tile method hands a new screen to open, which puts it in place of this
 * one on the back stack, so back returns here.
 */
package evvovel.jcleaner.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import evvovel.jcleaner.BaseFragment;
import evvovel.jcleaner.R;
import evvovel.jcleaner.config.SiteLauncher;
import evvovel.jcleaner.model.StorageSizes;
import evvovel.jcleaner.utils.AppUtils;
import evvovel.jcleaner.utils.StorageUtils;
import evvovel.jcleaner.widget.circleprogress.ArcProgress;

/**
 * Main screen: gauges of the storage and memory in use, the storage capacity, and the four tiles
 * that open the other screens.
 */
public class MainFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.arc_store)
    ArcProgress arcStore;

    @BindView(R.id.arc_process)
    ArcProgress arcProcess;

    @BindView(R.id.tvCapacity)
    TextView capacity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initViews(View view) {
        toolbar.inflateMenu(R.menu.menu_main);
        // Every menu item opens the site, since the item is not checked; returning true marks the
        // click as handled.
        toolbar.setOnMenuItemClickListener(item -> {
            SiteLauncher.openSite(context);
            return true;
        });

        StorageSizes storage = StorageUtils.getInternalStorageInfo(context);
        long usedStorage = storage.totalBytes - storage.freeBytes;
        // Used bytes are total minus free: with 4,096,000,000 total and 1,024,000,000 free, used
        // is 3,072,000,000. The 100f makes the division floating point, giving 75, and the cast
        // truncates, so 74.9 would show as 74.
        arcStore.setProgress((int) (usedStorage * 100f / storage.totalBytes));
        capacity.setText(StorageUtils.formatStorageSize(usedStorage) + " / " + StorageUtils.formatStorageSize(storage.totalBytes));

        long totalMemory = AppUtils.getTotalMemory(context);
        // With available memory at a fifth of the total, used is four fifths and the gauge below
        // shows 80.
        long usedMemory = totalMemory - AppUtils.getAvailableMemory(context);
        arcProcess.setProgress((int) (usedMemory * 100f / totalMemory));
    }

    void speedUp() {
        open(new PhoneBoostFragment());
    }

    void rubbishClean() {
        open(new CleanJunkFragment());
    }

    void coolCpu() {
        open(new CpuCoolerFragment());
    }

    void SoftwareManage() {
        open(new AppManagerFragment());
    }

    /**
     * replace takes out the main screen, and addToBackStack records that, so back or
     * clearBackStack undoes it and this screen shows again.
     */
    private void open(Fragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
