/*
 * Assigns the fragment's three bound fields by looking up each id in the inflated view;
 * Utils.findRequired* throws with the given description if a view is absent or of the wrong type.
 */
package evvovel.jcleaner.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import evvovel.jcleaner.R;

public class AppManagerFragment_ViewBinding implements Unbinder {

    public AppManagerFragment_ViewBinding(AppManagerFragment target, View source) {
        target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_items, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    /**
     * No listeners were attached during binding, so nothing needs releasing.
     */
    @Override
    public void unbind() {

    }
}
