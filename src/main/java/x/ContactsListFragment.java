/*
 * Shows contacts through a SimpleCursorAdapter over a ContactsContract query. It reloads when the
 * view appears, when the READ_CONTACTS request returns or when search changes the query. Each load
 * swaps in a new cursor, closes the old one and tells the host the selection is cleared. A tap
 * turns the row's id and lookup key into a lookup URI. The host activity must implement
 * ContactsListListener or the casts throw.
 */
package x;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import util.CollectionUtil;

/**
 * The phone's contacts by name, or those the contacts provider finds for search(query). A tap hands
 * the contact's lookup URI to the activity, which implements ContactsListListener.
 */
public class ContactsListFragment extends ListFragment {

    public interface ContactsListListener {
        void onContactSelected(Uri uri);

        /** The list was (re)loaded; nothing is selected. */
        void onSelectionCleared();
    }

    /**
     * Column order matters: onListItemClick reads _ID at index 0 and LOOKUP_KEY at index 1.
     * CursorAdapter also requires the _ID column.
     */
    private static final String[] PROJECTION = {Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME_PRIMARY};

    /**
     * A null or blank query means no filter.
     */
    private String query;

    /**
     * Registered as a field initializer because launchers must exist before the fragment is
     * created. load runs on either answer and checks the permission itself.
     */
    private final ActivityResultLauncher<String> permissionRequest = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> load());

    /**
     * Narrows the list to the contacts matching the query; an empty query shows them all. May be
     * called before the list is shown.
     */
    public void search(String query) {
        this.query = query;
        // Without a view there is no list to fill, so the query is only stored and the first load
        // picks it up.
        if (getView() != null) {
            load();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasPermission()) {
            load();
        } else {
            permissionRequest.launch(Manifest.permission.READ_CONTACTS);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void load() {
        if (!hasPermission()) {
            // Without permission the list is shown empty instead of staying on its progress
            // indicator.
            setListShown(true);
            return;
        }
        // Example: " Ann " is trimmed to "Ann" and URI-encoded as the filter URI's last path
        // segment.
        Uri uri = CollectionUtil.isBlank(query) ? Contacts.CONTENT_URI
                : Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(query.trim()));
        // Sorted by display name. The query runs on the calling thread.
        Cursor cursor = requireContext().getContentResolver().query(uri, PROJECTION, null, null, Contacts.DISPLAY_NAME_PRIMARY);
        // Closes the previous adapter's cursor before the new adapter replaces it, so only one
        // cursor stays open.
        closeCursor();
        setListAdapter(new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_1, cursor,
                new String[]{Contacts.DISPLAY_NAME_PRIMARY}, new int[]{android.R.id.text1}, 0));
        ((ContactsListListener) requireActivity()).onSelectionCleared();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Cursor cursor = ((CursorAdapter) getListAdapter()).getCursor();
        // Skips positions the cursor no longer has.
        if (cursor.moveToPosition(position)) {
            ((ContactsListListener) requireActivity()).onContactSelected(Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1)));
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the cursor with the view, since a later onViewCreated loads a fresh one.
        closeCursor();
        super.onDestroyView();
    }

    private void closeCursor() {
        if (getListAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) getListAdapter()).changeCursor(null);
        }
    }
}
