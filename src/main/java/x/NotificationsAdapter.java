/*
 * Binds a list of stored notifications to two-line platform rows. Each bind builds a fresh
 * coloured dot, looks up the app's display name and formats the time. It then hands the text and
 * the source line to the overridable bind hook, which MessagesAdapter uses to put the lines the
 * other way round. The list is held as given, so its order and contents are what the rows show.
 */
package x;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import util.CollectionUtil;

/**
 * Rows of the history's notifications page, in the order given: a dot in the LED colour, the app
 * and the time, and below them the text where one was stored.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.RowHolder> {
    protected final Context context;
    private final List<? extends AppNotification> items;

    public NotificationsAdapter(Context context, List<? extends AppNotification> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        AppNotification item = items.get(position);
        // A new drawable is built on every bind, so a recycled row never keeps the dot of another
        // item's colour.
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        int size = CollectionUtil.dpToPx(12, context);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        dot.getPaint().setColor(item.color);
        holder.first.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null);
        // The padding is half the dot's size: for example, a 12 dp dot that comes to 24 px gets 12
        // px of padding.
        holder.first.setCompoundDrawablePadding(size / 2);
        // The source line is the app label, a comma, then the date and time formatted for the
        // device's locale.
        String source = appLabel(item.appPackage) + ", "
                + DateUtils.formatDateTime(context, item.time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        bind(holder, item.text, source);
    }

    protected void bind(RowHolder holder, String text, String source) {
        holder.first.setText(source);
        holder.second.setText(text);
        // Only null hides the text line; an empty string keeps it shown. A recycled row that was
        // hidden is shown again when its new item has text.
        holder.second.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String appLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView first;
        final TextView second;

        RowHolder(View row) {
            super(row);
            first = row.findViewById(android.R.id.text1);
            second = row.findViewById(android.R.id.text2);
        }
    }
}
