/*
 * Replaces the spinner's own drop-down. performClick copies the adapter's items into a dialog list
 * whose SearchView filters a separate ArrayAdapter, and tapping an entry selects the matching item
 * in the spinner and closes the dialog. The text given to setTitle heads the dialog, and with no
 * adapter the normal spinner behaviour applies.
 */
package com.selnenor.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.selnenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner whose pick list opens in a dialog with a search box that filters the adapter's items.
 */
public class SearchableSpinner extends Spinner {

    private String title;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        // Items are copied on every open, so the dialog reflects the adapter's current contents.
        final List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.searchable_list_dialog, null);
        // The list gets its own copy, so filtering never touches the positions of items.
        final ArrayAdapter<Object> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(items));
        ListView listItems = view.findViewById(R.id.listItems);
        listItems.setAdapter(listAdapter);
        final SearchView search = view.findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // ArrayAdapter's filter matches the query against each item's toString text and
                // updates the list when it finishes.
                listAdapter.getFilter().filter(newText);
                return true;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.close, null)
                .create();
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A position in the filtered list can differ from the spinner's, so the item is
                // looked up in the unfiltered copy; among equal items, indexOf picks the first.
                setSelection(items.indexOf(listAdapter.getItem(position)));
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true reports the click as handled, so the default drop-down never opens.
        return true;
    }

}
