/*
 * Binds live-stream entries, each a map of strings, to rows of res_live_video_list. For each
 * position getView fills the id, price, url and title fields. It then shows one of two panels.
 * When the entry's ifrmurl is empty, the image panel appears with a prompt to get the service.
 * Otherwise a WebView panel renders ifrmurl as HTML with JavaScript enabled.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class livevideolistAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    public textCapitalized txtCpital;
    public ImageLoader imageLoader;

    public livevideolistAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.res_live_video_list, null);

        TextView feaid = (TextView) vi.findViewById(R.id.feaid);
        TextView feaprice = (TextView) vi.findViewById(R.id.feaprice);
        TextView feappid = (TextView) vi.findViewById(R.id.feappid);
        TextView feaurl = (TextView) vi.findViewById(R.id.feaurl);
        LinearLayout layVideo = (LinearLayout) vi.findViewById(R.id.layVideo);
        LinearLayout layImage = (LinearLayout) vi.findViewById(R.id.layImage);
        WebView browser = (WebView) vi.findViewById(R.id.webVid);
        TextView LoginLink = (TextView) vi.findViewById(R.id.LoginLink);
        TextView txtLiveTitle = (TextView) vi.findViewById(R.id.txtLiveTitle);
        TextView txtLiveType = (TextView) vi.findViewById(R.id.txtLiveType);
        TextView txtLiveDate = (TextView) vi.findViewById(R.id.txtLiveDate);

        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);

        feaid.setText(song.get("feaid"));
        feaprice.setText(song.get("feaprice"));
        feappid.setText(song.get("feappid"));
        feaurl.setText(song.get("ifrmurl"));

        txtLiveTitle.setText(song.get("txtLiveTitle"));
        txtLiveType.setText(song.get("txtLiveType"));
        txtLiveDate.setText(song.get("txtLiveDate"));

        // Every entry must carry an ifrmurl key, because a missing one makes this call throw. An
        // empty value switches the row to the image panel.
        if ((song.get("ifrmurl").equalsIgnoreCase(""))) {
            // Both panels' visibility is set on every bind because a recycled row may have shown
            // the other one.
            layVideo.setVisibility(View.GONE);
            layImage.setVisibility(View.VISIBLE);
            LoginLink.setText("Get this service to view the streaming option");
        } else {
            layVideo.setVisibility(View.VISIBLE);
            layImage.setVisibility(View.GONE);
            browser.getSettings().setAllowFileAccess(false);
            // Only the later of these two settings takes effect, so plugins end up ON_DEMAND.
            browser.getSettings().setPluginState(WebSettings.PluginState.ON);
            browser.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            browser.getSettings().setJavaScriptEnabled(true);
            browser.setWebChromeClient(new WebChromeClient());
            // loadData treats the value as markup to render, not as a URL to fetch. Recycled rows
            // reload their WebView on every bind.
            browser.loadData((song.get("ifrmurl")),"text/html",null);
        }

        return vi;
    }

}
