/*
 * Connects the icon, size label, name and selection button of one CPU list row to the fields of
 * CpuCoolerAdapter.ViewHolder, looking each id up inside the row view.
 */
package evvovel.jcleaner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phoneboost.evvovel.jcleaner.R;

public class CpuCoolerAdapter$ViewHolder_ViewBinding implements Unbinder {
    public CpuCoolerAdapter$ViewHolder_ViewBinding(CpuCoolerAdapter.ViewHolder target, View source) {
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.appIcon, "field 'appIcon'", ImageView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.appMemory, "field 'appMemory'", TextView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", TextView.class);
        // The ids match those of CleanMemoryAdapter, since both adapters inflate item_app_memory.
        target.selected = Utils.findRequiredViewAsType(source, R.id.app_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    public void unbind() {

    }
}
