/*
 * Shows the same address rows as the address_list layout, built from maps with udl_id, street,
 * city, pin and state keys, but reports to AddressBilltoActivity. The first button hands the row's
 * five values to that activity's selectAddrItem, and the second hands them to deleteAddrItem. Row
 * count and ids come straight from the list size and the position, and getView rebinds every field
 * on each call.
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

public class addressListAdapterBillTo extends BaseAdapter {
	
    private Activity activity;
    /**
     * Maps read by position without copying. Each one is expected to carry all five address keys.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Holds the constructing activity. Both click handlers cast it to AddressBilltoActivity, so
     * building this adapter from any other activity makes a button press throw ClassCastException.
     */
    private Context mContext;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    public textCapitalized txtCpital;
    
    public addressListAdapterBillTo(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // The position is returned in place of the map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views are rebound in full, texts and listeners alike, so nothing from the row
        // they showed before remains.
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

        // Captured by the two listeners set below. Since they overwrite the listeners of any
        // earlier binding, the values sent on a click belong to the row now shown.
        final HashMap<String, String> finalSong1 = song; // This is to pass to UID to onclick Event
        
        addrbtn1.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {
        		   String addrudid = finalSong1.get("udl_id");
        		   String addrstrt = finalSong1.get("street");
        		   String addrcity = finalSong1.get("city");
        		   String addrpin = finalSong1.get("pin");
        		   String addrstate = finalSong1.get("state");
        		   ((AddressBilltoActivity)mContext).selectAddrItem(addrudid,addrstrt,addrcity,addrpin,addrstate); 
        	   }
        	});
        addrbtn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String addrudid = finalSong1.get("udl_id");
     		    String addrstrt = finalSong1.get("street");
     		    String addrcity = finalSong1.get("city");
     		    String addrpin = finalSong1.get("pin");
     		    String addrstate = finalSong1.get("state");
            	((AddressBilltoActivity)mContext).deleteAddrItem(addrudid,addrstrt,addrcity,addrpin,addrstate);
            }
         });

        return vi;
    }

}
