/*
 * Shows one cell per break, labelled by its ordinal and given an icon chosen from that break's
 * status string. Tapping a break whose status contains "ignored" opens PaidBreakPrompt with its
 * position, but only when the last stored event's punched status is "LOG IN". updateData swaps in
 * a new status list and redraws every cell.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenor.R;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.setting.PaidBreakPrompt;

import java.util.ArrayList;
import java.util.List;

public class BreaksListAdapter extends RecyclerView.Adapter<BreaksListAdapter.MyViewHolder> {

    /**
     * One status string per break, in break order; it is kept by reference, so updateData also
     * changes the caller's list.
     */
    private List<String> horizontalList;
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView break_count_tv;
        public ImageView break_image;
        public LinearLayout break_ll;

        public MyViewHolder(View view) {
            super(view);
            break_count_tv = view.findViewById(R.id.break_count_tv);
            break_image = view.findViewById(R.id.break_icon);
            break_ll = view.findViewById(R.id.break_ll);
        }
    }


    public BreaksListAdapter(List<String> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.break_list_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Positions 0 to 2 use their own strings; later positions prefix the number, so position 3
        // shows "4" followed by the th_Break text.
        if (position == 0)
            holder.break_count_tv.setText(context.getString(R.string.first_break));
        else if (position == 1)
            holder.break_count_tv.setText(context.getString(R.string.secnd_break));
        else if (position == 2)
            holder.break_count_tv.setText(context.getString(R.string.third_break));
        else
            holder.break_count_tv.setText((position + 1) + context.getString(R.string.th_Break));

        // Order matters: "ignored" itself contains "no", so it must be tested before "no" or
        // ignored breaks would show the decline icon. Any other status falls back to the ignore
        // icon.
        if (horizontalList.get(position).contains("yes"))
            holder.break_image.setImageDrawable(context.getResources().getDrawable(R.drawable.break_taken));
        else if (horizontalList.get(position).contains("ignored"))
            holder.break_image.setImageDrawable(context.getResources().getDrawable(R.drawable.break_ignore));
        else if (horizontalList.get(position).contains("no"))
            holder.break_image.setImageDrawable(context.getResources().getDrawable(R.drawable.break_decline));
        else
            holder.break_image.setImageDrawable(context.getResources().getDrawable(R.drawable.break_ignore));

        holder.break_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ignored break can only be taken while punched in
                if ("LOG IN".equalsIgnoreCase(SQLiteAdapter.getInstance(context).getLastEvent().getPunched_status())) {
                    if (horizontalList.get(position).contains("ignored")) {
                        // The position and the isBrkIgnored flag tell the prompt which break it is
                        // reopening; FLAG_ACTIVITY_NEW_TASK lets startActivity work when context
                        // is not an Activity.
                        Intent intent = new Intent(context, PaidBreakPrompt.class);
                        intent.putExtra("brk_position",position);
                        intent.putExtra("isBrkIgnored", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    /**
     * Clears before copying, so the argument must be a different list from the one the adapter
     * holds, or the result is empty.
     */
    public void updateData(ArrayList<String> breakviews) {
        horizontalList.clear();
        horizontalList.addAll(breakviews);
        notifyDataSetChanged();
    }
}
