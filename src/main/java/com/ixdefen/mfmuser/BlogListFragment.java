/*
 * Loads blog entries of the type given as the first argument when the view is made, after checking
 * that a network is up. Each reply entry becomes a map of seven string fields for blogListAdapter.
 * A tap reads the tapped row's own views, not the list, to decide what to do. A video row hands
 * its link to another app; any other row shows its heading and body in a dialog.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The blog posts (first argument "post") or the videos ("video") from the backend
 * (get_blog_list), through blogListAdapter. A post opens its body; a video opens its link.
 */
public class BlogListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is the type sent with get_blog_list.
     */
    private String mParam1;
    private String mParam2;
    ListView list;
    blogListAdapter adapter;
    ArrayList<HashMap<String, String>> blogList;

    public static BlogListFragment newInstance(String param1, String param2) {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BlogListFragment() {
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
        View v = inflater.inflate(R.layout.fragment_blog_list, container, false);
        list = (ListView) v.findViewById(R.id.listView);
        // A new list for each view, so a view made again after Back starts empty instead of
        // holding the rows twice.
        blogList = new ArrayList<HashMap<String, String>>();

        // getActiveNetworkInfo returns null when no network is active, which the check below tests
        // before calling on it.
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            final Dialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    loadingDialog.dismiss();
                    showList(reply);
                }
            }).execute("con", "get_blog_list", "type", mParam1);
        } else {
            // Offline, the list stays empty and nothing is asked again until the view is made
            // anew.
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    /**
     * Fills the list from the reply array. The row's hidden views carry the body and the video
     * link for the click.
     */
    protected void showList(String reply) {
        // Dropped when there is no reply or the fragment has left its activity, since the adapter
        // needs a context.
        if (reply == null || getActivity() == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                HashMap<String, String> blog = new HashMap<String, String>();
                // Every one of these keys must be in each entry; a missing one throws and ends the
                // loop before setAdapter, so nothing is shown.
                for (String key : new String[]{"id", "title", "desc", "body", "type", "feimg", "vid_url"}) {
                    blog.put(key, jsonObj.getString(key).trim());
                }
                blogList.add(blog);
            }
            adapter = new blogListAdapter(getActivity(), blogList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String type = ((TextView) view.findViewById(R.id.blogType)).getText().toString();
                    // Matched without regard to case, so "Video" counts too; any other type, empty
                    // included, is shown as a post.
                    if (type.equalsIgnoreCase("video")) {
                        String url = ((TextView) view.findViewById(R.id.svUrl)).getText().toString();
                        // ACTION_VIEW leaves the link to whichever installed app handles it, such
                        // as a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        // Inflated with no parent because it becomes the dialog's content; its
                        // text is the heading, a blank line, then the body.
                        View mView = getActivity().getLayoutInflater().inflate(R.layout.activity_numero_details, null);
                        TextView numero_details = (TextView) mView.findViewById(R.id.numero_details);
                        numero_details.setText(((TextView) view.findViewById(R.id.txtBlogHead)).getText() + "\n\n"
                                + ((TextView) view.findViewById(R.id.txtBody)).getText());
                        // The wrapper applies the myDialog style to the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
                        builder.setView(mView);
                        // Cancelable, so Back closes it.
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
