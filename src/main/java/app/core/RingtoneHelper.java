/*
 * Looks up ringtone titles and lists ringtone URIs through RingtoneManager, caching titles by URI.
 * getTitle reads through that cache, and preloadTitles fills it in bulk but only while it is still
 * empty. getRingtoneUris builds a URI list for one ringtone type; it returns an empty list for an
 * invalid type or when no cursor can be obtained.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class RingtoneHelper {
    public final Context context;
    public final CacheMap titleCache;

    public RingtoneHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.titleCache = new CacheMap(16);
    }

    public final String getTitle(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The silent URI is answered from a string resource before the cache is consulted, and
        // that title is never cached.
        if (Intrinsics.areEqual(SilentRingtone.uri(), uri)) {
            String string = this.context.getString(R.string.urp_silent_ringtone_title);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }
        String title = (String) this.titleCache.get(uri);
        if (title == null) {
            Ringtone ringtone = RingtoneManager.getRingtone(this.context, uri);
            // A missing ringtone or a null title falls back to the unknown-title string; that
            // fallback is cached too, so the URI is not looked up again.
            if (ringtone == null || (title = ringtone.getTitle(this.context)) == null) {
                title = this.context.getString(R.string.urp_unknown_ringtone_title);
            }
            this.titleCache.put(uri, title);
        }
        return title;
    }

    public final List getRingtoneUris(int type) {
        if (!RingtoneTypes.isValid(type)) {
            return CollectionsKt.emptyList();
        }
        List<Uri> list = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(this.context);
        manager.setType(type);
        int position = 0;
        Cursor cursor;
        try {
            cursor = manager.getCursor();
            Intrinsics.checkNotNull(cursor);
        } catch (Exception e) {
            cursor = new MatrixCursor(new String[0]);
        }
        int count = cursor.getCount();
        for (; position < count; position++) {
            // Each cursor position from 0 to count minus 1 maps to one URI, in cursor order.
            Uri ringtoneUri = manager.getRingtoneUri(position);
            Intrinsics.checkNotNullExpressionValue(ringtoneUri, "getRingtoneUri(...)");
            list.add(ringtoneUri);
        }
        cursor.close();
        return list;
    }

    public final void preloadTitles(List<? extends Number> types) {
        Intrinsics.checkNotNullParameter(types, "types");
        // Runs only on an empty cache, so once any title has been cached, later calls do nothing.
        if (this.titleCache.isEmpty()) {
            for (Number number : types) {
                int type = number.intValue();
                if (RingtoneTypes.isValid(type)) {
                    RingtoneManager manager = new RingtoneManager(this.context);
                    manager.setType(type);
                    // try-with-resources closes the cursor; any throwable for this type is
                    // swallowed, keeping the entries already stored and moving on to the next
                    // type.
                    try (Cursor cursor = manager.getCursor()) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Column index 1 is read as the title for the row at the current
                            // position.
                            String title = cursor.getString(1);
                            Uri ringtoneUri = manager.getRingtoneUri(cursor.getPosition());
                            this.titleCache.put(ringtoneUri, title);
                            cursor.moveToNext();
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }
}
