package com.selnenor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenor.R;

/**
 * Grid of the vehicle inspection views (front, rear, sides, dashboard). Each cell shows the photo
 * taken for that view, or its outline image while none is taken, with the view's name. Taps are
 * handled by the grid's OnItemClickListener with the cell position.
 */
public class VehicleViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] imagePaths;
    private int[] defaultImages;
    private String[] names;

    /**
     * imagePaths, defaultImages and names are indexed alike; a null path means no photo yet.
     */
    public VehicleViewAdapter(Context context, String[] imagePaths, int[] defaultImages, String[] names) {
        this.inflater = LayoutInflater.from(context);
        this.imagePaths = imagePaths;
        this.defaultImages = defaultImages;
        this.names = names;
    }

    @Override
    public int getCount() {
        return defaultImages.length;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.vehicle_views, parent, false);
        }
        ImageView imageView = view.findViewById(R.id.vehicle_outline);
        TextView textView = view.findViewById(R.id.vehicel_outline_text);
        if (imagePaths[position] != null) {
            // Camera photos are decoded at a quarter of their size for the thumbnail.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths[position], options));
        } else {
            imageView.setImageResource(defaultImages[position]);
        }
        textView.setText(names[position]);
        return view;
    }
}
