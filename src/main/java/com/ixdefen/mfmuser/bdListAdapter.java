/*
 * Fills res_bd_list rows from a list of maps that each describe a person. Each row shows an id,
 * name, date of birth, gender, place of birth and marital status, an optional photo URL loaded
 * with Picasso, and a background colour. Only getView does real work; count and ids come straight
 * from the list size and the position.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class bdListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Read in place by position. Each map supplies the keys bdId, name, dob, gender, pob, marStat,
	 * photo and none.
	 */
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	public bdListAdapter(Activity a, ArrayList<HashMap<String, String>> bdList){
		activity = a;
		data=bdList;
		inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Gives back the position, not the map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		// A reused view is rebound in full below, so no text from an earlier position stays
		// visible.
		View v = view;
		if(view == null)
			v = inflater.inflate(R.layout.res_bd_list, null);

		LinearLayout checkList = (LinearLayout) v.findViewById(R.id.checkList);
		TextView id = (TextView)v.findViewById(R.id.bdid); // Id
		TextView name = (TextView) v.findViewById(R.id.name); // name
		TextView dob = (TextView)v.findViewById(R.id.dob); // dob
		TextView gender = (TextView)v.findViewById(R.id.txtGender); // gender
		TextView pob = (TextView)v.findViewById(R.id.txtPob); // pob
		TextView marStat = (TextView)v.findViewById(R.id.txtMarstat); // marStat
        ImageView imgPro= (ImageView) v.findViewById(R.id.imgPro); // Profile Photo

		HashMap<String, String> bd = new HashMap<>();
		bd = data.get(position);

		id.setText(bd.get("bdId"));
		name.setText(bd.get("name"));
		dob.setText(bd.get("dob"));
		gender.setText(bd.get("gender"));
		pob.setText(bd.get("pob"));
		marStat.setText(bd.get("marStat"));
        // The photo loads only when the value is non-null and non-empty. Otherwise imgPro is
        // cleared, and a load still pending for it is cancelled, so a recycled row does not keep
        // the photo of the row it showed before.
        if ((bd.get("photo") != null)&&!(bd.get("photo").equalsIgnoreCase(""))) {

            if (!bd.get("photo").isEmpty()) {
                // Dropping Picasso's cached copy first makes it fetch the URL again, so a photo
                // replaced at the same address shows its new content.
                Picasso.with(activity).invalidate(bd.get("photo"));
                Picasso.with(activity).load(bd.get("photo")).into(imgPro);
            }
        } else {
            Picasso.with(activity).cancelRequest(imgPro);
            imgPro.setImageDrawable(null);
        }

		String bgcolor = bd.get("none");
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on other text, so the value under the key none must be such a
		// colour string.
		checkList.setBackgroundColor(Color.parseColor(bgcolor));

		return v;
	}
}
