/*
 * Binds a list of address maps to rows of the address_list layout, showing the udl_id, street,
 * city, pin and state values of each map. The hosting AddressFindActivity receives the clicks. The
 * first button passes the row's five values to selectAddrItem, and the second passes them to
 * deleteAddrItem. The adapter reads the list it was given by position, so the caller changes rows
 * by changing that list and notifying the adapter.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class addressListAdapter extends BaseAdapter {
	
    private Activity activity;
    /**
     * Rows in display order. getCount and getView index this list directly, so every map needs the
     * five address keys read below.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * This is the same object as activity. The click handlers cast it to AddressFindActivity, so
     * the adapter must be created from that activity or a click throws ClassCastException.
     */
    private Context mContext;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    public textCapitalized txtCpital;
    
    public addressListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        mContext = a;
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the row's map, so callers that need the address
        // read it from the list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, so every text and both listeners are set again below for
        // the new position.
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.address_list, null);

        TextView udl_id = (TextView)vi.findViewById(R.id.udl_id);  // udl_id
        TextView street = (TextView)vi.findViewById(R.id.street); // street
        TextView city = (TextView)vi.findViewById(R.id.city); // city
        TextView pin = (TextView)vi.findViewById(R.id.pin); // pin
        TextView state = (TextView)vi.findViewById(R.id.state); // state
        Button addrbtn1 = (Button)vi.findViewById(R.id.addrbtn1);
        Button addrbtn2 = (Button)vi.findViewById(R.id.addrbtn2);

        HashMap<String, String> song = new HashMap<>();
        song = data.get(position);

        udl_id.setText(song.get("udl_id"));
        street.setText(song.get("street"));
        city.setText(song.get("city"));
        pin.setText(song.get("pin"));
        state.setText(song.get("state"));

        // Both listeners capture this map. They replace the listeners set when the view showed
        // another position, so a click reports the address the view currently displays.
        final HashMap<String, String> finalSong1 = song; // This is to pass to UID to onclick Event
        
        addrbtn1.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {
        		   String addrudid = finalSong1.get("udl_id");
        		   String addrstrt = finalSong1.get("street");
        		   String addrcity = finalSong1.get("city");
        		   String addrpin = finalSong1.get("pin");
        		   String addrstate = finalSong1.get("state");
        		   ((AddressFindActivity)mContext).selectAddrItem(addrudid,addrstrt,addrcity,addrpin,addrstate); 
        	   }
        	});
        addrbtn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String addrudid = finalSong1.get("udl_id");
     		    String addrstrt = finalSong1.get("street");
     		    String addrcity = finalSong1.get("city");
     		    String addrpin = finalSong1.get("pin");
     		    String addrstate = finalSong1.get("state");
            	((AddressFindActivity)mContext).deleteAddrItem(addrudid,addrstrt,addrcity,addrpin,addrstate);
            }
         });

        return vi;
    }

}
