/*
 * Shows a fixed HTML text about the business and its services in one text view, parsing it into
 * styled text once when the screen is created.
 */
package com.ixdefen.mfmuser;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

/**
 * Static page about the company and what the app offers, rendered from HTML as
 * PrivacyPolicyActivity renders its policy.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView txtabout = (TextView) findViewById(R.id.txtabout);
        // Headings, paragraphs and a bulleted list; the ul and li tags are passed to UlTagHandler
        // in both branches below.
        String desc = "<h2>About Us</h2>\n" +
                "<p>ACME SOFTWARE LTD brings astrologers and pundits to you through the website www.acme-apps.example and its applications.</p>\n" +
                "<h2>What we offer</h2>\n" +
                "<ul>\n" +
                "<li>Astrology and numerology consultations</li>\n" +
                "<li>Pujas online and at your place</li>\n" +
                "<li>Vastu advice</li>\n" +
                "<li>Daily panchang, festivals and free horoscope</li>\n" +
                "</ul>\n" +
                "<p>For any query write to us from the Contact Us page.</p>";
        // The fromHtml overload with a flags argument exists only from API 24; older devices take
        // the three-argument form, and FROM_HTML_MODE_LEGACY keeps the older spacing between
        // blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtabout.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
        } else {
            txtabout.setText(Html.fromHtml(desc, null, new UlTagHandler()));
        }
    }
}
