/*
 * Checks app-wide helpers on real screens: that a base screen resolves resources through the
 * default locale and reloads its label, and that MyApplication's static and instance helpers show
 * toasts and dialogs, animate views, report the country and write preferences that tests can read
 * back.
 */
package com.normerel.dailymessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppHelpersTest extends AppTest {

    @Test
    public void baseScreenResolvesThroughTheAppLocaleAndReloadsItsLabel() {
        Locale brazil = new Locale("pt", "BR");
        // Set before the screen is built, so the locale is already in place when its resources are
        // first resolved.
        Locale.setDefault(brazil);
        MyFavorites screen = Robolectric.buildActivity(MyFavorites.class).setup().get();
        assertEquals(brazil, screen.getResources().getConfiguration().getLocales().get(0));

        // The title is overwritten first, so the next assertion can only pass if resetTitles
        // reloads the label from resources.
        screen.setTitle("outro");
        screen.resetTitles();
        assertEquals("Minhas favoritas", screen.getTitle().toString());
    }

    @Test
    public void appHelpersShowToastDialogsAndTheCountry() {
        MainActivity activity = launch();
        MyApplication app = (MyApplication) MyApplication.getAppContext();

        MyApplication.doShowToast(activity, "Salvo", R.drawable.ic_notification_daily);
        // The toast's own view is read back to check that the custom layout received both the text
        // and the drawable id.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Salvo", ((TextView) toast.findViewById(R.id.textviewtoast)).getText().toString());
        ImageView picture = toast.findViewById(R.id.imageviewtoast);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(R.drawable.ic_notification_daily, shadowOf(picture.getDrawable()).getCreatedFromResId());

        app.Terminate(activity);
        assertEquals("Deseja realmente sair do aplicativo?", message(latestAlert()));
        // doShow works with and without an activity argument; both calls leave their text in the
        // newest alert.
        app.doShow("Olá", activity);
        assertEquals("Olá", message(latestAlert()));
        app.doShow("Bom dia");
        assertEquals("Bom dia", message(latestAlert()));

        Button button = activity.findViewById(R.id.ButtonFont);
        app.taptoAnime(button, android.R.anim.fade_in);
        assertNotNull(button.getAnimation());
        // Expected in "country - code" form, as the test environment's default country gives it.
        assertEquals("United States - US", app.getCurrentPais());
        // SavePref is static and writes to the same Settings preferences that settings() reads.
        MyApplication.SavePref("FieldAvaliado", "S");
        assertEquals("S", settings().getString("FieldAvaliado", ""));
    }
}
