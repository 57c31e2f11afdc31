/*
 * Connects the image, size text, name and selection button of one junk-file row to the fields of
 * CleanJunkAdapter.JunkInfoViewHolder, looking each id up inside the row view.
 */
package evvovel.jcleaner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.phoneboost.evvovel.jcleaner.R;

public class CleanJunkAdapter$JunkInfoViewHolder_ViewBinding implements Unbinder {
    public CleanJunkAdapter$JunkInfoViewHolder_ViewBinding(CleanJunkAdapter.JunkInfoViewHolder target, View source) {
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        // The name and selection fields use the junk_name and junk_selected ids, so a file row
        // layout must carry those ids, not the group ones.
        target.name = Utils.findRequiredViewAsType(source, R.id.junk_name, "field 'name'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.junk_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    public void unbind() {

    }
}
