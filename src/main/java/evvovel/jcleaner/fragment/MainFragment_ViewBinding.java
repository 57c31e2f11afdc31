/*
 * Binds MainFragment's toolbar, two ArcProgress gauges and capacity text, and wires four tiles to
 * its speedUp, rubbishClean, coolCpu and SoftwareManage methods. Each tile view is kept in a
 * field, so that unbind can detach its listener and clear both the fragment's fields and the
 * fragment reference.
 */
package evvovel.jcleaner.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import evvovel.jcleaner.R;
import evvovel.jcleaner.widget.circleprogress.ArcProgress;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so that unbind can clear the fields it assigned.
     */
    private MainFragment target;
    private View AutoStartView;
    private View RubbishCleanView;
    private View SoftwareView;
    private View SpeedUpView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.arcStore = Utils.findRequiredViewAsType(source, R.id.arc_store, "field 'arcStore'", ArcProgress.class);
        target.arcProcess = Utils.findRequiredViewAsType(source, R.id.arc_process, "field 'arcProcess'", ArcProgress.class);
        target.capacity = Utils.findRequiredViewAsType(source, R.id.tvCapacity, "field 'capacity'", TextView.class);
        // One local variable is reused for all four tiles; each view is saved to its own field
        // before the next lookup.
        View view = Utils.findRequiredView(source, R.id.SpeedUp, "method 'speedUp'");
        SpeedUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.speedUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.RubbishClean, "method 'rubbishClean'");
        RubbishCleanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rubbishClean();
            }
        });
        // The AutoStart id is wired to coolCpu; the method is not named after the id.
        view = Utils.findRequiredView(source, R.id.AutoStart, "method 'coolCpu'");
        AutoStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.coolCpu();
            }
        });
        view = Utils.findRequiredView(source, R.id.Software, "method 'SoftwareManage'");
        SoftwareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.SoftwareManage();
            }
        });
    }

    /**
     * Clears the fragment's fields and detaches the tiles' listeners, so the fragment kept on the
     * back stack holds no destroyed view.
     */
    @Override
    public void unbind() {
        target.toolbar = null;
        target.arcStore = null;
        target.arcProcess = null;
        target.capacity = null;
        target = null;
        // Listeners are detached through the saved views, because the fragment has no fields for
        // these tiles.
        SpeedUpView.setOnClickListener(null);
        SpeedUpView = null;
        RubbishCleanView.setOnClickListener(null);
        RubbishCleanView = null;
        AutoStartView.setOnClickListener(null);
        AutoStartView = null;
        SoftwareView.setOnClickListener(null);
        SoftwareView = null;
    }
}
