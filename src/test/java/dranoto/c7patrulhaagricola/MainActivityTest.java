package dranoto.c7patrulhaagricola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutPermissionsAsksAndRestartsOnlyWhenGranted() {
        // The app may already write system settings; the missing permissions are asked for all the same.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2909, request.requestCode);
        assertEquals(7, request.requestedPermissions.length);
        shadow.getNextStartedActivity(); // the system's permission dialog

        activity.onRequestPermissionsResult(2909, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        int[] results = new int[7]; // PERMISSION_GRANTED is 0
        results[6] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(2909, request.requestedPermissions, results);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(2909, request.requestedPermissions, new int[7]);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withPermissionsShowsSplashThenOpensRequis() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        // Frames would otherwise run back to back and the splash's forever branch never lets setup() return.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(R.drawable.saderga, shadowOf(activity.img.getDrawable()).getCreatedFromResId());

        Intent next = null;
        for (int frame = 0; frame < 1000 && next == null; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Requis.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
