/*
 * Connects the arrow, title, selection button and size label of a junk-group header row to the
 * fields of CleanJunkAdapter.JunkGroupViewHolder, looking each id up inside the row view.
 */
package evvovel.jcleaner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phoneboost.evvovel.jcleaner.R;

public class CleanJunkAdapter$JunkGroupViewHolder_ViewBinding implements Unbinder {
    public CleanJunkAdapter$JunkGroupViewHolder_ViewBinding(CleanJunkAdapter.JunkGroupViewHolder target, View source) {
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
        // The name field is looked up under group_name, so the header layout must carry that id,
        // apart from the junk_name id used by file rows.
        target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.group_selected, "field 'selected'", RadioButton.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
