/*
 * Shows installed-app entries in a RecyclerView, one row per entry with icon, name, formatted
 * size, a last-modified date and open and uninstall buttons. The adapter keeps its own list,
 * filled by the constructor and replaceItems and shrunk by removeItem, and each change notifies
 * the view. Button taps are handed on to an optional AppActionListener as the row's position at
 * tap time.
 */
package evvovel.jcleaner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.phoneboost.evvovel.jcleaner.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evvovel.jcleaner.model.ItemInfo;
import evvovel.jcleaner.utils.SizeFormatter;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.ViewHolder> {
    private AppActionListener listener;
    /**
     * Separate list: entries are added from the caller's list, so later adds or removals on the
     * caller's list do not show here.
     */
    private List<ItemInfo> items = new ArrayList<>();
    /**
     * Pattern gives a month abbreviation, two-digit day and four-digit year, in the device's
     * default locale.
     */
    private SimpleDateFormat dateFormat;

    public interface AppActionListener {
        void onUninstallClick(int position);
        void onOpenClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.appDate)
        TextView appDate;
        @BindView(R.id.appIcon)
        ImageView appIcon;
        @BindView(R.id.appMemory)
        TextView appMemory;
        @BindView(R.id.appName)
        TextView appName;
        @BindView(R.id.btnOpenApp)
        ImageView btnOpenApp;
        @BindView(R.id.btnUninstall)
        ImageView btnUninstall;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public AppManagerAdapter(List<ItemInfo> items) {
        this.items.addAll(items);
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    public void setListener(AppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * position must lie in 0..size-1, or List.remove throws; notifyItemRemoved animates just that
     * row and shifts the rows below instead of rebinding all.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ItemInfo item = items.get(position);
        holder.appIcon.setImageDrawable(item.icon);
        holder.appName.setText(item.name);
        holder.appMemory.setText(SizeFormatter.formatSize(item.sizeBytes));
        holder.appDate.setText(dateFormat.format(item.lastModified));

        // The handlers read getAdapterPosition at tap time rather than the bound position, so taps
        // stay correct after rows above were removed; listener is also read at tap time, so
        // setListener may come after binding.
        holder.btnOpenApp.setOnClickListener(view -> {
            if (listener != null) {
                listener.onOpenClick(holder.getAdapterPosition());
            }
        });

        holder.btnUninstall.setOnClickListener(view -> {
            if (listener != null) {
                listener.onUninstallClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_manager, parent, false));
    }

    /**
     * Clears and refills the same list, then redraws every row with no per-row animation.
     */
    public void replaceItems(List<ItemInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
