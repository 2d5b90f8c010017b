/*
 * Turns a list of product maps into item_list rows, each with an optional struck-through old price
 * and an image loaded through Picasso. getView reuses a recycled row when the host passes one, so
 * each branch below sets visibility and the image explicitly to clear the previous item's state.
 * The caller must assign txtCpital before rows are drawn, because each row's name goes through it.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class productListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static and shared by all instances; each constructor overwrites it with its own activity's
     * inflater.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;

    public textCapitalized txtCpital;

    public productListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the row's map; callers read the data from their own list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_list, null);

        TextView feaid = (TextView) vi.findViewById(R.id.feaid); // fea id
        TextView vidid = (TextView) vi.findViewById(R.id.vidid); // video id
        TextView feaname = (TextView) vi.findViewById(R.id.feaname); // fea name
        TextView feaprice_older = (TextView) vi.findViewById(R.id.feaprice_older); // fea older price (used for show discount)
        TextView feaprice = (TextView) vi.findViewById(R.id.feaprice); // fea price
        TextView feadesc = (TextView) vi.findViewById(R.id.feadesc); // fea desc
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.feaimage); // fea image

        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);

        feaid.setText(song.get("feaid"));
        vidid.setText(song.get("vidid"));
        feaname.setText(txtCpital.changeCapitalized(song.get("feaname")));

        // Visibility is decided from feaprice, but the text shown comes from gstnprice, set below.
        // The match ignores case, so "Rs. 0/-" and "rs. 0.00/-" both hide the price, while "Rs.
        // 150/-" shows it. feaprice must be present in every map.
        if(song.get("feaprice").equalsIgnoreCase("Rs. 0/-") || song.get("feaprice").equalsIgnoreCase("Rs. 0.00/-")){
            feaprice.setVisibility(View.GONE);
        }else{
            feaprice.setVisibility(View.VISIBLE);
        }

        // With no discount_now key the old-price view is hidden. When the key is present, the
        // strike-through flag is OR-ed onto the existing flags, so applying it again to a recycled
        // row that already had it changes nothing.
        if(song.get("discount_now") == null){
            feaprice_older.setVisibility(View.GONE);
        }else{
            feaprice_older.setVisibility(View.VISIBLE);
            feaprice_older.setText(song.get("discount_now"));
            feaprice_older.setPaintFlags(feaprice_older.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        feaprice.setText(song.get("gstnprice"));
        feadesc.setText(song.get("feadesc"));

        // With no image URL a null load cancels any load still running into this (recycled) row
        // and clears the image it last held.
        if(song.get("feaimage") == null || song.get("feaimage").equalsIgnoreCase("")){
            Picasso.with(activity).load((String) null).into(thumb_image);
        }else{
            // Removing the URL from Picasso's memory cache first makes each bind fetch the image
            // again instead of reusing the cached bitmap.
            Picasso.with(activity).invalidate(song.get("feaimage"));
            Picasso.with(activity).load(song.get("feaimage")).into(thumb_image);
        }

        return vi;
    }
}
