/*
 * Shows a set of picked image URIs as cells, plus one trailing "add" cell while fewer than five
 * images are held. getView inflates a fresh cell for every position. Cells inside the list decode
 * their URI through decodeUri, show the image and reveal a close button. The cell whose index
 * equals the list size wires its add layout to listener.onAddImageClick. Close buttons report the
 * current size and their position to listener.onDeleteImage. The list is the caller's own
 * reference, so the caller adds and removes URIs and the adapter reads them on the next redraw.
 */
package com.selnenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MultiImagesAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    OnImageAddListener listener;
    /**
     * Holds the caller's list after construction; the empty list here is replaced in the
     * constructor.
     */
    ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
    LinearLayout add_image_ll;
    /**
     * These view fields are reassigned on every getView call, so they only ever point at the most
     * recently inflated cell.
     */
    ImageView imageView, close_btn;
    CardView cardView;
    Bitmap bitmap;
    Boolean isfromTakeaPhoto = false;
    boolean isfromGallery  = false;

    public MultiImagesAdapter(Context applicationContext
            , OnImageAddListener mListener
            , ArrayList<Uri> uriArrayList1, Boolean isfromTakeaPhoto1, Boolean isFromGallery) {
        this.context = applicationContext;
        this.inflter = (LayoutInflater.from(applicationContext));
        this.listener = mListener;
        this.uriArrayList = uriArrayList1;
        this.isfromTakeaPhoto = isfromTakeaPhoto1;
        this.isfromGallery = isFromGallery;
        CommonMethod.printLog(context, "MultiAttachAdapter uriArrayList " + uriArrayList1.size() + " isfromGallery " + isfromGallery);
    }

    /**
     * Decodes in two passes. The first pass reads only the image bounds. The second decodes pixels
     * with a power-of-two sample size, chosen so each side stays at or above requiredSize. Example
     * with requiredSize 500 and a 4000x3000 image: the loop goes to 2000x1500 (scale 2), then
     * 1000x750 (scale 4), and stops because 750/2 is below 500. The image decodes at about
     * 1000x750.
     */
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;


        // Created outside the try so that a failed bounds pass still leaves usable options with
        // the default sample size, giving a full-size decode.
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        try {
            InputStream boundsIn = c.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o);
            } finally {
                if (boundsIn != null) boundsIn.close();
            }
            // After a failed bounds decode, BitmapFactory leaves these at -1, so the loop breaks
            // at once and scale stays 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            o2.inSampleSize = scale;
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(c, "Exception " + e.getMessage());
        }

        // The URI is opened again because the bounds pass has already consumed and closed its
        // stream; a FileNotFoundException here propagates to the caller.
        InputStream decodeIn = c.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(decodeIn, null, o2);
        } finally {
            try {
                // Close failures are swallowed so they cannot replace the bitmap being returned.
                if (decodeIn != null) decodeIn.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int getCount() {
        // One extra slot is reserved for the add cell while under five images. Example: 3 URIs
        // give 4 cells, and index 3 is the add cell. At five or more, only image cells are shown.
        if (uriArrayList.size() < 5)
            return uriArrayList.size() + 1;
        else
            return uriArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        if (uriArrayList.size() < 5)
            return uriArrayList.size() + 1;
        else
            return uriArrayList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so each cell starts from the layout's own defaults for
        // close-button visibility and clickability.
        view = inflter.inflate(R.layout.multi_attach_list_item, null);
        add_image_ll = view.findViewById(R.id.add_layout);
        imageView = view.findViewById(R.id.add_img);
        close_btn = view.findViewById(R.id.close_btn);
        cardView = view.findViewById(R.id.cardview_id);
        try {

            CommonMethod.printLog(context, "position " + position + "uriArrayList.size() " + uriArrayList.size());

            // The position check keeps the add cell, at index size, from indexing past the list.
            if (isfromTakeaPhoto && uriArrayList.size() > 0 && position != uriArrayList.size()) {

                try {
                    CommonMethod.printLog(context, " getView ");
                    bitmap = decodeUri(context, uriArrayList.get(position), 500);
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bs);

                    imageView.setImageBitmap(bitmap);

                    close_btn.setVisibility(View.VISIBLE);
                    close_btn.bringToFront();
                    // Filled image cells stop reacting to taps on the add area.
                    add_image_ll.setClickable(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonMethod.printLog(context, "IOException " + e.getMessage());
                }
            } else if (isfromGallery) {
                if (uriArrayList.size() > 0 && uriArrayList.size() != position) {
                    CommonMethod.printLog(context, " getView ");
                    try {
                        bitmap = decodeUri(context, uriArrayList.get(position), 500);
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bs);

                        imageView.setImageBitmap(bitmap);

                        close_btn.setVisibility(View.VISIBLE);
                        close_btn.bringToFront();
                        add_image_ll.setClickable(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CommonMethod.printLog(context, "IOException " + e.getMessage());
                    }
                }
            }

            // Only the trailing add cell gets a click handler, and it tells the listener which
            // source mode the adapter was built in.
            if (uriArrayList.size() == position) {
                add_image_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAddImageClick(isfromGallery);
                    }
                });
            }


            // Every cell, including the add cell, gets this handler; the captured position
            // identifies which URI to remove.
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteImage(uriArrayList.size(), position);
                }
            });

        } catch (Exception e) {
            // Any failure while filling the cell is logged, and the inflated view is still
            // returned.
            CommonMethod.printLog(context, "MultiImagesAdapter getView: " + e.getMessage());
        }
        return view;
    }


    /**
     * The host implements this to start picking another image and to delete the image at a given
     * position.
     */
    public interface OnImageAddListener {
        void onAddImageClick(boolean isfromGallery);

        void onDeleteImage(int size, int position);
    }
}
