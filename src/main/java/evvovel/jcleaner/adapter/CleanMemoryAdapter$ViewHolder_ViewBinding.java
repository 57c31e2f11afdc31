/*
 * Connects the icon, size label, name and selection button of one memory-list row to the fields of
 * CleanMemoryAdapter.ViewHolder, looking each id up inside the row view.
 */
package evvovel.jcleaner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phoneboost.evvovel.jcleaner.R;

public class CleanMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    public CleanMemoryAdapter$ViewHolder_ViewBinding(CleanMemoryAdapter.ViewHolder target, View source) {
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.appIcon, "field 'appIcon'", ImageView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.appMemory, "field 'appMemory'", TextView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", TextView.class);
        // The selection button uses the app_selected id; CpuCoolerAdapter rows look up the same
        // ids, as both use the same row layout.
        target.selected = Utils.findRequiredViewAsType(source, R.id.app_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    public void unbind() {

    }
}
