/*
 * Acts as the app's launch screen: it checks seven runtime permissions, asks for all of them at
 * once when any is missing, and otherwise fades a splash image in and out before moving on to the
 * Requis screen. When every permission is granted from the dialog, the activity relaunches itself,
 * so onCreate runs the check again and this time reaches the animation. Only the end of the
 * animation hands control to Requis, so the app does not go past this screen until all seven
 * permissions are held.
 */
package dranoto.c7patrulhaagricola;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class MainActivity extends AppCompatActivity {
    /**
     * Passed with the request and matched in onRequestPermissionsResult, so only results for this
     * request are handled.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 2909;
    String local;
    ImageView img;

    {
        // An instance initializer, so the path is read once per instance, before onCreate runs.
        local = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img = findViewById(R.id.img);

        boolean missingPermission;
        int hasREAD_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each later check ORs into the same flag, so a single denied permission out of the seven
        // is enough to take the request branch.
        missingPermission = (hasREAD_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED);
        int hasWRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        missingPermission = missingPermission || (hasWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED);
        int hasINTERNET = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        missingPermission = missingPermission || (hasINTERNET != PackageManager.PERMISSION_GRANTED);
        int hasACCESS_NETWORK_STATE = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        missingPermission = missingPermission || (hasACCESS_NETWORK_STATE != PackageManager.PERMISSION_GRANTED);
        int hasSEND_SMS = ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        missingPermission = missingPermission || (hasSEND_SMS != PackageManager.PERMISSION_GRANTED);
        int hasREAD_PHONE_NUMBERS = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
        missingPermission = missingPermission || (hasREAD_PHONE_NUMBERS != PackageManager.PERMISSION_GRANTED);
        int hasREAD_PHONE_STATE = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        missingPermission = missingPermission || (hasREAD_PHONE_STATE != PackageManager.PERMISSION_GRANTED);

        // Below API 23 with a permission missing, neither a request is made nor the animation
        // started, so the screen stays as laid out.
        if (missingPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permissions are asked for on API 23+.
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SEND_SMS
                }, MY_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            // A one-entry array: animate walks the array by index, so more drawables could be
            // added here.
            int[] vetor = new int[]{
                    R.drawable.saderga};
            animate(img, vetor, 0, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The activity restarts only when every permission was granted, since onCreate asks
            // again while any one is missing.
            case MY_PERMISSIONS_REQUEST_CODE: {
                // An empty result means the request was cancelled
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so results {0, -1}
                    // leave granted false and {0, 0} leave it true.
                    granted = granted && result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    Log.e("Permission", "Granted");
                    Intent i = new Intent(this, MainActivity.class);
                    // A fresh instance is started after this one finishes, so its onCreate sees
                    // the granted permissions and starts the splash animation.
                    finish();
                    startActivity(i);
                } else {
                    Log.e("Permission", "Denied");
                }
                return;
            }
        }
    }

    /**
     * Shows images[imageIndex] with a fade in, hold and fade out, then from the end listener moves
     * to the next index, or back to 0 when forever is set.
     */
    private void animate(final ImageView imageView, final int images[], final int imageIndex, final boolean forever) {
        int fadeInDuration = 1000; // Configure time values here
        int timeBetween = 1000;
        int fadeOutDuration = 500;

        // The alpha animation only changes how the view is drawn while it runs, so this visibility
        // is what remains once it ends.
        imageView.setVisibility(View.INVISIBLE);    //Visible or invisible by default - this will apply when the animation ends
        imageView.setImageResource(images[imageIndex]);
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The fade out waits for the fade in plus the hold: 1000 + 1000 = 2000 ms, then runs to
        // 2500 ms.
        fadeOut.setStartOffset(fadeInDuration + timeBetween);
        fadeOut.setDuration(fadeOutDuration);
        // false lets each child keep its own interpolator instead of sharing one set on the
        // AnimationSet.
        final AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // With the one-image array, images.length - 1 is 0, which is not greater than
                // index 0, so the forever branch restarts at index 0.
                if (images.length - 1 > imageIndex) {
                    animate(imageView, images, imageIndex + 1, forever); //Calls itself until it gets to the end of the array
                } else {
                    if (forever) {
                        animate(imageView, images, 0, forever);  //Calls itself to start the animation all over again in a loop if forever = true
                    }
                }
                // Reached after either branch, so the first animation end always finishes this
                // activity and opens Requis.
                Intent i1 = new Intent(MainActivity.this, Requis.class);
                finish();
                startActivity(i1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
