package com.ixdefen.mfmuser;

import android.support.v7.app.AppCompatActivity;

public class AccountActivity extends AppCompatActivity {
}
