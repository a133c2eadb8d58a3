/*
 * Adapts a cursor of saved searches to a plain one-line list, reading only the suggestion text
 * column. The caller swaps in new cursors through refill. The flag 0 means the adapter does not
 * requery or watch the cursor for changes by itself.
 */
package com.norlelio.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Lists recent search queries, one text row per suggestion.
 */
public class SearchSuggestionAdapter extends CursorAdapter {

    public SearchSuggestionAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The list's own context carries the search field's theme, so the text reads on its popup.
        return LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    /**
     * Reads SUGGEST_COLUMN_TEXT_1 of the current row into the TextView that simple_list_item_1
     * inflates.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    }

    /**
     * The old cursor is closed.
     */
    public void refill(Context context, Cursor cursor) {
        changeCursor(cursor);
    }

}
