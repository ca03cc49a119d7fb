/*
 * Binds each AppItem to a row showing its label and a checkbox icon, and forwards taps and long
 * presses with the row's position to an OnAppClickListener. The checkbox state comes only from
 * membership in selectedItems, which the adapter never observes.
 */
package x;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of LED sources (layout image_textview) with a check mark on the selected ones. The
 * selection is the list itself: the screen adds and removes items and then asks for a redraw.
 */
public class AppSelectionAdapter extends RecyclerView.Adapter<AppSelectionAdapter.ViewHolder> {

    private final Activity activity;
    private final List<AppItem> items;
    /**
     * contains relies on AppItem equality, which is identity because AppItem does not override
     * equals. The same instances held in items must therefore be added.
     */
    private final List<AppItem> selectedItems = new ArrayList<>();
    private OnAppClickListener clickListener;

    public AppSelectionAdapter(Activity activity, List<AppItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Returns the live list, not a copy, so changes made through it decide the check marks on the
     * next bind.
     */
    public List<AppItem> getSelectedItems() {
        return selectedItems;
    }

    public AppItem getItem(int position) {
        return items.get(position);
    }

    public void setClickListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.image_textview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppItem item = items.get(position);
        holder.label.setText(item.label);
        // The check state is recomputed on every bind, so a recycled row never keeps an old mark.
        // contains scans the list for each row.
        holder.check.setImageResource(selectedItems.contains(item)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final ImageView check;

        ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.textView);
            check = view.findViewById(R.id.imageView);
            // The listener is read at click time, so it may be set or replaced after rows exist.
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a pending layout
            // change and is passed on as it is.
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(getAdapterPosition(), v);
                }
            });
            // A long press counts as handled only when a listener exists and returns true.
            // Otherwise false lets the system continue as usual.
            view.setOnLongClickListener(v -> clickListener != null && clickListener.onLongClick(getAdapterPosition(), v));
        }
    }
}
