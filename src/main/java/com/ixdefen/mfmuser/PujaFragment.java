/*
 * Lists puja categories and opens the chosen one. onCreateView inflates the list and fetches
 * get_PujaCat behind a progress dialog. showList builds a map per category and sets a
 * SimpleAdapter that shows cat_name. A tap replaces the fragment in relativelayout_for_fragment
 * with PujaItemFragment for that category's id and name, and adds the change to the back stack.
 */
package com.ixdefen.mfmuser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The puja categories (get_PujaCat); a category opens its pujas in PujaItemFragment, in the same
 * content container and with a back-stack entry, as the slider's category pages do.
 */
public class PujaFragment extends Fragment {
    /**
     * Argument keys; onCreate copies their values into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    ListView list;

    public static PujaFragment newInstance(String param1, String param2) {
        PujaFragment fragment = new PujaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PujaFragment() {
        // Required None-arg constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_puja, container, false);
        list = (ListView) v.findViewById(R.id.listView);
        // Loaded with each new view, so coming back to this page by Back shows the list again.
        final ProgressDialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_PujaCat");
        return v;
    }

    protected void showList(String reply) {
        // Returns when the reply arrives after the fragment has been detached, since the toast,
        // the adapter and the click handler all need the activity.
        if (getActivity() == null) {
            return;
        }
        if (reply == null) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Expects [{"cat_id": ..., "cat_name": ...}, ...]. A missing key or a reply that is
            // not an array throws, and no adapter is set.
            JSONArray jsonArray = new JSONArray(reply);
            // Final so the click listener can read it; row i is the map built from element i.
            final ArrayList<HashMap<String, String>> catList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("cat_id", c.getString("cat_id").trim());
                map.put("cat_name", c.getString("cat_name").trim());
                catList.add(map);
            }
            list.setAdapter(new SimpleAdapter(getActivity(), catList, android.R.layout.simple_list_item_1,
                    new String[]{"cat_name"}, new int[]{android.R.id.text1}));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> cat = catList.get(position);
                    // The category's id and name go in as newInstance's two arguments.
                    PujaItemFragment pujaitemfragment = PujaItemFragment.newInstance(cat.get("cat_id"), cat.get("cat_name"));
                    // replace swaps this fragment out of the container. addToBackStack lets Back
                    // bring it back, which recreates its view and reloads the categories.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.relativelayout_for_fragment, pujaitemfragment, pujaitemfragment.getTag())
                            .addToBackStack("tag")
                            .commit();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
