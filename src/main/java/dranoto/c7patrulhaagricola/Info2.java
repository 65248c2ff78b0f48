package dranoto.c7patrulhaagricola;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Instructions for the app, opened from Requis.info10.
 */
public class Info2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info2);
    }
}
