package br.com.mauker.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for br.com.mauker's MaterialSearchView (materialsearchview, not served here): a search
 * bar with one text field, hidden until opened; the keyboard's search action submits the query.
 * The members the app calls; it keeps no past queries and has no voice button.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewOpened();

        void onSearchViewClosed();
    }

    private final EditText input;
    private OnQueryTextListener queryListener;
    private SearchViewListener viewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setBackgroundColor(Color.WHITE);
        input.setTextColor(Color.BLACK);
        input.setOnEditorActionListener((view, actionId, event) -> {
            submit();
            return true;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    /** The real view offers past queries; this one has none to keep. */
    public void setShouldKeepHistory(boolean keepHistory) {
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        viewListener = listener;
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void openSearch() {
        if (!isOpen()) {
            setVisibility(VISIBLE);
            input.requestFocus();
            if (viewListener != null) {
                viewListener.onSearchViewOpened();
            }
        }
    }

    public void closeSearch() {
        if (isOpen()) {
            setVisibility(GONE);
            input.setText("");
            if (viewListener != null) {
                viewListener.onSearchViewClosed();
            }
        }
    }

    public void setQuery(CharSequence query, boolean submit) {
        input.setText(query);
        input.setSelection(input.length());
        if (submit) {
            submit();
        }
    }

    private void submit() {
        if (queryListener != null) {
            // This stub ignores the listener's return value, so the view stays open after every
            // submit and nothing happens with no listener; in the library, a false return or a
            // missing listener makes the view close itself and clear its text.
            queryListener.onQueryTextSubmit(input.getText().toString());
        }
    }
}
