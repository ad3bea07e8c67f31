/*
 * Backs an autocomplete field of note strings. Rows are drawn from `suggestions`, which only
 * PhysFilter fills, not from the list handed to ArrayAdapter, so nothing shows until a filter pass
 * runs. A filter pass copies `items` and keeps case-insensitive substring matches. publishResults
 * then replaces `suggestions` and `originalList` with those matches. Each row's delete icon
 * removes its text from all three lists and from the SQLite notes store, then refreshes the view.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * The caller's list, also given to the superclass; deletions change it in place.
     */
    private List<String> items;
    private ArrayList<String> suggestions;
    /**
     * Starts as a copy of items and is overwritten with the matches after every pass that finds
     * any.
     */
    private ArrayList<String> originalList;
    protected PhysFilter filter;
    private Context context;

    public NotesAdapter(Context context, List<String> items) {
        super(context, R.layout.autocomplete_delete_listitem, items);
        this.context = context;
        this.originalList = new ArrayList<>(items);
        this.suggestions = new ArrayList<>();
        this.filter = new PhysFilter();
        this.items = items;
    }

    /**
     * Counts suggestions rather than the superclass list, so the popup size follows the latest
     * filter result.
     */
    @Override
    public int getCount() {
        try {
            return suggestions.size();
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * An out-of-range position yields an empty string instead of an exception.
     */
    @Override
    public String getItem(int position) {
        try {
            return suggestions.get(position);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A new row is inflated each time, and the recycled view is discarded.
        convertView = mInflater.inflate(R.layout.autocomplete_delete_listitem, null);

        final ViewHolder holder = new ViewHolder();
        holder.autoText = convertView.findViewById(R.id.autocomplete_item_text);
        holder.imageButton = convertView.findViewById(R.id.autocomplete_delete);
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = (String) holder.autoText.getText();
                // Each remove drops only the first equal string, so a duplicated note still
                // appears in the lists once.
                originalList.remove(str);
                suggestions.remove(str);
                items.remove(str);
                SQLiteAdapter.getInstance(context).deleteNotes(str);
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    CommonMethod.printLog(context, "Notes Adapter: " + e.getMessage());
                }

            }
        });
        convertView.setTag(holder);
        // A position past the end of suggestions leaves the row text empty.
        try {
            holder.autoText.setText(suggestions.get(position));
        } catch (IndexOutOfBoundsException e) {
            CommonMethod.printLog(context, "Notes Adapter IndexOutOfBoundsException");
        }
        return convertView;

    }


    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private class PhysFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Takes a fresh copy of items on each pass, so deletions since the last filter
            // are reflected.
            ArrayList<String> source = new ArrayList<>(items);

            // A null constraint leaves values null and count 0, so publishResults keeps the old
            // suggestions and only invalidates.
            if (constraint != null) {
                ArrayList<String> matches = new ArrayList<>();
                for (String adata : source) {
                    // Matching ignores case and looks anywhere in the note. Example: "lea" matches
                    // "Call LEAD", and an empty constraint matches every note.
                    if (adata.toLowerCase().
                            contains(constraint.toString().toLowerCase())) {
                        matches.add(adata);
                    }
                }
                // Hands over a new list; suggestions is updated in publishResults.
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A pass with no matches still carries an empty list, so suggestions are cleared and
            // the popup empties.
            if (results.values != null) {
                suggestions.clear();
                suggestions.addAll((ArrayList<String>) results.values);
            }
            // Zero matches takes the invalidate path instead of a plain change notification.
            if (results.count > 0) {
                Log.println(Log.INFO, "Results", "FOUND");
                originalList.clear();
                originalList.addAll((ArrayList<String>) results.values);
                try {
                    notifyDataSetChanged();
                } catch (Exception e) {
                    CommonMethod.printLog(context, "NotesAdapter1:" + e.getMessage());
                }
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    private static class ViewHolder {
        TextView autoText;
        ImageView imageButton;
    }
}
