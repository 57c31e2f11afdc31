/*
 * Connects CpuCoolerFragment's view fields to views in the inflated layout and forwards taps on
 * the cool button to onCoolDown. The constructor looks up each required view by id and casts it to
 * the field's type, so a missing or mistyped view fails at construction. unbind later detaches the
 * single click listener it installed.
 */
package evvovel.jcleaner.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.ads.nativetemplates.TemplateView;

import evvovel.jcleaner.R;

public class CpuCoolerFragment_ViewBinding implements Unbinder {
    private View coolDownView;

    public CpuCoolerFragment_ViewBinding(final CpuCoolerFragment target, View source) {
        target.scanCpu = Utils.findRequiredViewAsType(source, R.id.scanCpu, "field 'scanCpu'", ImageView.class);
        // The description names both the field and the click method, and it appears in the error
        // if the view is missing.
        View view = Utils.findRequiredView(source, R.id.btnCoolDown, "field 'btnCoolDown' and method 'onCoolDown'");
        target.btnCoolDown = Utils.castView(view, R.id.btnCoolDown, "field 'btnCoolDown'", ImageView.class);
        // Kept so that unbind can detach the click listener.
        coolDownView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, on top of the busy
        // check in onCoolDown.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoolDown();
            }
        });
        target.fallSnow = Utils.findRequiredViewAsType(source, R.id.fallSnow, "field 'fallSnow'", ImageView.class);
        target.lineProgress = Utils.findRequiredViewAsType(source, R.id.lineProgress, "field 'lineProgress'", CircleProgressBar.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_ad, "field 'nativeAdLayout'", TemplateView.class);
        target.snowContainer = Utils.findRequiredViewAsType(source, R.id.snowContainer, "field 'snowContainer'", ScrollView.class);
        target.solidLineProgress = Utils.findRequiredViewAsType(source, R.id.solidLineProgress, "field 'solidLineProgress'", CircleProgressBar.class);
        target.textStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
        target.textTemp = Utils.findRequiredViewAsType(source, R.id.textTemp, "field 'textTemp'", TextView.class);
        target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.textTempUnit, "field 'textTempUnit'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the listener is removed; the fragment's view fields keep their references, apart
        // from nativeAdLayout, which CpuCoolerFragment.onDestroyView clears itself.
        coolDownView.setOnClickListener(null);
        coolDownView = null;
    }
}
