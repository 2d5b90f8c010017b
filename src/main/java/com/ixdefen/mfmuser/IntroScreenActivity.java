package com.ixdefen.mfmuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The welcome page of a first launch. Its button records the intro as seen, so the splash screen
 * goes on to the home screen from then on.
 */
public class IntroScreenActivity extends AppCompatActivity {
    IntroSessionManager introSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_screen);
        introSession = new IntroSessionManager(getApplicationContext());
    }

    public void startApp(View v) {
        introSession.createIntroSession();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
