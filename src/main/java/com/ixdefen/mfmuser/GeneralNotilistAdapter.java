/*
 * Turns a list of string maps into notification rows for a ListView. getView reuses the recycled
 * row when one is given, otherwise it inflates res_gen_noti_list. It then fills five TextViews
 * from the map at that position under the keys noti_id, noti, noti_date, read_status and image.
 * Only noti_date is parsed as HTML. The list is held by reference, so getCount follows later
 * changes to it.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralNotilistAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    public textCapitalized txtCpital;
    private Context mContext;

    public GeneralNotilistAdapter(Activity act, ArrayList<HashMap<String, String>> d) {
        activity = act;
        // Keeps the caller's list itself, not a copy; after changing that list, the caller must
        // call notifyDataSetChanged.
        data = d;
        mContext = act;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row already has this layout, so a row is inflated only when convertView is
        // null.
        if (convertView == null)
            vi = inflater.inflate(R.layout.res_gen_noti_list, null);

        TextView notiId = (TextView) vi.findViewById(R.id.notiId);
        TextView gennoti_title = (TextView) vi.findViewById(R.id.gennoti_title);
        TextView getnoti_text = (TextView) vi.findViewById(R.id.getnoti_text);
        TextView getnoti_read = (TextView) vi.findViewById(R.id.getnoti_read);
        TextView getnoti_img = (TextView) vi.findViewById(R.id.getnoti_img);


        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);
        Spanned resultcontent;
        // Html.FROM_HTML_MODE_LEGACY exists only from API 24 (N). Older devices use the
        // one-argument form, which parses the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            resultcontent = Html.fromHtml(song.get("noti_date"), Html.FROM_HTML_MODE_LEGACY);
        } else {
            resultcontent = Html.fromHtml(song.get("noti_date"));
        }
        // Setting all values in listview
        notiId.setText(song.get("noti_id"));
        gennoti_title.setText(song.get("noti"));
        getnoti_text.setText(resultcontent);
        getnoti_read.setText(song.get("read_status"));
        getnoti_img.setText(song.get("image"));
        return vi;
    }
}
