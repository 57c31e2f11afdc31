/*
 * Lists app entries with icon, label, size and a checked state, and passes a tap on any row to an
 * optional ItemClickListener as that row's position at tap time. The item list is held by
 * reference, so changes the owner makes to it or to an item's checked state show only after the
 * owner notifies the adapter.
 */
package evvovel.jcleaner.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.phoneboost.evvovel.jcleaner.R;

import java.util.List;

import evvovel.jcleaner.model.SortableItem;
import evvovel.jcleaner.utils.SizeFormatter;

public class CleanMemoryAdapter extends RecyclerView.Adapter<CleanMemoryAdapter.ViewHolder> {
    private ItemClickListener listener;
    private List<SortableItem> items;

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.appIcon)
        ImageView appIcon;
        @BindView(R.id.appMemory)
        TextView appMemory;
        @BindView(R.id.appName)
        TextView appName;
        @BindView(R.id.app_selected)
        RadioButton selected;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int i);
    }

    public CleanMemoryAdapter(List<SortableItem> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SortableItem item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getLabel());
        // From Android O on, the size label and selection button are hidden and only icon and name
        // show; earlier versions show the formatted size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.appMemory.setVisibility(View.INVISIBLE);
            holder.selected.setVisibility(View.INVISIBLE);
        } else {
            holder.appMemory.setText(SizeFormatter.formatSize(item.getSize()));
        }
        // The checked state is set on every version, even where the button is hidden.
        holder.selected.setChecked(item.isChecked());
        // The whole row is the tap target, and its position is read at tap time so it stays right
        // after list changes.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_memory, parent, false));
    }
}
