package com.welrara.org.fengmap.weight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.welrara.org.R;

/**
 * 地图搜索栏: an input with a drop-down of suggestions. Each text change the user makes is
 * passed to OnSearchResultCallback, which searches and sets (or updates) the adapter; picking a
 * suggestion goes to the OnItemClickListener.
 */
public class SearchBar extends LinearLayout {

    public interface OnSearchResultCallback {
        /** 输入内容变化 */
        void onSearchCallback(String value);
    }

    private AutoCompleteTextView completeText;
    private OnSearchResultCallback onSearchResultCallback;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout is attached as this view's child, stacked vertically.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_map_search_bar, this, true);
        completeText = (AutoCompleteTextView) findViewById(R.id.map_search_text);
        completeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Picking a suggestion puts its name in the field: that is not a new search.
                if (completeText.isPerformingCompletion())
                    return;
                // Text is trimmed first, so input made only of spaces sends an empty keyword.
                if (onSearchResultCallback != null)
                    onSearchResultCallback.onSearchCallback(s.toString().trim());
            }
        });
    }

    public void setOnSearchResultCallback(OnSearchResultCallback callback) {
        onSearchResultCallback = callback;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener receives the drop-down list as parent, so getItemAtPosition returns the
        // adapter's item.
        completeText.setOnItemClickListener(listener);
    }

    /**
     * Exposed so callers can close the keyboard against this field's window.
     */
    public AutoCompleteTextView getCompleteText() {
        return completeText;
    }

    /**
     * Sets the suggestions. The field filtered the current text before the first adapter was
     * there, so the drop-down is shown here; later changes of the adapter's data refresh it.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        completeText.setAdapter(adapter);
        // enoughToFilter compares the text length with the field's threshold. Below the threshold
        // the drop-down stays closed.
        if (completeText.enoughToFilter())
            completeText.showDropDown();
    }
}
