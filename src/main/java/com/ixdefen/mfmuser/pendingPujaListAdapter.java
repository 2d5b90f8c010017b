/*
 * Binds a list of pending puja requests, each a string map, to rows of the res_pending_puja_list
 * layout. The host calls getCount and getView, and getView fills every field from the map at that
 * position, reusing a recycled row when one is passed in. The caller must assign txtCpital before
 * the first row is drawn, since getView calls it for every row.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class pendingPujaListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all adapter instances share one inflater, and each constructor replaces it with
     * the one from its own activity.
     */
    private static LayoutInflater inflater=null;

    public textCapitalized txtCpital;

    public pendingPujaListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the map, so a caller that needs the row's data must
        // read it from the list it passed in.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row is inflated only when the host has no recycled row, so every field below must
        // be set on each call to wipe the previous item's values.
        if(convertView == null)
            vi = inflater.inflate(R.layout.res_pending_puja_list, null);

        TextView pendpuj1 = (TextView) vi.findViewById(R.id.pendpuj1); // pend puja id
        TextView pendpuj2 = (TextView) vi.findViewById(R.id.pendpuj2); // pend puja name
        TextView pendpuj3 = (TextView) vi.findViewById(R.id.pendpuj3); // pend puja type
        TextView pendpuj4 = (TextView) vi.findViewById(R.id.pendpuj4); // pend puja placed on
        TextView pendpuj5 = (TextView) vi.findViewById(R.id.pendpuj5); // pend puja confirmed on
        TextView pendpuj6 = (TextView) vi.findViewById(R.id.pendpuj6); // pend puja courier status
        TextView pendpuj7 = (TextView) vi.findViewById(R.id.pendpuj7); // pend puja courier status

        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);

        pendpuj1.setText(song.get("urv_id"));
        pendpuj2.setText(txtCpital.changeCapitalized(song.get("req_item")));
        pendpuj3.setText("Type : "+song.get("puja_type"));
        pendpuj4.setText("Requested On : "+song.get("placed_on"));
        pendpuj5.setText("Confirmed On : "+song.get("confirmed_on"));

        // courier_status must be present in every map. Both branches set visibility, so a recycled
        // row that showed a status hides it again for an item whose status is empty. pendpuj6 is
        // only shown or hidden, while pendpuj7 carries the text.
        if(!song.get("courier_status").isEmpty()){
            pendpuj6.setVisibility(View.VISIBLE);
            pendpuj7.setVisibility(View.VISIBLE);
            pendpuj7.setText(song.get("courier_status"));
        }else{
            pendpuj6.setVisibility(View.GONE);
            pendpuj7.setVisibility(View.GONE);
        }

        return vi;
    }




}
