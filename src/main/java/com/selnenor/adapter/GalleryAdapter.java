/*
 * Shows a list of image Uris in a RecyclerView, one gv_item row per Uri, and keeps a single
 * selected row index so that row gets a border drawable and every other row a transparent
 * background. Tapping a row stores its position, asks the whole list to rebind so the highlight
 * moves, and then passes that row's Uri to the listener supplied by the caller.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    ArrayList<Uri> mArrayUri;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private Context ctx;
    /**
     * Index of the highlighted row; its int default of 0 means the first row is bordered before
     * any tap.
     */
    private int pos;

    public GalleryAdapter(){
    }
    public GalleryAdapter(Context ctx, ArrayList<Uri> mArrayUri, OnItemClickListener listener) {
        this.ctx = ctx;
        this.mArrayUri = mArrayUri;
        this.listener = listener;
        Log.e("taag", "upload GalleryAdapter sizee mArrayUri "+mArrayUri);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The position passed here is the bind-time position, which the click handler captures and
        // later writes into pos.
        holder.bind(mArrayUri.get(position), listener, position);
        CommonMethod.printLog(ctx,"onBindViewHolder position "+position+" pos "+pos);
        // highlight the currently selected image
        if(pos==position){
            holder.linearLayout.setBackgroundResource(R.drawable.image_border);
        }
        else  holder.linearLayout.setBackgroundResource(R.drawable.transparent_bg);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Declared as an inner class, not a static one, so its click handler can write pos and call
     * notifyDataSetChanged on the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivGallery;
        LinearLayout linearLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGallery=itemView.findViewById(R.id.ivGallery);
            linearLayout=itemView.findViewById(R.id.image_ll);
        }

        public void bind(final Uri item, final OnItemClickListener listener, final int position ) {
            ivGallery.setImageURI(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping row 3 sets pos to 3, and notifyDataSetChanged rebinds every row, so
                    // row 3 gets image_border while the previously bordered row goes back to
                    // transparent_bg.
                    pos=position;
                    notifyDataSetChanged();
                    CommonMethod.printLog(ctx," position of selected image "+position+" pos "+pos);
                    // The listener is called after the highlight update has been requested.
                    listener.onGalleryItemClick(item);
                }
            });

        }
    }

    public interface OnItemClickListener{
        void onGalleryItemClick(Uri item);
    }
    @Override
    public int getItemCount() {
        Log.e("taag", "sizee "+ mArrayUri.size());
        return mArrayUri.size();
    }
}
