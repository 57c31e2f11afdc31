/*
 * Shows junk-scan results as a two-level expandable list: each ItemGroup is a header row and each
 * JunkFile in it is a child row. Selection lives in the model objects themselves; the click
 * handlers flip group.enabled and junkFile.deletable in place and keep the two in step. Each
 * change goes to the optional JunkSelectionListener as a byte count plus whether it was selected
 * or unselected. Expansion and single-row refreshes go through the shared
 * RecyclerViewExpandableItemManager, so that manager has to be the one wrapping this adapter.
 */
package evvovel.jcleaner.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.phoneboost.evvovel.jcleaner.R;

import java.util.Iterator;
import java.util.List;

import evvovel.jcleaner.model.ItemGroup;
import evvovel.jcleaner.model.JunkFile;
import evvovel.jcleaner.utils.SizeFormatter;

public class CleanJunkAdapter extends AbstractExpandableItemAdapter<CleanJunkAdapter.JunkGroupViewHolder, CleanJunkAdapter.JunkInfoViewHolder> {
    /**
     * Used to expand or collapse groups and to redraw single group or child rows after a selection
     * change.
     */
    public RecyclerViewExpandableItemManager expandableManager;
    private Context context;
    /**
     * Held by reference, not copied: the handlers change these groups and files in place, so the
     * caller sees the selection state directly.
     */
    private List<ItemGroup> groups;
    public JunkSelectionListener listener;

    static class JunkGroupViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.arrow)
        ImageView arrow;
        @BindView(R.id.group_name)
        TextView name;
        @BindView(R.id.group_selected)
        RadioButton selected;
        @BindView(R.id.size)
        TextView size;

        JunkGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class JunkInfoViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.junk_name)
        TextView name;
        @BindView(R.id.junk_selected)
        RadioButton selected;

        JunkInfoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public CleanJunkAdapter(Context context, RecyclerViewExpandableItemManager expandableItemManager, List<ItemGroup> groups) {
        this.expandableManager = expandableItemManager;
        this.context = context;
        this.groups = groups;
        // Stable ids come from getGroupId and getChildId, so group type values must differ between
        // groups and file index values must differ within a group.
        setHasStableIds(true);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.groups.get(groupPosition).type;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).items.get(childPosition).index;
    }

    public void setListener(JunkSelectionListener junkSelectionListener) {
        this.listener = junkSelectionListener;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return this.groups.get(groupPosition).items.size();
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(JunkGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    @Override
    public JunkGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new JunkGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_group, parent, false));
    }

    @Override
    public JunkInfoViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new JunkInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_file, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(JunkGroupViewHolder holder, int groupPosition, int viewType) {
        final ItemGroup group = this.groups.get(groupPosition);
        holder.name.setText(group.title);
        holder.size.setText(SizeFormatter.formatSize(group.totalSize));
        holder.selected.setChecked(group.enabled);
        // Group selection toggle: a group whose totalSize is 0 can never be selected, and its
        // button is simply reset to unchecked.
        holder.selected.setOnClickListener(view -> {
            if (group.totalSize == 0) {
                holder.selected.setChecked(false);
            } else {
                long selectedSize = 0;
                group.enabled = !group.enabled;
                holder.selected.setChecked(group.enabled);
                List<JunkFile> junkFiles = group.items;
                // Every file takes the group's new state; before each is overwritten, the sizes of
                // files that were already selected are added up.
                for (int i = 0; i < junkFiles.size(); i++) {
                    JunkFile junkFile = junkFiles.get(i);
                    if (junkFile.deletable) {
                        selectedSize += junkFile.size;
                    }
                    junkFile.deletable = group.enabled;
                    expandableManager.notifyChildItemChanged(groupPosition, i);
                }
                if (this.listener != null) {
                    listener.onSelectionChanged();
                    // Reported size is the whole group total if no file was selected before the
                    // tap, else the sum of those that were. Example: group on, files of 10, 20 and
                    // 30 bytes with 10 and 30 selected: tapping turns it off and reports 40,
                    // false. Group off with none selected and total 60: tapping reports 60, true.
                    listener.onSelectedSizeChanged(selectedSize == 0 ? group.totalSize : selectedSize, group.enabled);
                }
            }
        });
        // A header tap flips group.checked, which tracks the expanded state here; groups with no
        // files ignore taps.
        holder.itemView.setOnClickListener(view -> {
            if (group.items.size() == 0) {
                return;
            }
            group.checked = !group.checked;
            if (group.checked) {
                expandableManager.expandGroup(groupPosition);
            } else {
                expandableManager.collapseGroup(groupPosition);
            }
        });
        // the arrow is animated only when the expanded state has just changed
        int expandState = holder.getExpandStateFlags();
        if ((ExpandableItemConstants.STATE_FLAG_IS_UPDATED & expandState) != 0) {
            RotateAnimation rotate;
            // Expanding turns the arrow from 360 to 180 degrees around its center, and
            // setFillAfter keeps it there once the 200 ms run ends; collapsing runs the same turn
            // in reverse.
            if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                rotate = new RotateAnimation(360.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                holder.arrow.setAnimation(rotate);
                return;
            }
            rotate = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(200);
            rotate.setFillAfter(true);
            holder.arrow.setAnimation(rotate);
        }
    }

    @Override
    public void onBindChildViewHolder(JunkInfoViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final ItemGroup group = this.groups.get(groupPosition);
        final JunkFile junkFile = group.items.get(childPosition);
        // Category 1 treats the file as a package archive and shows its icon, category 0 uses the
        // icon already stored on the JunkFile, and any other value gets a generic file icon. Java
        // matches cases by value, so placing default before case 0 changes nothing.
        switch (junkFile.category) {
            case 1:
                PackageManager pm = context.getPackageManager();
                // getPackageArchiveInfo returns null when the file cannot be read as a package,
                // which falls back to a fixed mipmap image.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(junkFile.path, 0);
                if (packageInfo != null) {
                    // Pointing both source paths at the file lets loadIcon read the icon's
                    // resources from the archive itself.
                    packageInfo.applicationInfo.sourceDir = junkFile.path;
                    packageInfo.applicationInfo.publicSourceDir = junkFile.path;
                    holder.image.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
                } else {
                    holder.image.setImageResource(R.mipmap.arg);
                }
                holder.name.setText(junkFile.name);
                break;
            default:
                holder.image.setImageResource(R.drawable.ic_junk_file);
                holder.name.setText(junkFile.name);
                break;
            case 0:
                holder.image.setImageDrawable(junkFile.icon);
                holder.name.setText(junkFile.name);
                break;
        }
        holder.info.setText(SizeFormatter.formatSize(junkFile.size));
        holder.selected.setChecked(junkFile.deletable);
        // File selection toggle; afterwards the group's enabled flag is brought in line with its
        // files.
        holder.selected.setOnClickListener(view -> {
            junkFile.deletable = !junkFile.deletable;
            holder.selected.setChecked(junkFile.deletable);
            // The first selected file in an unselected group turns the group on with no need to
            // scan the other files.
            if (!group.enabled && junkFile.deletable) {
                group.enabled = true;
                expandableManager.notifyGroupItemChanged(groupPosition);
                listener.onSelectionChanged();
            } else if (!group.enabled || !junkFile.deletable) {
                // the group stays selected while any of its files is selected
                boolean result = false;
                Iterator<JunkFile> it = group.items.iterator();
                while (it.hasNext()) {
                    if (it.next().deletable) {
                        result = true;
                        break;
                    }
                }
                // Group state and the listener are touched only when the scan result differs, e.g.
                // unselecting the last selected file turns the group off.
                if (result != group.enabled) {
                    group.enabled = result;
                    this.expandableManager.notifyGroupItemChanged(groupPosition);
                    listener.onSelectionChanged();
                }
            }
            if (this.listener != null) {
                // Unlike the group toggle, only this one file's size is reported, and deletable
                // tells whether it was added or taken away.
                listener.onSelectedSizeChanged(junkFile.size, junkFile.deletable);
            }
        });
    }

    /**
     * onSelectionChanged is called when a group's enabled flag changes; onSelectedSizeChanged
     * passes a byte count and true for selected or false for unselected, so a listener can keep a
     * running total by adding or subtracting.
     */
    public interface JunkSelectionListener {
        void onSelectionChanged();

        void onSelectedSizeChanged(long currentSelectedSize, boolean operationIsSelection);
    }
}
