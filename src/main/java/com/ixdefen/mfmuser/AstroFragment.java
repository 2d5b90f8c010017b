/*
 * Lists the astrology categories from the backend. On a tap it swaps in AstroItemFragment for that
 * category in the shared content area and pushes the swap onto the back stack. showList parses the
 * reply into row maps, which the click listener keeps to find the tapped row's id and name.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The astrology categories (get_feaCat, type "astro_qu"). A category opens its services in
 * AstroItemFragment, in the same content area.
 */
public class AstroFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    ListView list;

    /**
     * Arguments go through setArguments so they survive the framework re-creating this fragment
     * with the no-argument constructor.
     */
    public static AstroFragment newInstance(String param1, String param2) {
        AstroFragment fragment = new AstroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AstroFragment() {
        // Required None-arg constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the constructor alone instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The catTitle view gets a fixed heading for this list.
        View v = inflater.inflate(R.layout.fragment_astro_item, container, false);
        ((TextView) v.findViewById(R.id.catTitle)).setText("Astrology");
        list = (ListView) v.findViewById(R.id.listView);
        // Asked each time the view is made, so the list is filled again after Back.
        final Dialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_feaCat", "type", "astro_qu");
        return v;
    }

    protected void showList(String reply) {
        // A reply that arrives after the fragment has left its activity has no context for the
        // adapter, so it is dropped.
        if (reply == null || getActivity() == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            // Final so the click listener can read it; row positions match its indexes because
            // each JSON entry adds exactly one row, in order.
            final ArrayList<HashMap<String, String>> catList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject cat = jsonArr.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", cat.getString("id").trim());
                map.put("name", cat.getString("name").trim());
                catList.add(map);
            }
            list.setAdapter(new SimpleAdapter(getActivity(), catList, android.R.layout.simple_list_item_1,
                    new String[]{"name"}, new int[]{android.R.id.text1}));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> cat = catList.get(position);
                    // Passes the category id, its name and the same type "astro_qu" used for this
                    // query.
                    AstroItemFragment astroitemfragment = AstroItemFragment.newInstance(cat.get("id"), cat.get("name"), "astro_qu");
                    // Replacing rather than adding removes this list's view from the container;
                    // Back pops the transaction and brings this fragment's view back.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.relativelayout_for_fragment, astroitemfragment, astroitemfragment.getTag())
                            .addToBackStack("tag").commit();
                }
            });
        } catch (JSONException e) {
            // A malformed reply or a missing key throws before setAdapter, so no rows appear.
            e.printStackTrace();
        }
    }
}
