/*
 * Lists the installed apps, loads them on a background thread, and lets the user open or uninstall
 * each entry. The adapter starts on an empty list. When loading finishes, apps is reassigned to
 * the result and the same list goes to the adapter, so click positions index into apps. An
 * uninstall click stores its position and starts the system delete screen with request code 11.
 * onActivityResult reads that position back, checks whether the package still exists, and removes
 * the row from apps and the adapter only if the package is gone.
 */
package evvovel.jcleaner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import evvovel.jcleaner.BaseFragment;
import evvovel.jcleaner.R;
import evvovel.jcleaner.adapter.AppManagerAdapter;
import evvovel.jcleaner.model.ItemInfo;
import evvovel.jcleaner.utils.AppUtils;

public class AppManagerFragment extends BaseFragment {

    @BindView(R.id.list_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_loading)
    View layoutLoading;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private AppManagerAdapter adapter;
    private List<ItemInfo> apps;
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_manager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> clearBackStack());

        apps = new ArrayList<>();
        // Built before loading so the RecyclerView has an adapter at once; the loading view stays
        // visible until onPostExecute hides it.
        adapter = new AppManagerAdapter(apps);
        adapter.setListener(new AppManagerAdapter.AppActionListener() {

            @Override
            public void onOpenClick(int position) {
                // The item's summary is used as the package name, both here and for uninstall.
                startActivity(context.getPackageManager().getLaunchIntentForPackage(apps.get(position).summary));
            }

            @Override
            public void onUninstallClick(int position) {
                // onActivityResult receives no position, so it reads this field to know which
                // package to check.
                selectedPosition = position;
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DELETE);
                i.setData(Uri.parse("package:" + apps.get(position).summary));
                startActivityForResult(i, 11);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        // Runs on the thread pool executor rather than AsyncTask's default serial one, so it does
        // not wait behind other tasks.
        new AsyncTask<Void, Void, List<ItemInfo>>() {

            @SuppressLint("StaticFieldLeak")
            @Override
            public List<ItemInfo> doInBackground(Void... params) {
                return AppUtils.getInstalledApps();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onPostExecute(List<ItemInfo> result) {
                layoutLoading.setVisibility(View.GONE);
                apps = result;
                adapter.replaceItems(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not consulted; the package's presence decides, and
        // NameNotFoundException means the uninstall went through.
        boolean isAppInstalled = true;
        try {
            getActivity().getPackageManager().getPackageInfo(apps.get(selectedPosition).summary, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException exception) {
            isAppInstalled = false;
            exception.printStackTrace();
        }

        // Remove the entry only when the uninstall actually took place
        if (requestCode == 11) {
            if (selectedPosition != -1 && !isAppInstalled) {
                apps.remove(selectedPosition);
                adapter.removeItem(selectedPosition);
                // Reset so a later result cannot remove another row for the same click.
                selectedPosition = -1;
            }
        }
    }
}
