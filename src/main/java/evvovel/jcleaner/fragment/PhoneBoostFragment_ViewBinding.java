/*
 * Connects PhoneBoostFragment's annotated fields to views found in the layout and routes btn_clear
 * clicks to doCleanMemory; unbind removes that click wiring again.
 */
package evvovel.jcleaner.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.ads.nativetemplates.TemplateView;

import evvovel.jcleaner.R;

public class PhoneBoostFragment_ViewBinding implements Unbinder {

    /**
     * Kept so unbind can detach the listener from the same view it was set on.
     */
    private View btnClearView;

    /**
     * Every lookup is required: Butterknife's Utils throws IllegalStateException naming the field
     * when an id is missing or has the wrong view type, so a layout change fails at bind time.
     */
    public PhoneBoostFragment_ViewBinding(final PhoneBoostFragment target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'doCleanMemory'");
        target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
        btnClearView = view;
        // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
        // thread, so a quick double tap calls doCleanMemory once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doCleanMemory();
            }
        });

        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.v_card, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", TemplateView.class);
        target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'textSize'", TextView.class);
        target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
        target.textUnit = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'textUnit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        btnClearView.setOnClickListener(null);
        btnClearView = null;
    }
}
