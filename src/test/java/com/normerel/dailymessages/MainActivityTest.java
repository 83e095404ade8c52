/*
 * Drives MainActivity through its buttons, pickers and popup menu and checks what the user would
 * see or the app would keep: text views, toasts, dialogs, started intents, the clipboard, alarms
 * and the Settings preferences. Messages are picked through a saved order of ids indexed by day of
 * year, and favourites are stored as parallel space-separated id and date lists, so several tests
 * convert a date to its slot in that order. Some tests call newProcess and launch again to show
 * that saved preferences are reloaded on a cold start.
 */
package com.normerel.dailymessages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Formatted day/month/year, the form the titles and saved favourite dates use.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    /**
     * Day of the year starting at 1; the message shown for it sits at position TODAY_ID - 1 of the
     * saved order.
     */
    private static final int TODAY_ID = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    @Test
    public void launchShowsTodaysMessageOfTheSavedOrder() {
        MainActivity activity = launch();
        runDownloads();

        int[] order = savedOrder();
        // A permutation check: after sorting, slot i must hold i + 1, so sorted[0] is 1 and
        // sorted[366] is 367, and each id appears exactly once.
        int[] sorted = order.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < 367; i++) {
            assertEquals(i + 1, sorted[i]);
        }
        // On 10 January, for example, TODAY_ID is 10 and the message shown is order[9].
        int message = order[TODAY_ID - 1];
        assertEquals("Mensagem do dia " + TODAY, text(activity, R.id.textViewTitle));
        assertEquals("Mensagem " + message, text(activity, R.id.textViewMessage));
        assertEquals("Autor " + message, text(activity, R.id.textViewAuthor));
        // The launch count is stored as text; the first launch writes 1.
        assertEquals("1", settings().getString("FieldNAcesso", ""));

        // With the statics reset, the second launch must read the same order back from preferences
        // instead of making a new one, and must raise the count to 2.
        newProcess();
        launch();
        assertArrayEquals(order, savedOrder());
        assertArrayEquals(order, MainActivity.ArrayMessageList);
        assertEquals("2", settings().getString("FieldNAcesso", ""));
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheDaysMessage() {
        MainActivity activity = launch();
        ImageButton heart = activity.findViewById(R.id.imageButtonFavorite);

        click(activity, R.id.imageButtonFavorite);
        // The first slot of the favourite list holds today's day id, and the matching slot of the
        // date list holds today's date.
        assertEquals(TODAY_ID, MainActivity.splitStrtoIntArr(settings().getString("FavoriteListTestZ", ""))[0]);
        assertEquals(TODAY, settings().getString("FavoriteDateListTestZ", "").split(" ")[0]);
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("Remover das favoritas", heart.getTooltipText());
        assertEquals("Mensagem adicionada às favoritas.", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.imageButtonFavorite);
        // Removing a favourite zeroes its slot instead of dropping it, and its date slot becomes
        // the literal text null.
        assertEquals(0, MainActivity.splitStrtoIntArr(settings().getString("FavoriteListTestZ", ""))[0]);
        assertEquals("null", settings().getString("FavoriteDateListTestZ", "").split(" ")[0]);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("Adicionar às favoritas", heart.getTooltipText());
        assertEquals("Mensagem removida das favoritas.", ShadowToast.getTextOfLatestToast());

        // Keeps "dd/MM/" and lowers the year by one, so 15/03/2025 becomes 15/03/2024.
        String lastYear = TODAY.substring(0, 6) + (Integer.parseInt(TODAY.substring(6)) - 1);
        // Seeds a favourite for today's day id dated last year, plus an empty slot; commit writes
        // at once, so the next launch reads it.
        settings().edit().putString("FavoriteListTestZ", TODAY_ID + " 0").putString("FavoriteDateListTestZ", lastYear + " null").commit();
        newProcess();
        // After one click on a fresh launch, both date slots are null, so the entry dated last
        // year does not survive.
        click(launch(), R.id.imageButtonFavorite);
        assertEquals("null null", settings().getString("FavoriteDateListTestZ", ""));
    }

    @Test
    public void favouriteChosenInTheListIsShownOnTheMainScreen() {
        // A single favourite: day 10, dated 10 January 2025.
        settings().edit().putString("FavoriteListTestZ", "10").putString("FavoriteDateListTestZ", "10/01/2025").commit();
        MainActivity activity = launch();
        menu(activity, R.id.item2);
        // Robolectric records the started activity without running it, so MyFavorites is built by
        // hand from the same intent.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        MyFavorites favorites = Robolectric.buildActivity(MyFavorites.class, open).setup().get();

        // Day 10 maps to slot 9 of the saved order.
        int message = savedOrder()[9];
        // The first row's text joins the message and its author with " - ".
        CheckedTextView row = (CheckedTextView) ((LinearLayout) favorites.findViewById(R.id.linearLayoutFavotires)).getChildAt(0);
        assertEquals("Mensagem " + message + " - Autor " + message, row.getText().toString());
        // Tapping a row finishes MyFavorites with a result, which is handed back to MainActivity
        // by hand; MainActivity then shows that day's title and message.
        row.performClick();
        assertTrue(favorites.isFinishing());
        shadowOf(activity).receiveResult(open, shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        assertEquals("Mensagem do dia 10/01/2025", text(activity, R.id.textViewTitle));
        assertEquals("Mensagem " + message, text(activity, R.id.textViewMessage));
    }

    @Test
    public void pastDayShowsItsMessageAndFutureDayIsRefused() {
        MainActivity activity = launch();
        // The picker's months count from 0, so this is 10/01/2025, day 10, whose message is at
        // slot 9.
        pickDate(activity, 2025, 0, 10);
        int message = savedOrder()[9];
        assertEquals("Mensagem do dia 10/01/2025", text(activity, R.id.textViewTitle));
        assertEquals("Mensagem " + message, text(activity, R.id.textViewMessage));

        // A future date is refused with an alert, and the day already shown stays on screen.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pickDate(activity, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("Escolha um dia que não seja futuro.", message(latestAlert()));
        assertEquals("Mensagem do dia 10/01/2025", text(activity, R.id.textViewTitle));
    }

    private void pickDate(MainActivity activity, int year, int month, int day) {
        // Opens the picker, sets its date and confirms it, which passes the date to the activity's
        // listener.
        click(activity, R.id.imageButtonDay);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void copyPutsMessageAndAuthorOnTheClipboard() {
        MainActivity activity = launch();
        click(activity, R.id.imageButtonCopy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard holds the message and author joined by " - ", the same text the plain
        // share sends.
        assertEquals(text(activity, R.id.textViewMessage) + " - " + text(activity, R.id.textViewAuthor),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Mensagem copiada.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextOrAsksForStorageBeforeTheImage() {
        MainActivity activity = launch();
        // Row 0 of the share list sends plain text.
        share(activity, 0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(activity, R.id.textViewMessage) + " - " + text(activity, R.id.textViewAuthor),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Row 1 shares an image; without storage permission, only the permission request is
        // started.
        share(activity, 1);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity; the null that follows
        // shows that no share intent came after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the permission is granted, the same row shares a PNG through a chooser, with the
        // image given as a stream Uri.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share(activity, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    private void share(MainActivity activity, int option) {
        click(activity, R.id.imageButtonShareIt);
        ListView options = latestAlert().getListView();
        // performItemClick needs a row view, so one is built from the list's adapter.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        idle();
    }

    @Test
    public void scheduleSavesTheTimeAndSetsTheDailyAlarm() {
        MainActivity activity = launch();
        click(activity, R.id.imageButtonSchedule);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Midnight today has always passed, so the daily alarm must start tomorrow.
        picker.updateTime(0, 0);
        press(picker, DialogInterface.BUTTON_POSITIVE);

        // Hour and minute are saved as text; the boot receiver reads them back later.
        assertEquals("0", settings().getString("hourOfDay", ""));
        assertEquals("0", settings().getString("minute", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Compared to the second, because the milliseconds of the alarm time are not pinned.
        assertEquals(tomorrow.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(Notification_receiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void styleBarChangesAreSavedAndReappliedOnTheNextLaunch() {
        MainActivity activity = launch();
        View bar = activity.findViewById(R.id.linearLayoutConfig);
        // The style bar starts hidden; the settings button shows it and Close hides it again.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        click(activity, R.id.imageButtonConfg);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One click on each style button is one step: the font becomes chiller, the size goes from
        // 16 to 18, and the text and background colours move to the values checked after the
        // relaunch.
        click(activity, R.id.ButtonFont);
        click(activity, R.id.ButtonFontSize);
        click(activity, R.id.ButtonFontColor);
        click(activity, R.id.ButtonBackgroundColor);
        click(activity, R.id.ButtonClose);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // newProcess puts the size back to 16 and the background back to #ADD8E6, so the values
        // read below can only come from saved preferences.
        newProcess();
        TextView message = launch().findViewById(R.id.textViewMessage);
        assertEquals("fonts/chiller.ttf", shadowOf(message.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(18f, message.getTextSize(), 0f);
        assertEquals(Color.parseColor("#4682B4"), message.getCurrentTextColor());
        assertEquals(Color.parseColor("#7FFFD4"), ((ColorDrawable) message.getBackground()).getColor());
        // The saved background colour also reaches the MyFavorites window.
        MyFavorites favorites = Robolectric.buildActivity(MyFavorites.class).setup().get();
        assertEquals(Color.parseColor("#7FFFD4"), ((ColorDrawable) favorites.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void menuOpensThePrivacyPageOfTheCountryAndExitsAfterConfirming() {
        MainActivity activity = launch();
        menu(activity, R.id.item6);
        // The popup holds six items; with the default locale, item 6 opens the English privacy
        // page.
        assertEquals(6, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        assertEquals("https://www.app-site.example/dailymessages/politica_privacidade_en.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The locale is read each time the item is used, so changing it without relaunching
        // selects the Portuguese page.
        Locale.setDefault(new Locale("pt", "BR"));
        menu(activity, R.id.item6);
        assertEquals("https://www.app-site.example/dailymessages/politica_privacidade.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Exiting asks for confirmation first; the activity finishes only after the positive
        // button.
        menu(activity, R.id.item5);
        assertEquals("Deseja realmente sair do aplicativo?", message(latestAlert()));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndContactAndSharesTheInvitation() {
        MainActivity activity = launch();
        menu(activity, R.id.item4);
        AlertDialog about = latestAlert();
        // The about text carries the version and contact address; its positive button shares an
        // invitation with the store address.
        assertTrue(message(about).contains("2.0"));
        assertTrue(message(about).contains("contato@normerel.example"));
        press(about, DialogInterface.BUTTON_POSITIVE);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Conheça o aplicativo Daily Messages para mensagens diárias: "
                + "https://play.google.com/store/apps/details?id=com.normerel.dailymessages", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOrItsWebAddress() {
        MainActivity activity = launch();
        menu(activity, R.id.item4);
        // The about dialog's neutral button opens the store page through a market URI.
        press(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.normerel.dailymessages", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.normerel.dailymessages";
        // With checkActivities on, starting an intent that nothing resolves fails, and only the
        // web address has a resolver, so askRatings has to fall back to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new android.content.pm.ResolveInfo());
        activity.askRatings();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void everyFifthLaunchRequestsAReviewOnce() {
        // Four launches leave FieldAvaliado empty; the fifth stores S, even though the review stub
        // fails every request.
        for (int launches = 1; launches <= 4; launches++) {
            launch();
        }
        assertEquals("", settings().getString("FieldAvaliado", ""));
        launch();
        assertEquals("S", settings().getString("FieldAvaliado", ""));
    }
}
