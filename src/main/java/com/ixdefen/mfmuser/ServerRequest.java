/*
 * Each call builds a fresh HTTP client with its own single-connection manager, so no connection or
 * state is shared between requests. The form pairs are sent UTF-8 encoded with a Basic
 * Authorization header, and the reply body is read back as UTF-8 text. The AsyncTask side only
 * forwards: doInBackground calls the static post, and onPostExecute passes its string to the
 * listener unchanged.
 */
package com.ixdefen.mfmuser;

import android.os.AsyncTask;
import android.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One form POST to the backend script, for the screens that came after the first ones. execute
 * takes the form as key, value, key, value...; the reply text (null when the request fails) goes to
 * the listener on the main thread.
 */
public class ServerRequest extends AsyncTask<String, Void, String> {
    /**
     * Every request goes to this one script; callers name the action in the "con" field, such as
     * "user_reg" or "update_bd".
     */
    static final String URL = "https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php";

    public interface Listener {
        void onReply(String reply);
    }

    private final Listener listener;

    public ServerRequest(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... keysAndValues) {
        return post(keysAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, so the listener may touch views; a null result is passed on as
        // it is.
        listener.onReply(result);
    }

    public static String post(String... keysAndValues) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Pairs are read two at a time, and a trailing key without a value is dropped; for
        // example, ("con", "a", "x") sends only con=a.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            nameValuePairs.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            HttpPost httpPost = new HttpPost(URL);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            // The credentials are Base64-encoded with NO_WRAP, since a line break inside the value
            // would split the header.
            httpPost.setHeader("Authorization", "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP));
            HttpResponse response = httpClient.execute(httpPost);
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
