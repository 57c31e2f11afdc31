/*
 * Displays a read-only list of app icons and labels, reusing the app-memory row layout with its
 * size label and selection button hidden. No row reacts to taps, and the list is held by
 * reference, so the owner has to notify the adapter after changing it.
 */
package evvovel.jcleaner.adapter;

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

import evvovel.jcleaner.model.IconLabel;

public class CpuCoolerAdapter extends RecyclerView.Adapter<CpuCoolerAdapter.ViewHolder> {
    private List<IconLabel> items;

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
            // Hidden once per holder, as no row in this list shows a size.
            appMemory.setVisibility(View.INVISIBLE);
        }
    }

    public CpuCoolerAdapter(List<IconLabel> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IconLabel item = items.get(position);
        holder.appIcon.setImageDrawable(item.getIcon());
        holder.appName.setText(item.getLabel());

        // Hidden on every bind, since the shared row layout carries a selection button this list
        // does not use.
        holder.selected.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_memory, parent, false));
    }
}
