/*
 * Feeds a ViewPager slider. Each page is a freshly inflated swipe layout filled from the map at
 * its position, with a Picasso image whose click routes by featype to a detail activity or a
 * category fragment. instantiateItem adds the page to the container and returns that view as the
 * page's key. isViewFromObject matches the key by identity, and destroyItem removes the same view,
 * so all three depend on the key being the inflated view.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class sliderAdapter extends PagerAdapter {

    private ArrayList<HashMap<String, String>> data;
    private Context context;
    private int[] imgs = {R.drawable.slider1, R.drawable.slider2};
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    private Activity activity;

    public sliderAdapter(Context context, ArrayList<HashMap<String, String>> sliderList) {
        this.context=context;
        this.data = sliderList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The cast requires the swipe layout's root to be a LinearLayout; a page with any other
        // root fails here.
        return view == ((LinearLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Fetches the inflater again from this adapter's own context, because another instance may
        // have replaced the shared static field.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.swipe, null);
        TextView featype = (TextView) v.findViewById(R.id.featype); // fea type
        TextView feaid = (TextView) v.findViewById(R.id.feaid); // fea id
        TextView feaname = (TextView) v.findViewById(R.id.feaname); // fea name
        TextView feaprice = (TextView) v.findViewById(R.id.feaprice); // fea price
        TextView feappid = (TextView) v.findViewById(R.id.feappid); // fea pp id
        TextView feavid = (TextView) v.findViewById(R.id.feavid); // fea video id
        ImageView img = (ImageView)v.findViewById(R.id.slider_img); // fea image
        HashMap<String, String> bd = new HashMap<String, String>();

        bd = data.get(position);
        featype.setText(bd.get("featype"));
        feaid.setText(bd.get("feaid"));
        feaname.setText(bd.get("feaname"));
        feaprice.setText(bd.get("feaprice"));
        feappid.setText(bd.get("feappid"));
        feavid.setText(bd.get("feavid"));

        // With no image URL, no load is made. The page is newly inflated, so img shows only what
        // the layout gives it and cannot carry over an earlier page's image.
        if(bd.get("feaimage") == null || bd.get("feaimage").equalsIgnoreCase("") || bd.get("feaimage").isEmpty()){
            //if no image
        }else{
            // Evicting the URL from Picasso's memory cache makes the page fetch the image again
            // each time it is instantiated.
            Picasso.with(context).invalidate(bd.get("feaimage"));
            Picasso.with(context).load(bd.get("feaimage")).into(img);
        }

        container.addView(v);

        // bd is reassigned above, so it is not effectively final; this copy is what lets the
        // anonymous listener capture it.
        final HashMap<String, String> finalBd = bd;
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Fea Id", finalBd.get("feaid"));
                Log.d("Fea Name", finalBd.get("feaname"));
                Log.d("Fea Price", finalBd.get("feaprice"));
                Log.d("Fea PP Id", finalBd.get("feappid"));

                // featype is compared ignoring case against "item", "puja", "item_cat" and
                // "puja_cat"; any other value makes the click do nothing. featype must be present
                // in every map.
                if(finalBd.get("featype").equalsIgnoreCase("item")){
                    Intent intent = new Intent(context, AstroDetailsActivity.class);
                    intent.putExtra("FEA_ID", finalBd.get("feaid"));
                    intent.putExtra("FEA_NAME", finalBd.get("feaname"));
                    intent.putExtra("FEA_PRICE", finalBd.get("feaprice"));
                    intent.putExtra("FEA_DESC", "");
                    // A feavid of "none", in any case, leaves out the VIDEO_ID extra, so the
                    // detail screen gets no video id.
                    if(!finalBd.get("feavid").equalsIgnoreCase("none")){
                        intent.putExtra("VIDEO_ID", finalBd.get("feavid"));
                    }
                    context.startActivity(intent);
                }else if(finalBd.get("featype").equalsIgnoreCase("puja")){
                    Intent intent = new Intent(context, PujaDetailsActivity.class);
                    intent.putExtra("FEA_ID", finalBd.get("feaid"));
                    // Puja pages also pass the pp id under FEA_PPID, and both routes send an empty
                    // FEA_DESC.
                    intent.putExtra("FEA_PPID", finalBd.get("feappid"));
                    intent.putExtra("FEA_NAME", finalBd.get("feaname"));
                    intent.putExtra("FEA_PRICE", finalBd.get("feaprice"));
                    intent.putExtra("FEA_DESC", "");
                    context.startActivity(intent);
                }else if(finalBd.get("featype").equalsIgnoreCase("item_cat")){
                    AstroItemFragment astroitemfragment = AstroItemFragment.newInstance(finalBd.get("feaid"), finalBd.get("feaname"), "astro_qu");
                    // The category routes cast context to MainActivity, so the adapter must be
                    // built with that activity for these types. The new fragment replaces whatever
                    // fills relativelayout_for_fragment and is added to the back stack so Back
                    // restores the previous contents. The tag passed is null because the fragment
                    // has not been added yet.
                    FragmentManager manager= ((MainActivity) context).getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.relativelayout_for_fragment, astroitemfragment, astroitemfragment.getTag()).addToBackStack("tag").commit();
                }else if(finalBd.get("featype").equalsIgnoreCase("puja_cat")){
                    PujaItemFragment pujaitemfragment = PujaItemFragment.newInstance(finalBd.get("feaid"), finalBd.get("feaname"));
                    FragmentManager manager= ((MainActivity) context).getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujaitemfragment, pujaitemfragment.getTag()).addToBackStack("tag").commit();
                }
            }
        });

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Requests a redraw of the pager once the page's view is gone.
        container.invalidate();
    }
}
