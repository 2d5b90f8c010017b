package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One astrology service (fea_det): its price with tax, the struck price before the discount, its
 * description and, where VIDEO_ID names one, its video. Book Now leads a guest to the login and
 * back here; a logged-in user goes on by the service's kind: a tele-consultation to its person
 * (userinfoActivity, FROM_PAGE "teleitem"), a printed item to its delivery address
 * (AddressFindActivity), any other service to the birth profile it is for (ConsumeServiceActivity).
 */
public class AstroDetailsActivity extends AppCompatActivity {
    SessionManager session;
    String feaid, feaname, feaprice, feadesc, vidid;
    // From fea_det: the service's kind (its FEA_TYPE on) and a tele-consultation's minutes.
    String featype, teletime;
    TextView price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astro_details);
        session = new SessionManager(getApplicationContext());

        Intent intent = getIntent();
        feaid = intent.getStringExtra("FEA_ID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feadesc = intent.getStringExtra("FEA_DESC");
        vidid = intent.getStringExtra("VIDEO_ID");

        ((TextView) findViewById(R.id.product_name)).setText(textCapitalized.changeCapitalized(feaname));
        price = (TextView) findViewById(R.id.price);
        price.setText(feaprice);
        ((TextView) findViewById(R.id.fea_desc)).setText(feadesc);

        // The callers send "" or "none", or leave VIDEO_ID out, when there is no video.
        if (vidid != null && !vidid.isEmpty() && !vidid.equalsIgnoreCase("none")) {
            WebView browser = (WebView) findViewById(R.id.webVid);
            browser.setVisibility(View.VISIBLE);
            browser.getSettings().setJavaScriptEnabled(true);
            browser.loadData("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + vidid
                    + "\" frameborder=\"0\" allowfullscreen></iframe>", "text/html", null);
        }

        final Dialog loadingDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "fea_det", "fea_id", feaid);
    }

    /** Prices as AstroItemFragment does: the discount comes off before the tax, rounded up. */
    protected void showList(String reply) {
        if (reply == null) {
            return;
        }
        try {
            JSONObject fea = new JSONObject(reply);
            featype = fea.getString("ser_type").trim();
            teletime = fea.getString("time").trim();
            float fullPrice = Float.parseFloat(fea.getString("fea_gen_price"));
            float discount = Float.parseFloat(fea.getString("discount_now"));
            float gst_per = Float.parseFloat(fea.getString("tax_per"));
            float curPrice = fullPrice - discount;
            price.setText("Rs. " + String.valueOf(curPrice + (float) Math.ceil(curPrice * 0.01 * gst_per)) + "/-");
            if (discount > 0) {
                TextView older = (TextView) findViewById(R.id.feaprice_older);
                older.setText("Rs. " + String.valueOf(fullPrice + (float) Math.ceil(fullPrice * 0.01 * gst_per)) + "/-");
                older.setPaintFlags(older.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                older.setVisibility(View.VISIBLE);
            }
            TextView desc = (TextView) findViewById(R.id.fea_desc);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                desc.setText(Html.fromHtml(fea.getString("fea_desc"), Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
            } else {
                desc.setText(Html.fromHtml(fea.getString("fea_desc"), null, new UlTagHandler()));
            }
            findViewById(R.id.bookbutton).setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void booknow(View v) {
        Intent in;
        if (!session.isLoggedIn()) {
            in = new Intent(getApplicationContext(), LoginActivity.class);
            in.putExtra("FROM_ACTIVITY", "AstroDetailsActivity");
            in.putExtra("WORKFOR", "booknow");
            in.putExtra("VIDEO_ID", vidid);
        } else if (featype.equalsIgnoreCase("tele")) {
            in = new Intent(getApplicationContext(), userinfoActivity.class);
            in.putExtra("FROM_PAGE", "teleitem");
            in.putExtra("FEA_TELE_TIME", teletime);
        } else if (featype.equalsIgnoreCase("printed")) {
            in = new Intent(getApplicationContext(), AddressFindActivity.class);
            in.putExtra("FROM_PAGE", "item");
        } else {
            in = new Intent(getApplicationContext(), ConsumeServiceActivity.class);
            in.putExtra("FEA_TYPE", featype);
        }
        in.putExtra("FEA_ID", feaid);
        in.putExtra("FEA_NAME", feaname);
        in.putExtra("FEA_PRICE", price.getText().toString());
        in.putExtra("FEA_DESC", feadesc);
        startActivity(in);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
