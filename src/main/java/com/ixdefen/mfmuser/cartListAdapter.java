/*
 * Builds the cart list from maps, using the activity_cart_list row layout for two kinds of row.
 * Position 0 is the billing address: only its address text and an edit button show, and the button
 * calls editAddress on the hosting CartActivity. Every other position is a cart line whose visible
 * fields and buttons depend on featype. Puja lines show an add-on note, item lines get quantity
 * buttons, and other types show neither. The minus, add and remove buttons hand an id and product
 * type to deductItem, addItem and removeItem on CartActivity, with itemid 308 sent as its feaid
 * and the type tele.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class cartListAdapter extends BaseAdapter {
	
    private Activity activity;
    /**
     * Row 0 holds the billing address under fea_addr. Later rows hold cart line keys such as
     * feaid, itemid, featype, feasub, feaname, feaprice, fea_tax, feastatematch, feaqty and
     * addondesc.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The same activity as activity. Every click handler casts it to CartActivity, so the adapter
     * must be built from that activity.
     */
    private Context mContext;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    public textCapitalized txtCpital;
    /**
     * Shared across rows and rewritten on each line-row bind before it is displayed.
     */
    public String printedName;
    
    public cartListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Returns the position, not the map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may have been either kind of row, so both branches below set the
        // visibility of the controls they depend on.
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.activity_cart_list, null);

        TextView feaid = (TextView)vi.findViewById(R.id.feaid); // feaid
        TextView itemid = (TextView)vi.findViewById(R.id.itemid);
        TextView featype = (TextView)vi.findViewById(R.id.featype); // featype
        TextView feaname = (TextView)vi.findViewById(R.id.feaname); // feaname
        TextView fea_addr = (TextView)vi.findViewById(R.id.fea_addr); // feaaddr
        TextView prdtitle1 = (TextView) vi.findViewById(R.id.prdtitle1);
        TextView feaprice = (TextView)vi.findViewById(R.id.feaprice); // feaprice
        TextView prdtitle2 = (TextView) vi.findViewById(R.id.prdtitle2);
        TextView fea_disc = (TextView)vi.findViewById(R.id.fea_disc); // fea_disc
        TextView fea_ap = (TextView)vi.findViewById(R.id.fea_ap); // fea_ap
        TextView fea_rowtotal = (TextView)vi.findViewById(R.id.fea_rowtotal); // fea_rowtotal
        TextView feaqty = (TextView)vi.findViewById(R.id.feaqty); // feaqty
        TextView fearate = (TextView)vi.findViewById(R.id.fearate);
        TextView fea_addon = (TextView)vi.findViewById(R.id.fea_addon); // fea_addon
        
        ImageView minusBtn = (ImageView)vi.findViewById(R.id.minusBtn);
        ImageView addBtn = (ImageView)vi.findViewById(R.id.addBtn);
        ImageView removeBtn = (ImageView)vi.findViewById(R.id.removeBtn);
        ImageView addreditBtn = (ImageView)vi.findViewById(R.id.addreditBtn);
        

        HashMap<String, String> song = new HashMap<>();
        song = data.get(position);
        
        // The first row shows the billing address
        if(position == 0){
            feaname.setVisibility(View.GONE);
            prdtitle1.setVisibility(View.GONE);
            feaprice.setVisibility(View.GONE);
        	
            prdtitle2.setVisibility(View.GONE);
            fea_disc.setVisibility(View.GONE);
            fea_ap.setVisibility(View.GONE);
            fea_rowtotal.setVisibility(View.GONE);
            
            fea_addon.setVisibility(View.GONE);
            minusBtn.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            feaqty.setVisibility(View.GONE);
            removeBtn.setVisibility(View.GONE);
            addreditBtn.setVisibility(View.VISIBLE);
            fea_addr.setVisibility(View.VISIBLE);
            
            // Row 0 reads only fea_addr from its map.
            fea_addr.setText("Billing Address : \n"+song.get("fea_addr"));
            
            addreditBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	((CartActivity)mContext).editAddress(); 
               } 
            });
            
            
        } else{
        	
            feaname.setVisibility(View.VISIBLE);
            prdtitle1.setVisibility(View.VISIBLE);
            feaprice.setVisibility(View.VISIBLE);
           
            prdtitle2.setVisibility(View.VISIBLE);
            fea_disc.setVisibility(View.VISIBLE);
            fea_ap.setVisibility(View.VISIBLE);
            fea_rowtotal.setVisibility(View.VISIBLE);
            
            minusBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);
            feaqty.setVisibility(View.VISIBLE);
            removeBtn.setVisibility(View.VISIBLE);
            addreditBtn.setVisibility(View.GONE);
        	Log.e("item_value_1",song.get("feaid"));
        	Log.e("item_value_2",song.get("itemid"));
            feaid.setText(song.get("feaid"));
            itemid.setText(song.get("itemid"));
            
            // A line whose feasub is main keeps its feaname. Any other feasub adds " + Printed
            // Copy" unless itemid is 308. For example, feaname "report" with a non-main feasub and
            // itemid 12 becomes "report + Printed Copy" before capitalizing.
            if(!song.get("feasub").equalsIgnoreCase("main")){
            	if(song.get("itemid").equalsIgnoreCase("308")) {
					printedName=song.get("feaname");
				}else{
					printedName = song.get("feaname")+" + Printed Copy";
				}
            } else {
				printedName=song.get("feaname");
            }

            featype.setText(song.get("featype"));
            // changeCapitalized is called on the class in blogListAdapter, so this call through
            // txtCpital resolves statically and does not need the field set.
            feaname.setText(txtCpital.changeCapitalized(printedName));

			// A line without fea_addr hides the address text. The type branch below can still hide
			// it for types other than puja and item.
			if(song.get("fea_addr") == null){
				fea_addr.setVisibility(View.GONE);
			}
			else{
				fea_addr.setVisibility(View.VISIBLE);
				fea_addr.setText(song.get("fea_addr"));
			}

			fea_disc.setText(song.get("fea_disc"));
            // When feastatematch is "true", the price shows rounded up and the tax appears as a
            // separate GST line. For example, feaprice "99.2" shows as "100.0".
            if (song.get("feastatematch").equalsIgnoreCase("true")) {
            	feaprice.setText(String.valueOf(Math.ceil(Double.parseDouble(song.get("feaprice")))));
                fea_ap.setText("GST(" + song.get("fea_tax") + "%) : " + song.get("fea_gst"));
            } else {
                // Price shown including tax
                double gstcostValue = Double.parseDouble(song.get("fea_tax")) * Double.parseDouble(song.get("feaprice")) * 0.01;
                // The tax amount is fea_tax percent of feaprice. With fea_tax "18" and feaprice
                // "100.5", 18 × 100.5 × 0.01 = 18.09, the sum is 118.59, and Math.ceil shows
                // "119.0" while the GST line is hidden. Both values must parse as doubles or
                // parseDouble throws NumberFormatException.
                double addedValue = gstcostValue + Double.parseDouble(song.get("feaprice"));
                feaprice.setText(String.valueOf(Math.ceil(addedValue)));
                fea_ap.setVisibility(View.GONE);
            }
			feaqty.setText(song.get("feaqty"));
            fearate.setText(song.get("fearate"));
			fea_rowtotal.setText("Total : " + song.get("fea_rowtotal"));
            
            // A puja line gets no quantity buttons. Its add-on text shows only when addondesc is
            // non-empty, and the map must contain addondesc because isEmpty is called on it.
            if(song.get("featype").equalsIgnoreCase("puja")){
            	minusBtn.setVisibility(View.GONE);
        		addBtn.setVisibility(View.GONE);
        		if(!song.get("addondesc").isEmpty()){
        			fea_addon.setVisibility(View.VISIBLE);
        			fea_addon.setText(song.get("addondesc"));
        		}else{
        			fea_addon.setVisibility(View.GONE);
        		}
        	}else if(song.get("featype").equalsIgnoreCase("item")){
        		// The minus button hides when the quantity text is exactly "1", so a single unit
        		// cannot be reduced from this row.
        		if(song.get("feaqty").equalsIgnoreCase("1")){
        			minusBtn.setVisibility(View.GONE);
        		}else{
        			minusBtn.setVisibility(View.VISIBLE);
        		}
        		       		
        		addBtn.setVisibility(View.VISIBLE);
        		 fea_addon.setVisibility(View.GONE);
        	}else{
        		// Any other type keeps only its name, price, discount and total; quantity, remove
        		// and address are hidden.
        		minusBtn.setVisibility(View.GONE);
        		addBtn.setVisibility(View.GONE);
        		removeBtn.setVisibility(View.GONE);
        		feaqty.setVisibility(View.GONE);
        		fea_addon.setVisibility(View.GONE);
        		fea_addr.setVisibility(View.GONE);
        	}

			// Captured by the three listeners below. These replace the listeners of any earlier
			// binding, so each press reports the line this view now shows.
			final HashMap<String, String> finalSong1 = song;
        	minusBtn.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
					String delitemid = finalSong1.get("itemid");
					String prdtype = finalSong1.get("featype");
					// For itemid 308, deductItem receives the feaid with type tele instead of the
					// itemid and featype.
					if(delitemid.equalsIgnoreCase("308")){
						delitemid = finalSong1.get("feaid");
						prdtype="tele";
					}
        			((CartActivity)mContext).deductItem(delitemid,prdtype);
        		}
        	});

        	addBtn.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
					String aditemid = finalSong1.get("itemid");
					String prdtype = finalSong1.get("featype");
        			((CartActivity)mContext).addItem(aditemid,prdtype);
        		}
        	});

        	removeBtn.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
					String delitemid;
					String prdtype = finalSong1.get("featype");
					// For item lines the id is itemid, switched to feaid with type tele when
					// itemid is 308. Every other type is removed by feaid under its own featype.
					if(prdtype.equalsIgnoreCase("item")) {
						delitemid = finalSong1.get("itemid");
						if (delitemid.equalsIgnoreCase("308")) {
							delitemid = finalSong1.get("feaid");
							prdtype = "tele";
						}
					}else{
						delitemid = finalSong1.get("feaid");
					}
					Log.d("item_value_3 : ",delitemid);
					Log.d("item_value_4 : ",prdtype);
        			((CartActivity)mContext).removeItem(delitemid,prdtype);
        		}
        	});
            
        }
        return vi;
    }

}
