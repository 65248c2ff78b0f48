package dranoto.c7patrulhaagricola;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Information about the app, opened from Requis.info.
 */
public class Info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
