/*
 * Reads audio tracks, and the folders that hold them, from the MediaStore external files table as
 * a MusicRepository. loadTracks lists the audio rows under one parent folder as AudioItem values
 * ordered by title_key. loadFolders groups audio rows by parent and counts them, then queries each
 * parent's own row for its title to build CategoryItem folder entries. Both methods print and
 * swallow exceptions and return whatever they gathered. Each cursor is closed whether its loop
 * ends normally or throws.
 */
package app.core;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public final class MediaStoreMusicSource implements MusicRepository {

    public final Context context;

    public MediaStoreMusicSource(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public List loadTracks(long folderId) {
        Cursor cursor;
        // This list is returned on every path, so callers get an empty or partial list instead of
        // an exception.
        List files = new ArrayList();
        try {
            // folderId is concatenated into the selection as a number, so for folderId 42 the
            // clause matches parent = 42 with a MIME type that starts with audio or equals
            // application/ogg.
            cursor = this.context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "title"}, KotlinExtensions2.trimIndent("\n                    parent = " + folderId + " AND\n                    (\n                        mime_type LIKE 'audio%' OR\n                        mime_type LIKE 'application/ogg'\n                    )\n                "), null, "title_key");
            // ContentResolver.query may return null; the method then returns the empty list.
            if (cursor == null) {
                return files;
            }
            try {
                // Positioning before the first row makes the moveToNext loop visit every row,
                // starting with the first.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // The per-row try means a row with a missing column or a null title is printed
                    // and skipped while the remaining rows still load.
                    try {
                        // The row's id from the files table is appended to the audio media
                        // collection URI, giving the track's audio content URI.
                        Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                        Intrinsics.checkNotNullExpressionValue(trackUri, "withAppendedId(...)");
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        Intrinsics.checkNotNull(title);
                        files.add(new AudioItem(trackUri, title, null, null, false, 28, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                KotlinUnit unit = KotlinUnit.INSTANCE;
            } catch (Throwable t) {
                try {
                    throw t;
                } finally {
                    CloseableUtils.closeFinally(cursor, t);
                }
            }
            CloseableUtils.closeFinally(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    @Override
    public List loadFolders() {
        Cursor cursor;
        List files = new ArrayList();
        // media_type 2 is MediaStore's audio file type, and COUNT(_data) yields each parent's
        // number of audio rows under the alias dataCount.
        try {
            // The selection closes the WHERE clause early so that rows are grouped by their parent folder
            cursor = this.context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"parent", "COUNT(_data) AS dataCount"}, "media_type = 2\n) GROUP BY (parent", null, "title");
            if (cursor == null) {
                return files;
            }
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        long parentId = cursor.getLong(cursor.getColumnIndexOrThrow("parent"));
                        int trackCount = cursor.getInt(cursor.getColumnIndexOrThrow("dataCount"));
                        // A second query per folder reads the parent's own row by its id to get
                        // the folder title, so N folders cost N extra queries.
                        Cursor folderCursor = this.context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), parentId), new String[]{"title"}, null, null, null);
                        // A null cursor means this folder is skipped and produces no entry.
                        if (folderCursor != null) {
                            try {
                                folderCursor.moveToPosition(-1);
                                while (folderCursor.moveToNext()) {
                                    try {
                                        String title = folderCursor.getString(folderCursor.getColumnIndexOrThrow("title"));
                                        // A folder whose row has a null title is left out;
                                        // otherwise each title row adds one CategoryItem carrying
                                        // the grouped track count.
                                        if (title != null) {
                                            files.add(new CategoryItem(CategoryType.Folder, parentId, title, trackCount));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                KotlinUnit unit = KotlinUnit.INSTANCE;
                            } catch (Throwable t) {
                                try {
                                    throw t;
                                } finally {
                                    CloseableUtils.closeFinally(folderCursor, t);
                                }
                            }
                            CloseableUtils.closeFinally(folderCursor, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                KotlinUnit unit2 = KotlinUnit.INSTANCE;
            } catch (Throwable t) {
                try {
                    throw t;
                } finally {
                    CloseableUtils.closeFinally(cursor, t);
                }
            }
            CloseableUtils.closeFinally(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }
}
