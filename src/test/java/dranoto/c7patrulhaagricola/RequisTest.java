package dranoto.c7patrulhaagricola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RequisTest {

    /** Taps the button with this word, as its layout binds it. */
    static void click(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void opensWithSpinnersAndTodaysDate() {
        Requis requis = Robolectric.buildActivity(Requis.class).setup().get();
        assertEquals(5, requis.spinner2.getCount());
        assertEquals("", requis.spinner2.getSelectedItem());
        assertEquals(42, requis.spinner3.getCount());
        assertEquals("", requis.spinner3.getSelectedItem());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), requis.editText7.getText().toString());
    }

    @Test
    public void optionsMenuShowsAboutAndHelpAndSignsOut() {
        Requis requis = Robolectric.buildActivity(Requis.class).setup().get();
        RoboMenu menu = new RoboMenu(requis);
        assertTrue(requis.onCreateOptionsMenu(menu));

        assertTrue(requis.onOptionsItemSelected(menu.findItem(R.id.aboutMenu)));
        assertEquals("Informação sobre o APP", dialogMessage());
        assertTrue(requis.onOptionsItemSelected(menu.findItem(R.id.helpMenu)));
        assertEquals("Instruções", dialogMessage());
        assertFalse(requis.isFinishing());
        requis.onOptionsItemSelected(menu.findItem(R.id.signOutMenu));
        assertTrue(requis.isFinishing());
    }

    @Test
    public void infoButtonsOpenTheirScreens() {
        Requis requis = Robolectric.buildActivity(Requis.class).setup().get();
        click(requis, "Informações");
        Intent info = shadowOf(requis).getNextStartedActivity();
        assertEquals(Info.class.getName(), info.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(Info.class, info).setup().get();
        click(requis, "Instruções");
        Intent info2 = shadowOf(requis).getNextStartedActivity();
        assertEquals(Info2.class.getName(), info2.getComponent().getClassName());
        Activity shown2 = Robolectric.buildActivity(Info2.class, info2).setup().get();

        assertEquals(R.layout.activity_info, shadowOf(shown).getContentView().getSourceLayoutResId());
        assertEquals(R.layout.activity_info2, shadowOf(shown2).getContentView().getSourceLayoutResId());
    }

    @Test
    public void sairAndBackCloseTheTaskAndSairtTheScreen() {
        Requis requis = Robolectric.buildActivity(Requis.class).setup().get();
        click(requis, "Sair");
        assertTrue(requis.isFinishing());
        requis = Robolectric.buildActivity(Requis.class).setup().get();
        requis.onBackPressed();
        assertTrue(requis.isFinishing());
        requis = Robolectric.buildActivity(Requis.class).setup().get();
        click(requis, "Fechar");
        assertTrue(requis.isFinishing());
    }
}
