/*
 * Plays a frame animation as a splash screen, waits three seconds on a background thread, and then
 * chooses the first real screen. If the intro flag is not set, the intro screen opens. A logged-in
 * user whose stored "bduid" is empty is sent to BirthDetailsActivity with their stored details.
 * Everyone else goes to MainActivity. Each branch finishes the splash, so pressing back does not
 * return to it.
 */
package com.ixdefen.mfmuser;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.HashMap;

public class MainSplashScreen extends AppCompatActivity{


    IntroSessionManager introSession;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
//        translucent navigation bar from KitKat on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_animation);
        introSession = new IntroSessionManager(getApplicationContext());
          //Check for login
        session = new SessionManager(getApplicationContext());

        // loading animation
                          ImageView mImageViewFilling = (ImageView) findViewById(R.id.imageview_animation_list_filling);
        ((AnimationDrawable)mImageViewFilling.getBackground()).start();

        // The wait runs off the UI thread so the animation keeps playing, and the next screen is
        // started from this thread. Any exception, including an interrupt during sleep, is caught
        // silently, and then no screen is started.
        Thread background = new Thread() {
            public void run() {
                try {
                    // Thread will sleep for 3 seconds
                    sleep(3 * 1000);
                    //Check if it is first time launch
                    if(introSession.isIntroSession()){
                        // Check for login status
                        if(session.isLoggedIn()){
                            // These details come from the stored login session, whose key names
                            // (userId, bduid and so on) differ from the keys in the login reply.
                            HashMap<String, String> user = session.getUserDetails();
                            // this sate indicates user has not filled birth details section
                            if(user.get("bduid").equalsIgnoreCase("")) {
                                //BirthDetailsActivity is directly called till he fills birth details
                                Intent age = new Intent(getApplicationContext(), BirthDetailsActivity.class);
                                // Session values are passed as extras so the birth details screen
                                // knows which user it is filling in.
                                age.putExtra("USER_ID", user.get("userId"));
                                age.putExtra("USER_NAME", user.get("userName"));
                                age.putExtra("USER_EMAIL", user.get("userEmail"));
                                age.putExtra("USER_CON", user.get("userCon"));
                                age.putExtra("USER_PHOTO", user.get("photo"));
                                age.putExtra("USER_STATUS", user.get("status"));
                                startActivity(age);
                                finish();
                            }else{
                                // Birth details filled, go to the main screen
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }else{
                            // Users who are not logged in skip the birth details check and go
                            // straight to the main screen.
                            Intent i = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(i);
                            finish();
                        }

                    }else{
                        Intent i = new Intent(getBaseContext(), IntroScreenActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        };
        // start thread
        background.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
