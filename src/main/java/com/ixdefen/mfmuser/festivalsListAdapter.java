/*
 * Binds a list of festivals, each a map of string fields, to rows of the fest_list layout.
 * getCount returns the list size, while getItem and getItemId both return the position itself.
 * getView reuses a recycled row when it gets one, fills the row's text views from the map at that
 * position, and loads the picture URL with Picasso, clearing the image when there is no URL.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class festivalsListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance shares one inflater, and each constructor replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public festivalsListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the row's map, so callers read the data from the list
        // themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a fresh row is inflated; a recycled one keeps its old content, so every field below
        // is set again on each call.
        if (convertView == null)
            vi = inflater.inflate(R.layout.fest_list, null);

        TextView fesid = (TextView) vi.findViewById(R.id.fesid);
        TextView fesname = (TextView) vi.findViewById(R.id.fesname);
        TextView fesstart = (TextView) vi.findViewById(R.id.fesstart);
        TextView fesend = (TextView) vi.findViewById(R.id.fesend);
        TextView feadesc = (TextView) vi.findViewById(R.id.feadesc);
        ImageView thumb_image = (ImageView) vi.findViewById(R.id.fesimage);
        TextView fesdetorg = (TextView) vi.findViewById(R.id.fesdetorg);
        TextView fesimgorg = (TextView) vi.findViewById(R.id.fesimgorg);

        HashMap<String, String> song = new HashMap<String, String>();
        // The map at this position replaces the empty one created on the line above. A missing key
        // makes the labelled fields read "Start : null" or "End : null".
        song = data.get(position);

        fesid.setText(song.get("fesid"));
        fesname.setText(song.get("fesname"));
        fesstart.setText("Start : "+song.get("fesstart"));
        fesend.setText("End : "+song.get("fesend"));
        feadesc.setText(song.get("fesdesc"));
        fesdetorg.setText(song.get("fesdetorg"));
        fesimgorg.setText(song.get("fesimgorg"));

        // The image loads only for a non-null, non-empty value. The invalidate call drops
        // Picasso's cached copy of that URL, so each bind fetches the picture again.
        if ((song.get("fesimage") != null) && !((song.get("fesimage").equalsIgnoreCase(""))) && !song.get("fesimage").isEmpty()) {
            Picasso.with(activity).invalidate(song.get("fesimage"));
            Picasso.with(activity).load(song.get("fesimage")).into(thumb_image);
        } else {
            // A recycled row must not keep, or still receive, the last festival's picture.
            Picasso.with(activity).cancelRequest(thumb_image);
            thumb_image.setImageDrawable(null);
        }

        return vi;
    }

}
