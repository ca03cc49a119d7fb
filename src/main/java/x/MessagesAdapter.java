/*
 * Reuses the notifications adapter's dot and source line and swaps the two lines through its bind
 * hook.
 */
package x;

import android.content.Context;

import java.util.List;

/**
 * Rows of the history's messages page: the text first, the app and the time below it.
 */
public class MessagesAdapter extends NotificationsAdapter {

    public MessagesAdapter(Context context, List<AppMessage> messages) {
        super(context, messages);
    }

    /**
     * This hook never hides the second line, which always holds the source.
     */
    @Override
    protected void bind(RowHolder holder, String text, String source) {
        holder.first.setText(text);
        holder.second.setText(source);
    }
}
