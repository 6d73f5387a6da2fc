/*
 * Puts the string from the launching intent's "data" extra into textView_pi, and does nothing
 * else.
 */
package com.example.one.appone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Result screen: shows the computed pi that MainActivity.btn1_click2 passes in the extra "data".
 */
public class Main2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        TextView piView = findViewById(R.id.textView_pi);
        // An intent without the extra yields null here, which the TextView shows as empty text.
        piView.setText(getIntent().getStringExtra("data"));
    }
}
