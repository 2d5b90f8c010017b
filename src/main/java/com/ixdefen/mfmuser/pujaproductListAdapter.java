/*
 * Binds puja product maps to item_list rows, showing a pp id where the product list shows a video
 * id, and no old price. getView reuses recycled rows, so the price visibility and the image are
 * set on every call. txtCpital must be assigned before the first row is drawn.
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

public class pujaproductListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static and shared by all instances; the last constructor to run decides which activity's
     * inflater every instance uses.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;

    public textCapitalized txtCpital;

    public pujaproductListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Hands back the position rather than the map.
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
        TextView feappid = (TextView) vi.findViewById(R.id.feappid); // fea pp id
        TextView feaname = (TextView) vi.findViewById(R.id.feaname); // fea name
        TextView feaprice = (TextView) vi.findViewById(R.id.feaprice); // fea price
        TextView feadesc = (TextView) vi.findViewById(R.id.feadesc); // fea desc
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.feaimage); // fea image

        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);

        feaid.setText(song.get("feaid"));
        feappid.setText(song.get("feappid"));
        feaname.setText(txtCpital.changeCapitalized(song.get("feaname")));

        // The price is hidden only when feaprice matches a zero-rupee string, ignoring case: "Rs.
        // 0.00/-" hides it, "Rs. 99/-" shows it. The text that is displayed comes from gstnprice.
        if(song.get("feaprice").equalsIgnoreCase("Rs. 0/-") || song.get("feaprice").equalsIgnoreCase("Rs. 0.00/-")){
            feaprice.setVisibility(View.GONE);
        }else{
            feaprice.setVisibility(View.VISIBLE);
        }

        feaprice.setText(song.get("gstnprice"));
        feadesc.setText(song.get("feadesc"));

        // Null is tested first, so the string checks never run on a missing key.
        if(song.get("feaimage") == null || song.get("feaimage").equalsIgnoreCase("") || song.get("feaimage").isEmpty()){
            //if no image: a recycled row drops the image (and any load) of its previous item
            Picasso.with(activity).cancelRequest(thumb_image);
            thumb_image.setImageDrawable(null);
        }else{
            // Evicting the URL from the memory cache first forces a fresh fetch on each bind.
            Picasso.with(activity).invalidate(song.get("feaimage"));
            Picasso.with(activity).load(song.get("feaimage")).into(thumb_image);
        }

        return vi;
    }
}
