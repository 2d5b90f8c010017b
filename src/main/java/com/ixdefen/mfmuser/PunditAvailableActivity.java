package com.ixdefen.mfmuser;

import android.support.v7.app.AppCompatActivity;

public class PunditAvailableActivity extends AppCompatActivity {
}
