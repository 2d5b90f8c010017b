/*
 * Shows the exclusive services fetched from the backend and opens a detail screen for the tapped
 * one. onCreateView inflates the layout, sets the title, shows a blocking progress dialog and
 * starts a ServerRequest for get_feaList with type exclusive and empty parent and ret_type. The
 * reply listener dismisses the dialog and hands the raw reply to showList. showList parses the
 * JSON array into one map per service, binds name and description to a two-line SimpleAdapter, and
 * on a tap copies that map's five values into AstroDetailsActivity extras.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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
 * The exclusive services (get_feaList of type "exclusive", every category). A row opens
 * AstroDetailsActivity.
 */
public class ExclusiveFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its arguments, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    ListView list;

    /**
     * Stores both strings in the argument bundle so they are kept when the framework recreates the
     * fragment.
     */
    public static ExclusiveFragment newInstance(String param1, String param2) {
        ExclusiveFragment fragment = new ExclusiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ExclusiveFragment() {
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
        View v = inflater.inflate(R.layout.fragment_astro_item, container, false);
        ((TextView) v.findViewById(R.id.catTitle)).setText("Exclusive Services");
        list = (ListView) v.findViewById(R.id.listView);
        // Held final so the reply listener can dismiss it before showList runs, whatever the reply
        // holds.
        final Dialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_feaList", "type", "exclusive", "parent", "", "ret_type", "");
        return v;
    }

    protected void showList(String reply) {
        // A null reply ends here, as does a fragment no longer attached, since the adapter and the
        // Intent both need getActivity().
        if (reply == null || getActivity() == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            final ArrayList<HashMap<String, String>> feaList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject fea = jsonArr.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                // Every field is read with getString, which throws JSONException on a missing key;
                // that aborts the whole loop, so no list is shown at all.
                map.put("feaid", fea.getString("fea_id").trim());
                // The name is passed through textCapitalized before it is both displayed and sent
                // on to the detail screen.
                map.put("feaname", textCapitalized.changeCapitalized(fea.getString("fea_name").trim()));
                map.put("feaprice", fea.getString("fea_gen_price").trim());
                // fea_desc holds HTML: fromHtml strips the markup, String.valueOf turns the result
                // into plain text, and the second trim drops whitespace left behind by block tags.
                map.put("feadesc", String.valueOf(Html.fromHtml(fea.getString("fea_desc").trim())).trim());
                // A JSON null video_id becomes an empty string rather than the text "null" that
                // getString would return for it.
                map.put("vidid", fea.isNull("video_id") ? "" : fea.getString("video_id").trim());
                feaList.add(map);
            }
            // The keys feaname and feadesc map to text1 and text2 of the platform's two-line row.
            list.setAdapter(new SimpleAdapter(getActivity(), feaList, android.R.layout.simple_list_item_2,
                    new String[]{"feaname", "feadesc"}, new int[]{android.R.id.text1, android.R.id.text2}));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // feaList is captured, so position indexes the same list the adapter displays.
                    HashMap<String, String> fea = feaList.get(position);
                    Intent in = new Intent(getActivity(), AstroDetailsActivity.class);
                    in.putExtra("FEA_ID", fea.get("feaid"));
                    in.putExtra("FEA_NAME", fea.get("feaname"));
                    in.putExtra("FEA_PRICE", fea.get("feaprice"));
                    in.putExtra("FEA_DESC", fea.get("feadesc"));
                    in.putExtra("VIDEO_ID", fea.get("vidid"));
                    startActivity(in);
                    // Called after startActivity so the slide animation applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
