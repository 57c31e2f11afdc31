/*
 * Wires the fragment's ten bound fields and its clean button to the inflated layout. btn_clean is
 * found once, cast into btnClean and kept in cleanButtonView. Its click listener forwards to
 * doClearJunk, so this binding is what ties doClearJunk to that button. The other views are looked
 * up by id and type; Utils.findRequired* and castView throw with the given description if a view
 * is missing or of another type. unbind detaches the click listener and drops the stored view.
 */
package evvovel.jcleaner.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.ads.nativetemplates.TemplateView;

import evvovel.jcleaner.R;

public class CleanJunkFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can remove the click listener from the same view.
     */
    private View cleanButtonView;

    public CleanJunkFragment_ViewBinding(CleanJunkFragment target, View source) {
        View view = Utils.findRequiredView(source, R.id.btn_clean, "field 'btnClean' and method 'doClearJunk'");
        target.btnClean = Utils.castView(view, R.id.btn_clean, "field 'btnClean'", ImageView.class);
        this.cleanButtonView = view;
        // Butter Knife's debouncing listener ignores further clicks until the first has been
        // handled, so a quick double tap does not call doClearJunk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClearJunk();
            }
        });
        target.imageCleaning = Utils.findRequiredViewAsType(source, R.id.image_cleaning, "field 'imageCleaning'", ImageView.class);
        target.imageScanning = Utils.findRequiredViewAsType(source, R.id.image_scanning, "field 'imageScanning'", ImageView.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_items, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.my_template, "field 'nativeAdLayout'", TemplateView.class);
        target.textJunkSize = Utils.findRequiredViewAsType(source, R.id.text_junk_size, "field 'textJunkSize'", TextView.class);
        target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
        target.textUnitSize = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnitSize'", TextView.class);
    }

    @Override
    public void unbind() {
        cleanButtonView.setOnClickListener(null);
        cleanButtonView = null;
    }
}
