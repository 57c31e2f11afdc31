/*
 * Connects the six views of one row of the app list to the matching fields of
 * AppManagerAdapter.ViewHolder, looking each one up by its id inside the row view that was passed
 * in.
 */
package evvovel.jcleaner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phoneboost.evvovel.jcleaner.R;

public class AppManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Each findRequiredViewAsType call needs the id to exist under source and the view found to be
     * of the given class, or construction fails with the quoted field name in the error message.
     */
    public AppManagerAdapter$ViewHolder_ViewBinding(AppManagerAdapter.ViewHolder target, View source) {
        target.appDate = Utils.findRequiredViewAsType(source, R.id.appDate, "field 'appDate'", TextView.class);
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.appIcon, "field 'appIcon'", ImageView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.appMemory, "field 'appMemory'", TextView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", TextView.class);
        target.btnOpenApp = Utils.findRequiredViewAsType(source, R.id.btnOpenApp, "field 'btnOpenApp'", ImageView.class);
        target.btnUninstall = Utils.findRequiredViewAsType(source, R.id.btnUninstall, "field 'btnUninstall'", ImageView.class);
    }

    @Override
    public void unbind() {

    }
}
