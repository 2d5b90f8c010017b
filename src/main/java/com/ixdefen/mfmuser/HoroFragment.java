/*
 * Fetches and shows today's forecast for the logged-in user. onCreateView reads userId and bdId
 * from the session, shows a progress dialog and requests get_spe_hor. The listener does nothing
 * once the fragment is detached; otherwise it dismisses the dialog and passes the reply to
 * showList. showList parses a JSON object holding the date, the moon sign and nakshatra, and a
 * prediction object whose six fields fill six TextViews in a fixed order.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's forecast for today (get_spe_hor with the user's id and active birth
 * profile), shown as GenHoroActivity shows a personalized horoscope.
 */
public class HoroFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    SessionManager session;

    public static HoroFragment newInstance(String param1, String param2) {
        HoroFragment fragment = new HoroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HoroFragment() {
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
        View v = inflater.inflate(R.layout.fragment_horo, container, false);
        session = new SessionManager(getActivity());
        // Whatever getUserDetails holds is used; there is no login check here.
        HashMap<String, String> user = session.getUserDetails();
        final Dialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                // A screen rotated or closed meanwhile took the dialog's window with it.
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_spe_hor", "uid", user.get("userId"), "bd_id", user.get("bdId"), "cust_cart_ses", "");
        return v;
    }

    /**
     * Fills the forecast views: moon sign to textView28, nakshatra to textView30, and the six
     * areas to textView36-41 in GenHoroActivity's order.
     */
    protected void showList(String reply) {
        // getView is null before onCreateView returns or after the view is destroyed, so late
        // replies stop here.
        if (getView() == null) {
            return;
        }
        // A null reply is treated as a network failure.
        if (reply == null) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsobj = new JSONObject(reply);
            // prediction is fetched first, so a reply without it throws before any view changes.
            JSONObject pred = jsobj.getJSONObject("prediction");
            View v = getView();
            ((TextView) v.findViewById(R.id.textView25)).setText("Forecast For : " + jsobj.getString("prediction_date").trim());
            ((TextView) v.findViewById(R.id.textView28)).setText(jsobj.getString("birth_moon_sign").trim());
            ((TextView) v.findViewById(R.id.textView30)).setText(jsobj.getString("birth_moon_nakshatra").trim());
            // The two arrays are parallel: areas[i] fills views[i], so luck at index 4 goes to
            // textView40. They must keep the same length and order.
            String[] areas = {"emotions", "personal_life", "health", "profession", "luck", "travel"};
            int[] views = {R.id.textView36, R.id.textView37, R.id.textView38, R.id.textView39, R.id.textView40, R.id.textView41};
            // A missing area key throws mid-loop, leaving earlier views filled and later ones
            // unchanged.
            for (int i = 0; i < areas.length; i++) {
                ((TextView) v.findViewById(views[i])).setText(pred.getString(areas[i]).trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
