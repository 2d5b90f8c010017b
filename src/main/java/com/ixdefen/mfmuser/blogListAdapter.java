/*
 * Builds res_blog_list rows for blog entries held as maps. Each row shows the id, a capitalized
 * title, an HTML short description, the body and the type. It then switches on the type. A video
 * entry shows the video layout, renders its feimg value as HTML in a WebView and puts vid_url in
 * svUrl. A post entry shows the image layout and loads feimg as an image URL through Picasso.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class blogListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Entries in display order, read by position. Each needs a type value, since getView calls
     * equalsIgnoreCase on it.
     */
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    public textCapitalized txtCpital;
    
    public blogListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // The position is returned in place of the entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.res_blog_list, null);

        TextView blogId = (TextView)vi.findViewById(R.id.blogId); // blogId
        TextView txtBlogHead = (TextView)vi.findViewById(R.id.txtBlogHead); // blog heading
        TextView txtShortDesc = (TextView)vi.findViewById(R.id.txtShortDesc); // short desc
        TextView txtBody = (TextView) vi.findViewById(R.id.txtBody); // blog body
        TextView blogType = (TextView)vi.findViewById(R.id.blogType); // blog type
        TextView svUrl = (TextView)vi.findViewById(R.id.svUrl);
        
        LinearLayout rl = (LinearLayout) vi.findViewById(R.id.layVideo);
    	LinearLayout r2 = (LinearLayout) vi.findViewById(R.id.layImage);
    	
    	WebView browser = (WebView) vi.findViewById(R.id.webVid);
    	ImageView thumb_image= (ImageView) vi.findViewById(R.id.webImg);

        HashMap<String, String> song = new HashMap<>();
        song = data.get(position);

        blogId.setText(song.get("id"));
        // changeCapitalized is called on the class itself, so the txtCpital field is not needed
        // for it.
        txtBlogHead.setText(textCapitalized.changeCapitalized(song.get("title")));
        
        // The flags overload of Html.fromHtml exists from API 24, and older devices use the
        // three-argument form. Both pass UlTagHandler, which receives the tags the framework
        // parser does not handle itself.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	txtShortDesc.setText(Html.fromHtml(song.get("desc"), Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
        }else{
        	txtShortDesc.setText(Html.fromHtml(song.get("desc"),null,new UlTagHandler()));
        }
        
        txtBody.setText(song.get("body"));
        blogType.setText(song.get("type"));
        
        // Types compare without regard to case. A type other than video or post changes neither
        // layout.
        if(song.get("type").equalsIgnoreCase("video")){
        	// Each type shows its own layout and hides the other's, which a recycled row may show.
        	rl.setVisibility(View.VISIBLE);
        	r2.setVisibility(View.GONE);
            
        	// For video rows feimg holds HTML markup rather than an image URL. JavaScript is
        	// turned on so that markup's scripts can run, and a WebChromeClient is attached to the
        	// view.
        	browser.getSettings().setJavaScriptEnabled(true);
        	browser.setWebChromeClient(new WebChromeClient() {});
        	browser.loadData(song.get("feimg"), "text/html", null);
        	
        	svUrl.setText(song.get("vid_url"));
        } else if(song.get("type").equalsIgnoreCase("post")){
        	r2.setVisibility(View.VISIBLE);
        	rl.setVisibility(View.GONE);
        	
        	if ((song.get("feimg") != null)&&!(song.get("feimg").equalsIgnoreCase(""))) {

                if (!song.get("feimg").isEmpty()) {
                    // Picasso is called only when feimg has text. The invalidate call forces a
                    // fresh fetch of that URL instead of a cached copy.
                    Picasso.with(activity).invalidate(song.get("feimg"));
                    Picasso.with(activity).load(song.get("feimg")).into(thumb_image);
                }
            }
        }
                
        return vi;
    }
}
