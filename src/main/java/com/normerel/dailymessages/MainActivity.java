/*
 * Runs the main screen of a daily-message app. Each day of the year maps through a shuffled order
 * to one message, and the user can browse past days, keep favorites, copy or share the message,
 * schedule a daily notification and change the text style. The shuffled order is generated once
 * and kept in preferences. onCreate restores the order, the favorites and the style settings from
 * the "Settings" preferences file, then draws today's message through SelectMessageDaily. The
 * message order, the favorite day ids and their dates live in static arrays, and each change made
 * on this screen is written back to preferences right away. VerificaAcesso must run before any
 * message is shown, because showing one runs the review check, and that check parses the launch
 * count VerificaAcesso stores.
 */
package com.normerel.dailymessages;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Most state sits in static fields, so it is shared by every instance of this activity and lasts
 * as long as the process, even when the activity is recreated. The instance fields hold preference
 * keys, style defaults and review state.
 */
public class MainActivity extends BaseActivity {

    /**
     * Day of year, from 1 to TOTAL_DAYS, of the message on screen. It indexes ArrayMessageList at
     * DayId - 1, and it is the key stored in the favorites list.
     */
    static int MessageDayId;
    /**
     * Calendar date shown in the title and stored beside a favorite. It is always changed together
     * with MessageDayId.
     */
    public Date MessageDateId;
    /**
     * Slot i holds the message number shown for day i + 1. onCreate fills it from preferences, or
     * generates it on the first run.
     */
    static int[] ArrayMessageList = new int[367];     // ordem aleatória das mensagens
    /**
     * Fixed length. A day id is written into the first 0 slot, and it is removed by shifting the
     * later ids one step left.
     */
    static int[] ArrayFavoriteList = new int[367];    // IDs de dia das mensagens favoritas (0 = posição livre)
    /**
     * Kept parallel to ArrayFavoriteList. A free slot holds the text "null" and a taken slot holds
     * a dd/MM/yyyy date.
     */
    static String[] ArrayFavoriteDateList = new String[367];    // Lista de data das mensages favoritas

    /**
     * SelectMessageDaily accepts day ids from 1 up to this value, and the generated order has
     * exactly this many entries.
     */
    static int TOTAL_DAYS = 367;     // número total de mensagens existentes

    /**
     * Preference keys for the four style settings. Each value is stored as a string and parsed
     * back in onCreate.
     */
    public String FieldMessageFontSize = "FieldMessageFontSizeZ";
    public String FieldMessageFontType = "FieldMessageFontTypeZ";
    public String FieldMessageFontColor = "FieldMessageFontColorZ";
    public String FieldMessageBackgroundColor = "FieldMessageBackgroundColorZ";
    /**
     * Font index from 1 to 8, as understood by doLoadFont.
     */
    public int MessageFontType = 1;
    /**
     * The default must be one of the nine colors in doIncreaseBackgroundColor, or the cycle cannot
     * move on from it.
     */
    static String MessageBackgroundColor = "#ADD8E6";
    /**
     * Like the background default, this must be one of the nine colors that doIncreaseFontColor
     * cycles through.
     */
    public String MessageFontColor = "#1C1C1C";
    /**
     * Text size in dp, stepped from 16 to 30 by doIncreaseFontSize.
     */
    static int MessageFontSize =16;

    static String FieldMessageOrder = "MessageOrderTestZ";  // ordem random das mensagens - constante fixa is shared pref.
    static String FieldFavoriteList = "FavoriteListTestZ";    //lista dos ID de dia das mensagens favoritas - constante fixa is shared pref.
    static  String FieldFavoriteDateList = "FavoriteDateListTestZ";    //lista das Datas das mensagens favoritas - constante fixa is shared pref.
    /**
     * Request code sent with the storage permission request in goCheckPermission.
     */
    private static final int REQUEST_PERMISSION = 1;
    private String appPackageName;
    /**
     * Launch count as a decimal string, loaded and incremented in VerificaAcesso.
     * doShowFormAvaliacao parses it, so it must hold a number before any message is shown.
     */
    public String FieldNAcesso = "";
    /**
     * The text "S" once the user has rated the app or declined to. Any other value still lets the
     * review prompt appear.
     */
    public String FieldAvaliado = "";
    /**
     * Used only to read the current country when choosing the privacy page.
     */
    private MyApplication myapp;
    /**
     * Epoch milliseconds at which the current interstitial window started. The value 0 means no
     * call has been recorded yet.
     */
    long timeinterstitial = 0;
    /**
     * Review client created in onCreate and used by Review. askRatings creates its own client
     * instead.
     */
    ReviewManager manager;
    private ReviewInfo reviewInfo;

    // Retorna a chave das mensagens favoritas no shared pref.
    static String getFieldFavoriteList() {
        return FieldFavoriteList;
    }
    /**
     * Returns the live array, not a copy, so any writes a caller makes change this activity's
     * favorites directly.
     */
    static int[] getArrayFavoriteList() {
        return ArrayFavoriteList;
    }

    /**
     * Runs once per onCreate. It reads the stored launch count, treating a missing one as 0, adds
     * one and saves it, then loads the rated flag. Example: a stored "4" becomes "5", which
     * doShowFormAvaliacao later treats as a multiple of 5.
     */
    private void VerificaAcesso(Context context){
        // Recupera a quantidade de acessos para ser avaliado ou não a aplicação.
        FieldNAcesso = GetPref("FieldNAcesso");
        if (FieldNAcesso.equals(""))
          FieldNAcesso = "0";

        // Only this method writes the count, always through Integer.toString, so the stored text
        // is always a number parseInt can read.
        int n = Integer.parseInt(FieldNAcesso)+1;
        FieldNAcesso = Integer.toString(n);
        SavePref("FieldNAcesso",FieldNAcesso);
        FieldAvaliado = GetPref("FieldAvaliado");
    }

    // Substitui o array de mensagens favoritas.
    static boolean setArrayFavoriteList(int[] a) {
        try {
            // The caller's array becomes the shared favorites reference. Nothing is saved to
            // preferences here.
            ArrayFavoriteList = a;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks whether to rate the app. Rate now opens the review flow and marks the app as rated. No
     * thanks only sets the mark. Later leaves the flag unset, so doShowFormAvaliacao can still
     * trigger a review on a later multiple of five.
     */
    private void doShowQuestaoAvaliacao(Context context){
        // Cria o builder do alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.mensagem_avaliar_aplicativo)
                .setTitle(R.string.app_name);

        // Define o botões e as mensagens
        builder.setPositiveButton(R.string.avaliar_agora, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                askRatings();
                // The flag is saved at once, while askRatings carries on asynchronously, so it
                // stays set whatever the review flow does.
                SavePref("FieldAvaliado","S");
            }
        });

        builder.setNegativeButton(R.string.lembre_mais_tarde, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        builder.setNeutralButton(R.string.nao_brigado, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SavePref("FieldAvaliado","S");
            }
        });
        // Cria o alerta
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tela inicial da aplicação
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters. The layout must be set before any findViewById.
        // The style settings are applied only once the views exist. VerificaAcesso runs before
        // SelectMessageDaily, because loading the message parses the launch count.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        myapp = new MyApplication();
        manager = ReviewManagerFactory.create(this);

        getSupportActionBar().hide();
        // Full-screen window with the action bar hidden, so the message and its buttons fill the
        // display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cria o channel para Notification
        createNotificationChannel();

        // Oculta a barra de atributos diferentes.
        doCloseConfigBar(null);

        //  Recupera o array de ordem de mensagens diárias.
        String SavedArray = GetPref(FieldMessageOrder);
        // The package name that aboutApp appends to the share text.
        appPackageName = BuildConfig.APPLICATION_ID;

        // On the first run only, the numbers 1 to TOTAL_DAYS are shuffled and saved, so each day
        // of the year keeps the same message on every later launch. Later runs parse the stored
        // space-separated list instead.
        if (SavedArray.equals("")){
            // Cria um array do dia de forma aleatória de acordo com o número de mensagens
            ArrayMessageList = sampleRandomNumbersWithoutRepetition(1,TOTAL_DAYS,TOTAL_DAYS);

            // Salva a ordem da mensagem
            String SArrayMessageList = joinIntArrtoStr(ArrayMessageList);
            SavePref(FieldMessageOrder,SArrayMessageList);
        } else {
            ArrayMessageList = splitStrtoIntArr(SavedArray);
        }

        // With a year of 0, the month and day arguments are ignored and today's day of year is
        // returned.
        MessageDayId = GetDayofYear( 0, 0, 0);    // recupera dia atual
        MessageDateId =  new Date();

        // Recupera o array de favoritas.
        String SavedFavorites = GetPref(FieldFavoriteList);
        // Without a saved list, the static array keeps its 367 zeros, and every zero means a free
        // slot.
        if (!SavedFavorites.equals("")){
            ArrayFavoriteList = splitStrtoIntArr(SavedFavorites);
        }

        //Recupera a lista de datas das mensagens favoritas
        String SavedFavoritesDate = GetPref(FieldFavoriteDateList);
        // The saved list is split on single spaces, matching joinStrArrtoStr. dd/MM/yyyy dates
        // contain no spaces, so each entry survives the round trip. Without a saved list, every
        // slot is set to the text "null" so that AddArrayDateItem can find a free one.
        if (!SavedFavoritesDate.equals(""))
            ArrayFavoriteDateList = SavedFavoritesDate.split(" ");
        else
            ArrayFavoriteDateList = FillFavoriteArray(ArrayFavoriteDateList);

        // Recupera o tipo de fonte.
        String SavedFontType = GetPref(FieldMessageFontType);
        // Each style setting falls back to its field default when nothing was saved, and is then
        // applied to the views.
        if (!SavedFontType.equals("")){
            MessageFontType = Integer.parseInt(SavedFontType);
        }
        doLoadFont(MessageFontType);

        // Recupera o tamanho da fonte.
        String SavedFontSize = GetPref(FieldMessageFontSize);
        if (!SavedFontSize.equals("")){
            MessageFontSize = Integer.parseInt(SavedFontSize);
        }
        doLoadFontSize(MessageFontSize);

        // Recupera a cor da fonte.
        String SavedFontColor = GetPref(FieldMessageFontColor);
        if (!SavedFontColor.equals("")){
            MessageFontColor = SavedFontColor;
        }
        doLoadFontColor(MessageFontColor);

        // Recupera a cor do fundo.
        String SavedBackgroundColor = GetPref(FieldMessageBackgroundColor);
        if (!SavedBackgroundColor.equals("")){
            MessageBackgroundColor = SavedBackgroundColor;
        }
        doLoadBackgroundColor(MessageBackgroundColor);

        // Starts the parameter download before the launch is counted and the message is shown.
        VerificaParametros();
        VerificaAcesso(this);
        // Faz a carga da mensagem diária.
        SelectMessageDaily(MessageDayId,MessageDateId);
    }

    /**
     * Fills the array in place and returns the same array. "null" is a text marker for a free
     * slot, not a null reference.
     */
    private String[] FillFavoriteArray(String[] array ){
        int i;
        for(i=0;i<array.length ; i++) {
            array[i] = "null";
        }
        return  array;
    }

    /**
     * Anchors a popup menu to the menu button and routes each item: select a day, open favorites,
     * schedule the notification, about, exit after a confirmation, or the privacy policy.
     * Returning true marks an item as handled, and an unknown id returns false.
     */
    public void doShowMenu(View view) {
        // Cria o PopupMenu e define a âncora em outro botão
        ImageButton POpupMenu = findViewById(R.id.imageButtonPopupMenu);
        PopupMenu popupMenu = new PopupMenu(this, POpupMenu);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popupMenu.getMenu());

        // Define o listener para os itens do menu
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item1:
                        doSelectDay(null);
                        return true;
                    case R.id.item2:
                        doShowFavorites();
                        return  true;
                    case R.id.item3:
                        doSheduleTime(null);
                        return true;
                    case R.id.item4:
                        aboutApp();
                        return true;
                    // Exit asks first. Confirming calls the overridden finish, which also removes
                    // the task on API 21 and later.
                    case R.id.item5:
                        // Cria o builder do alerta
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(R.string.confirm_dialog_message)
                                .setTitle(R.string.confirm_dialog_title);

                        // Define o botões e as mensagens
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });

                        // Cria o alerta
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;
                    case R.id.item6:
                        abrirPoliticaPrivacidade();
                        return  true;
                    default:
                        return false;
                }
            }
        });
        // Exibe o menu
        popupMenu.show();
    }

    /**
     * Starts the in-app review when the launch count is divisible by 5 and the app is not yet
     * marked. z is the remainder of nAcessos divided by 5: for 10 launches z = 10 - 2 * 5 = 0 and
     * the review starts, for 12 launches z = 2 and nothing happens. The flag is set at once, so
     * within a launch this fires at most once, even though both SelectMessageDaily and
     * doSheduleTime call it.
     */
    private void doShowFormAvaliacao(){

        // An empty FieldNAcesso would make parseInt throw NumberFormatException, which is why
        // VerificaAcesso has to run first.
        int nAcessos = Integer.parseInt(FieldNAcesso);
        int z = nAcessos - ((nAcessos / 5) * 5);

        if (z == 0 && !FieldAvaliado.equals("S") ) {
            Review();
            FieldAvaliado = "S";
            SavePref("FieldAvaliado","S");
        }
    }


    /**
     * Tracks a three-minute window. The first call stamps the current time. A later call moves the
     * stamp to now once more than 180000 ms (3 * 60 * 1000) have passed, and otherwise leaves it
     * alone. Example: with the stamp at 10:00:00, a call at 10:02 keeps it and a call at 10:03:01
     * resets it.
     */
    private void doShowAdsInterstitial(){
        if (timeinterstitial == 0 ){
            Calendar c = Calendar.getInstance();
            Date today = new Date();
            c.setTime(today);
            timeinterstitial = c.getTimeInMillis();
        }
        else  {
            Calendar c = Calendar.getInstance();
            Date today = new Date();
            c.setTime(today);
            long interval =  c.getTimeInMillis()- timeinterstitial;
            if ((interval) > 3*60*1000) {
                timeinterstitial = c.getTimeInMillis();
            }
        }
    }

    /**
     * Opens the Portuguese policy page when the country text equals "Brasil - BR", and the English
     * page for any other value or for null. If anything in the try block throws, the Portuguese
     * page is opened and the method returns false. Otherwise it returns true.
     */
    public boolean abrirPoliticaPrivacidade() {
        String url;
        try {
            String pais = myapp.getCurrentPais();
            if (pais !=null && pais.equals("Brasil - BR"))
                url = "https://www.app-site.example/dailymessages/politica_privacidade.html";
            else
                url = "https://www.app-site.example/dailymessages/politica_privacidade_en.html";

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            url = "https://www.app-site.example/dailymessages/politica_privacidade.html";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return false;
        }
    }

    /**
     * Método que esconder a barra de ferramentas superiores do android
     */
    private void hideSystemUI() {
        // Esconder a barra de status e a barra de navegação
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Definir o conteúdo para aparecer sob a barra do Sistema para que
                        // o conteúdo não redimensione quando a barra do seistema oculta e mostra
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // Ocultar barras de navegação
                        | View.SYSTEM_UI_FLAG_FULLSCREEN        // Ocultar barra de status
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);// Modo imersivo
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Método que exibe toda a barra de ferramentas superior a tela do android
     */
    private void showSystemUI() {
        // Drops the hide and immersive flags but keeps the three LAYOUT flags, so the content
        // stays laid out under the bars and does not jump when they reappear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     *  Recupera o ID do dia do ano
     * @param ano    - = se maios que 0 considera a data definida- senão considera a data atual.
     * @param mes    - mês entre 0 a 11
     * @param dia    - dia do mês
     * @return dia do ano
     */
    public int GetDayofYear(int ano, int mes, int dia){
        // Recupera data atual.
        Calendar c = Calendar.getInstance();
        // Starts from today, so with a year of 0 or less the month and day are ignored. Example:
        // year 2024, mes 2 and dia 1 set 1 March of that leap year, and the method returns 31 + 29
        // + 1 = 61.
        Date today = new Date();
        c.setTime(today);

        // recupera o número representando o dia global de um ano
        if (ano > 0)
            c.set(ano,mes,dia);
        return  c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * array splitter
     * @param str
     * @return
     */
    public static int[] splitStrtoIntArr(String str) {
        // Inverse of joinIntArrtoStr for single-space separators: "3 7 0" gives {3, 7, 0}. An
        // empty string splits into one empty token that parseInt cannot read, so every caller here
        // checks for "" first.
        String[] strArr = str.split(" ");
        int[] intArr = new int[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            //note that error handling is needed, for when the strings are not read correctly
            intArr[i] = Integer.parseInt(strArr[i]);
        }
        return intArr;
    }

    /**
     * Constroi string separado por espaços.
     * @param array
     * @return
     */
    public static String joinIntArrtoStr(int[] array) {
        // Builds the space-separated form stored in preferences, with no trailing space: {3, 7, 0}
        // gives "3 7 0".
        String str = "";
        for (int i = 0; i < array.length; i++) {
            str = str + String.valueOf(array[i]);
                if (i < array.length - 1) str = str + " ";
        }
        return str;
    }
    /**
     * Same layout as joinIntArrtoStr, but for the date list. The "null" markers are written as
     * text, so free slots survive a save and a reload.
     */
    public static String joinStrArrtoStr(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            //check if the following element is not the last, thus the separator is required
            if (i < array.length - 1)
                sb.append(" ");
        }
        return sb.toString();
    }


    /**
     * @param arr
     * @param item
     * @return
     */
    static  boolean contains(final int[] arr, final int item) {
        // Linear scan over the whole array. With 367 slots, a lookup of 0 reports true as long as
        // any free slot remains.
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cria um array de números aleatoriamente sem repetição
     * @param min
     * @param max
     * @param count
     * @return
     */
    public int[] sampleRandomNumbersWithoutRepetition(int min, int max, int count) {
        // Uses rejection sampling: each draw in [min, max] is repeated until it is not yet in aux,
        // so the result is a permutation when count equals max - min + 1. The last of 367 draws
        // has a 1 in 367 chance on each try, so it takes about 367 tries on average. aux starts as
        // zeros, and these never collide with a draw when min is 1.
        Random rng = new Random();

        int[] result = new int[count];
        int[] aux= new int[count];
        int endpoint = min;

        for (; endpoint <= max && count > 0; endpoint++, count--) {
            int num = min + rng.nextInt(max - min + 1);
            while ( contains( aux , num ) ) {
                num = min + rng.nextInt(max - min + 1);
            }
            // Slots are indexed by endpoint - 1, so they start at 0 only when min is 1, as in the
            // call from onCreate.
            aux[endpoint - 1] = num;
            result[endpoint - 1] = num;
        }
        return result;
    }

    /**
     * Offers text or image sharing. Text sends the message, then " - ", then the author through
     * ACTION_SEND. The image option needs the storage permission first. The dialog closes after
     * either choice.
     */
    public void ShareIt(View view){
      // Cria uma caixa de diálogo para selecionar que tipo de compartilhamento será feito.
        final String[] items = new String[]{getString(R.string.app_share_option_text),
                getString(R.string.app_share_option_image)};

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.app_choose_share_option));
        alert.setSingleChoiceItems( items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0 ) { // para texto.
                    String msgtxt;

                    // Recupera a mensagem.
                    TextView txtMessage = findViewById(R.id.textViewMessage);
                    TextView txtAuthor = findViewById(R.id.textViewAuthor);

                    msgtxt = txtMessage.getText().toString();

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msgtxt + " - " + txtAuthor.getText().toString());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else  if (item == 1) {
                    // goCheckPermission returns false right after asking for the permission, so no
                    // image is shared on the tap that triggers the request.
                    if (goCheckPermission()) {
                        doShareImage();
                    }
                }
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } );
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Captures the screen, inserts the bitmap into the media store under the title ShareImage, and
     * shares the resulting URI through a chooser. Any exception along the way, including one from
     * the insert, ends in a toast instead of a share.
     */
    private void doShareImage(){
        Uri bmpUri = null;

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        // cria e salva o bitmap na galeria do telefone
        if (getWindow() != null) {
            try {
                Bitmap bitmap = getChartBitmap();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "ShareImage", null));

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                intent.setType("image/png");
                startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),getString(R.string.msg_not_saved_image), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hides the button bar and the style bar, then copies a bitmap from the decor view's drawing
     * cache so neither bar appears in the image. Afterwards only the button bar is made visible
     * again, so the style bar stays hidden.
     */
    private Bitmap getChartBitmap()
    {
        Rect rect = new Rect();
        ConstraintLayout rootLayout = findViewById(R.id.constraintlayoutmain);
        rootLayout.getDrawingRect(rect);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        LinearLayout linearLayoutOCnfig = findViewById(R.id.linearLayoutConfig);
        linearLayout.setVisibility(View.INVISIBLE);
        linearLayoutOCnfig.setVisibility(View.INVISIBLE);
        View v = getWindow().getDecorView().getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache(), rect.left, rect.top, rect.right, rect.bottom);
        linearLayout.setVisibility(View.VISIBLE);
        return b;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system request with REQUEST_PERMISSION and returns false at once, before the user answers.
     */
    private boolean goCheckPermission(){
        // vamos checar se tem permissão para gravar no armazenamento externo do disposito movel do usuário
        int hasPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // estamos checando se a premissão ja foi concedida pelo usuário
        if(hasPermission != PackageManager.PERMISSION_GRANTED){
            //caso não, fazemos a solicitação
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSION);
            return  false;
        } else
            return  true;
    }


    /**
     * Copies the same "message - author" text that ShareIt sends, then confirms with a toast.
     */
    public void doCopy(View view) {
        String msgtxt;

        // Recupera a mensagem.
        TextView txtMessage = findViewById(R.id.textViewMessage);
        TextView txtAuthor = findViewById(R.id.textViewAuthor);

        msgtxt = txtMessage.getText().toString();

        // copia para clipboard
        setClipboard(msgtxt + " - " + txtAuthor.getText().toString());
        Toast.makeText(getApplicationContext(),getString(R.string.msg_copied_to_clipboard),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Favorites are keyed by day of year, so the same calendar day in different years shares one
     * entry. The id list and the date list are updated and persisted together; a removal takes the
     * date stored at the id's position.
     */
    public void doSelectFavorite(View view) {
        // verifica se a mensagem já está nos favoritos.
        String newfavoriteList;
        // Works as a toggle: a day already in the list is removed, otherwise it is added. Both
        // branches save the two lists, and the button icon is refreshed at the end.
        if (contains(ArrayFavoriteList ,MessageDayId)){
            // Recupera a data da mensagem no array de Data de mensagens favoritas
            int a = 0;
            while (ArrayFavoriteList[a] != MessageDayId) a++;
            // contains has just found the id, so the scan stops inside the array. Slot a holds the
            // id, and the date in that same slot is the one to drop.
            String DateMsg = ArrayFavoriteDateList[a];

            //remove o ID da mensagem da lista de favoritos.
            ArrayFavoriteList = RemoveArrayItem(ArrayFavoriteList, MessageDayId);
            // Removes the first slot holding that date text. That is slot a unless an earlier slot
            // holds the same date.
            ArrayFavoriteDateList = RemoveArrayItemDate(ArrayFavoriteDateList, DateMsg);

            // salva no shared Preference a lista das mensagens favoritas.
            newfavoriteList = joinIntArrtoStr(ArrayFavoriteList);
            SavePref(FieldFavoriteList,newfavoriteList);

            //Salva o array das datas das mensagens favoritas
            newfavoriteList = joinStrArrtoStr(ArrayFavoriteDateList);
            SavePref(FieldFavoriteDateList,newfavoriteList);

            //Informa para o usuário que a mensagem foi removida dos favoritos
            Toast.makeText(getApplicationContext(),getString(R.string.removed_to_favorite),
                    Toast.LENGTH_LONG).show();
        } else {
            //Adiciona a mensagem nos favoritos.
            ArrayFavoriteList = AddArrayItem(ArrayFavoriteList, MessageDayId);
            // Both adds fill the first free slot of their array, so while the two lists stay
            // aligned, the id and its date land in the same slot. A full list comes back
            // unchanged.
            ArrayFavoriteDateList = AddArrayDateItem(ArrayFavoriteDateList, getDate(MessageDateId));

            // salva no shared Preference a lista das mensagens favoritas.
            newfavoriteList = joinIntArrtoStr(ArrayFavoriteList);
            SavePref(FieldFavoriteList,newfavoriteList);

            //Salva a lista de datas das mensagens.
            newfavoriteList = joinStrArrtoStr(ArrayFavoriteDateList);
            SavePref(FieldFavoriteDateList,newfavoriteList);

            newfavoriteList = joinStrArrtoStr(ArrayFavoriteDateList);
            SavePref(FieldFavoriteDateList,newfavoriteList);

            //Informa para o usuário que a mensagem foi adicionada aos favoritos.
            Toast.makeText(getApplicationContext(),getString(R.string.added_to_favorite),
                    Toast.LENGTH_LONG).show();
        }
        runUpdateStatusButtonFavorite(MessageDayId);
    }

    /**
     * Writes addPic into the first 0 slot, in place, and returns the same array. With no 0 slot
     * left, the array is returned untouched. The id 0 cannot be stored, because 0 marks a free
     * slot.
     */
    static int[] AddArrayItem(int[] picArray, int addPic) {
        int a;
        for (a = 0; a < picArray.length; a++){
            if (picArray[a] == 0){
                picArray[a] = addPic;
                return picArray;
            }
        }
        return picArray;
    }

    /**
     * Same as AddArrayItem, but for dates, with the text "null" as the free marker. Every element
     * must be a non-null reference for equals to work, and both FillFavoriteArray and a split
     * saved list provide that.
     */
    static String[] AddArrayDateItem(String[] picArray, String addPic) {
        int a;
        for (a = 0; a < picArray.length; a++){
            if (picArray[a].equals("null")){
                picArray[a] = addPic;
                return picArray;
            }
        }
        return picArray;
    }

    /**
     * Removes the first match by shifting the later slots one step left, and the last slot keeps
     * its old value. Example: removing 9 from {4, 9, 12, 0} gives {4, 12, 0, 0}. If nothing
     * matches, the array is left as it was.
     */
    static int[] RemoveArrayItem(int[] picArray, int iRemove) {
        int a;
        for (a = 0; a < picArray.length; a++){
            if ( picArray[a] == iRemove){
                int b;
                for (b=a ; b <picArray.length-1 ; b++)
                    picArray[b] = picArray[b+1];
                break;
            }
        }
        return picArray;
    }

    /**
     * Date counterpart of RemoveArrayItem, matching by text. Example: removing "a" from {"a", "b",
     * "null"} gives {"b", "null", "null"}.
     */
    static String[] RemoveArrayItemDate(String[] picArray, String sRemove) {
        int a;
        for (a = 0; a < picArray.length; a++){
            if ( picArray[a].equals(sRemove)){
                int b;
                for (b=a ; b < picArray.length-1 ; b++)
                    picArray[b] = picArray[b+1];
                break;
            }
        }
        return picArray;
    }

    /**
     * Agenda o horário da exibição
     * @param
     */
    public void doSheduleTime(View view) {
        // Recupera a data
        String vhourOfDay = GetPref("hourOfDay");
        // The picker opens at the last saved time. When no hour was saved, both the hour and the
        // minute are taken from the current time, since onTimeSet always saves the two together.
        String vminute = GetPref("minute");


        // Atualiza o conteúdo da mensagem.
        if (vhourOfDay.equals("")){
            // recupera a hora atual
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            vhourOfDay = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
            vminute = Integer.toString(cal.get(Calendar.MINUTE));
        }

        // 24-hour picker. parseInt needs both strings to be numbers, which holds because they come
        // either from Integer.toString or from the clock.
        final TimePickerDialog TPick = new TimePickerDialog(MainActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // guarda a hora e a data selecionada
                        SavePref("hourOfDay", Integer.toString(hourOfDay));
                        SavePref("minute", Integer.toString(minute));

                        // Calendário ajustado para o dia agendado
                        Calendar calendar = Calendar.getInstance();
                        Date today = new Date();
                        calendar.setTime(today);

                        // recupera data atual
                        int ihour = calendar.get(Calendar.HOUR_OF_DAY);
                        int iminute = calendar.get(Calendar.MINUTE);

                        // agenda para amanhã se o horário escolhido já passou
                        if (hourOfDay < ihour || (hourOfDay == ihour && minute <= iminute)){
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed so the first alarm lands on the chosen minute.
                        calendar.set(Calendar.SECOND, 0);

                        // Esta parte classe a classe de recebimento para ser agendada
                        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
                        // The fixed request code 100 with FLAG_UPDATE_CURRENT gives back the same
                        // PendingIntent each time. Setting a new time therefore replaces the
                        // earlier repeating alarm instead of adding a second one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

                        // RTC_WAKEUP with INTERVAL_DAY repeats every 24 hours from the first
                        // trigger and wakes the device to deliver each one.
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                calendar.getTimeInMillis(),
                                AlarmManager.INTERVAL_DAY,
                                pendingIntent);
                        doShowFormAvaliacao();
                    }
                }
                , Integer.parseInt(vhourOfDay)
                ,Integer.parseInt(vminute) ,true);

        TPick.show();

    }

    /**
     * Uses channel id "ChannelDMID" with default importance. On API 26 and later a notification
     * must name an existing channel. Calling this on every onCreate is fine, because creating a
     * channel with an existing id does not make a second one.
     */
    private void createNotificationChannel() {
        // Cria o canal de notificação, mas apenas para o API 26+ ou mais
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.app_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("ChannelDMID", name , importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Looks up a string resource by name at run time. Unlike GetRescourceStringId, a missing name
     * throws IllegalArgumentException rather than giving an empty string.
     */
    public static String getResourceString(String name, Context context) {
        int nameResourceID = context.getResources().getIdentifier(name, "string",
                context.getApplicationInfo().packageName);
        if (nameResourceID == 0) {
            throw new IllegalArgumentException
                    ("No resource string found with name " + name);
        } else {
            return context.getString(nameResourceID);
        }
    }

    /**
     * Shows the version and contact text with three buttons. OK only closes the dialog, Share
     * sends an invitation text that ends with the application id, and Rate opens the review flow
     * through askRatings.
     */
    public void aboutApp(){
        String Version;
        try {
            Version = BuildConfig.VERSION_NAME;
        } catch (Exception e) {
            e.printStackTrace();
            Version = " ";
        }

        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setMessage(
                getString(R.string.version) + "\n  " + Version + "\n" +
                getString(R.string.contact) + "\n   " +getString(R.string.email) + "\n\n" +
                getString(R.string.poderia_compartilhar)
        );

        alertDialogBuilder.setNegativeButton(getString(R.string.ok), null);
        alertDialogBuilder.setPositiveButton(getString(R.string.shareit),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            getString(R.string.conheca_o_app) + getString(R.string.app_name) +
                            getString(R.string.para_mensagens_diarias) + appPackageName);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
        alertDialogBuilder.setNeutralButton(getString(R.string.avaliar_agora),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askRatings();
                    }
        });
        alertDialogBuilder.show();
    }

    /**
     *  Faz a seleção da mensagem diária com relação ao ID do dia selecionado.
     */
    public void SelectMessageDaily(int DayId , Date DateId){

        // Recupera as referências dos objetos de texto.
        TextView txt_title = findViewById(R.id.textViewTitle);
        TextView txt_message = findViewById(R.id.textViewMessage);
        TextView txt_author = findViewById(R.id.textViewAuthor);

        // A day id outside 1 to TOTAL_DAYS leaves the screen unchanged. For a valid id, slot DayId
        // - 1 of the shuffled order gives the message number N, and the texts come from the string
        // resources varmsg_N and auth_N. Example: DayId 3 with ArrayMessageList[2] = 251 shows
        // varmsg_251 by auth_251.
        if (!((DayId < 1) || (DayId > TOTAL_DAYS ))) {
            // Recupera o texto da data.
           txt_title.setText(getString(R.string.msg_title)+" " + getDate(DateId));

            //Recupera a mensagem diária
            int Days = ArrayMessageList[DayId-1];
            txt_message.setText(GetRescourceStringId("varmsg_" + Integer.toString(Days)));

            // recupera o Autor da mensagem
            txt_author.setText(GetRescourceStringId("auth_" + Integer.toString(ArrayMessageList[DayId-1])));

            // Recupera se a mensagem já está na lista de favoritas e atualiza a imagem do botão.
            runUpdateStatusButtonFavorite(DayId);
            // Every message load runs the review check, so the in-app review may start while the
            // message is on screen.
            doShowFormAvaliacao();
        }
    }

    /**
     * Sets the favorite button from whether DayId is in the list. The outline icon with the add
     * tooltip is shown when the day is absent, and the filled icon with the remove tooltip when it
     * is present.
     */
    private void runUpdateStatusButtonFavorite(int DayId){
        if (!contains(ArrayFavoriteList ,DayId)) {
            // Atualiza a imagem do botão para colocado nos favoritos e o texto para permitir remover.
            ImageButton iconFavorite = findViewById(R.id.imageButtonFavorite);
            iconFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            TooltipCompat.setTooltipText(iconFavorite, getString(R.string.add_to_favorite));

        } else {
            // Atualiza a imagem do botão para removido dos favoritos e o texto para permitir adicionar.
            ImageButton iconFavorite = findViewById(R.id.imageButtonFavorite);
            iconFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
            TooltipCompat.setTooltipText(iconFavorite, getString(R.string.remove_to_favorite));
        }
    }

    /**
     * Turns a resource name into text through reflection on the generated R.string class. The
     * object passed to getInt is ignored because the field is static. Any failure, such as an
     * unknown name, is printed and returns an empty string, so the view shows blank text.
     */
    public  String GetRescourceStringId(String Texto){
        Field idField = null;
        int resString = 0 ;
        String stringo = "";

        try {
            idField = R.string.class.getDeclaredField(Texto);
            resString = idField.getInt(idField);
            stringo = getString(resString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringo;
    }

    /**
     * Parses with the given pattern. On a ParseException it returns the current date, so callers
     * always get a Date back.
     */
    private Date parseDate(String date, String Model ) {
        SimpleDateFormat parser = new SimpleDateFormat(Model);

        try {
            return parser.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }
    /**
     * Formats as dd/MM/yyyy, the same pattern this class passes to parseDate, so stored favorite
     * dates parse back to the same day.
     */
    static  String getDate(Date date){
        String DateToStr = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateToStr);
        DateToStr = simpleDateFormat.format(date);
        return  DateToStr;
    }

    /**
     * Opens the favorites screen with request code 1, the code that onActivityResult checks.
     */
    public void doShowFavorites() {
        int requestCode = 1;
        Intent in = new Intent(this, MyFavorites.class);
        startActivityForResult(in, requestCode);
    }

    /**
     * Handles a pick from the favorites screen. The day id and its date arrive as extras, and an
     * empty date becomes today. A positive id replaces the current day and date, and the message
     * is redrawn. A 0 or missing id changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is same as what is passed  here it is 1
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // recupera o ID da mensagem e a data da mensagem.
            int DayId = data.getIntExtra("SMessageDayId", 0);
            String datemsg = data.getStringExtra("SDateMessageID");
            if (datemsg.equals(""))
                 datemsg = getDate(new Date());
            Date myDate = parseDate(datemsg, "dd/MM/yyyy");

            // Verifica se o ID selecionado
            if (DayId > 0){ 
                MessageDayId = DayId;
                MessageDateId = myDate;
                SelectMessageDaily(DayId,myDate);
            }
        }
    }

    /**
     * Sets fixed tooltips on six buttons through View.setTooltipText, which exists from API 26
     * onward. The favorite button always gets the add text, whatever its state.
     */
    public void UpToolTips() {
        // Atualiza os tooltips.
        ImageButton iconFavorite = findViewById(R.id.imageButtonFavorite);
        ImageButton iconSelectDay = findViewById(R.id.imageButtonDay);
        ImageButton iconCopy = findViewById(R.id.imageButtonCopy);
        ImageButton iconSheduleData = findViewById(R.id.imageButtonSchedule);
        ImageButton iconShareIt = findViewById(R.id.imageButtonShareIt);
        ImageButton iconMenu = findViewById(R.id.imageButtonPopupMenu);

        iconFavorite.setTooltipText( getString(R.string.add_to_favorite));
        iconSelectDay.setTooltipText( getString(R.string.app_selectday));
        iconCopy.setTooltipText( getString(R.string.copy));
        iconSheduleData.setTooltipText( getString(R.string.shedule_msg_time));
        iconShareIt.setTooltipText( getString(R.string.shareit));
        iconMenu.setTooltipText( getString(R.string.menu));

    }

    /**
     *  Selecionar o dia para mostrar a mensagem
     * @param view
     */
    public void doSelectDay(View view) {
        // The picker opens on the date of the message currently shown.
        Calendar cal = Calendar.getInstance();
        cal.setTime(MessageDateId);
        int Dia = cal.get(Calendar.DAY_OF_MONTH);
        int Mes = cal.get(Calendar.MONTH);
        int Ano = cal.get(Calendar.YEAR);

        final DatePickerDialog date = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // recupera a dara do dia selecionado e verifica se é maior ou não que o dia atual.
                Date mydate = parseDate(String.valueOf(dayOfMonth)+"/" +
                        ((month+1)>9?String.valueOf((month+1)):"0"+String.valueOf((month+1))) +"/" +
                        String.valueOf(year),"dd/MM/yyyy");

                // The picked date is parsed as midnight, so any day up to and including today is
                // earlier than now and is accepted, and only later days bring the warning. The
                // picker's month is 0-based, hence month + 1, padded to two digits.
                if (mydate.compareTo(new Date()) > 0) {
                    doshow(getString(R.string.app_selectnewdate));

                } else {
                    // Converts the picked date to a day of year. Example: 1 March in a leap year
                    // gives 61.
                    int DayId = GetDayofYear(year,month,dayOfMonth);
                    MessageDayId = DayId;
                    MessageDateId = mydate;
                    SelectMessageDaily(DayId,MessageDateId);
                }
            }
        }, Ano , Mes, Dia);
        date.show();
    }

    /**
     * Plain alert titled with the app name, with a single OK button that only closes it.
     */
    public void doshow(String Message){
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setMessage(Message);
        alertDialogBuilder.setNeutralButton(getString(R.string.ok), null);
        alertDialogBuilder.show();
    }

    /**
     * All preferences go to the private "Settings" file. apply writes to disk asynchronously, but
     * GetPref sees the new value at once.
     */
    public  void SavePref(String Field, String Value) {
        SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString(Field, Value);
        editor.apply();
    }

    /**
     * Returns "" for a missing key, and every caller here treats "" as nothing saved.
     */
    public String GetPref(String field) {
        SharedPreferences prefs = getBaseContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return prefs.getString(field,"");
    }

    /**
     * Devices before Honeycomb use the older text clipboard, and newer ones store a plain-text
     * clip labelled "message". Prefixing "" turns a null text into the word null.
     */
    public void setClipboard(String text) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText( "" + text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("message", "" + text);
            clipboard.setPrimaryClip(clip);
        }
    }


    /**
     * Toggles the style bar. Any state other than INVISIBLE, GONE included, is switched to
     * INVISIBLE.
     */
    public void doOpenConfigBar(View view) {
        LinearLayout linearlayout    = findViewById( R.id.linearLayoutConfig);
        if (linearlayout.getVisibility() == View.INVISIBLE) {
            linearlayout.setVisibility(View.VISIBLE);
        } else {
            linearlayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * onCreate calls this with null, which works because the view argument is never read.
     */
    public void doCloseConfigBar (View view) {
        LinearLayout linearlayout    = findViewById( R.id.linearLayoutConfig);
        linearlayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Steps the size up by 2 dp until 30, then wraps to 16: 28 gives 30, and 30 gives 16. The new
     * size is applied and saved.
     */
    public void doIncreaseFontSize(View view) {
        if (MessageFontSize<30){
            MessageFontSize += 2;
            doLoadFontSize( MessageFontSize );
        } else {
            MessageFontSize = 16;
            doLoadFontSize( MessageFontSize );
        }
        SavePref(FieldMessageFontSize , Integer.toString(MessageFontSize));
    }

    /**
     * Cycles the font index from 1 to 8 and back to 1, then applies and saves it.
     */
    public void doIncreaseFontType(View view) {
        if (MessageFontType<8){
            MessageFontType +=1;
            doLoadFont(MessageFontType);
        } else {
            MessageFontType = 1;
            doLoadFont(MessageFontType);
        }
        SavePref(FieldMessageFontType , Integer.toString(MessageFontType));
    }

    /**
     * Moves to the next of nine fixed colors in a loop that ends back at #1C1C1C. A value outside
     * the list matches no branch, so it is applied and saved unchanged.
     */
    public void doIncreaseFontColor(View view) {
        if (MessageFontColor.equals("#1C1C1C")){
            MessageFontColor = "#4682B4";
        }
        else if (MessageFontColor.equals("#4682B4")){
            MessageFontColor = "#5F9EA0";
        }
        else if (MessageFontColor.equals("#5F9EA0")){
            MessageFontColor= "#006400";
        }
        else if (MessageFontColor.equals("#006400")){
            MessageFontColor = "#808000";
        }
        else if (MessageFontColor.equals("#808000")){
            MessageFontColor = "#8B4513";
        }
        else if (MessageFontColor.equals("#8B4513")){
            MessageFontColor = "#8B008B";
        }
        else if (MessageFontColor.equals("#8B008B")){
            MessageFontColor = "#FF0000";
        }
        else if (MessageFontColor.equals("#FF0000")){
            MessageFontColor = "#FF4500";
        }
        else if (MessageFontColor.equals("#FF4500")){
            MessageFontColor = "#1C1C1C";
        }
        doLoadFontColor(MessageFontColor);
        SavePref(FieldMessageFontColor,MessageFontColor);
    }

    /**
     * Same nine-step loop for the background, wrapping from #FFA07A to #F0E68C. A value outside
     * the list stays as it is.
     */
    public void doIncreaseBackgroundColor(View view) {

        if (MessageBackgroundColor.equals("#F0E68C")){
            MessageBackgroundColor = "#D3D3D3";
        }
        else if (MessageBackgroundColor.equals("#D3D3D3")){
            MessageBackgroundColor = "#ADD8E6";
        }
        else if (MessageBackgroundColor.equals("#ADD8E6")){
            MessageBackgroundColor = "#7FFFD4";
        }
        else if (MessageBackgroundColor.equals("#7FFFD4")){
            MessageBackgroundColor= "#90EE90";
        }
        else if (MessageBackgroundColor.equals("#90EE90")){
            MessageBackgroundColor = "#ADFF2F";
        }
        else if (MessageBackgroundColor.equals("#ADFF2F")){
            MessageBackgroundColor = "#F5DEB3";
        }
        else if (MessageBackgroundColor.equals("#F5DEB3")){
            MessageBackgroundColor = "#DDA0DD";
        }
        else if (MessageBackgroundColor.equals("#DDA0DD")){
            MessageBackgroundColor = "#FFA07A";
        }
        else if (MessageBackgroundColor.equals("#FFA07A")){
            MessageBackgroundColor = "#F0E68C" ;
        }
        doLoadBackgroundColor(MessageBackgroundColor);
        SavePref(FieldMessageBackgroundColor,MessageBackgroundColor);
    }

    /**
     * Loads the typeface for index 1 to 8 from the assets fonts folder and applies it to the
     * title, message and author. Any other index falls back to the index 1 font. A new Typeface is
     * created from the asset on each call.
     */
    public void doLoadFont(int fontnumber){
        Typeface font;
        TextView txtMessage = findViewById(R.id.textViewMessage);
        TextView txtTitle = findViewById(R.id.textViewTitle);
        TextView txtAuthor = findViewById(R.id.textViewAuthor);
        switch (fontnumber) {
            case 1:
                font = Typeface.createFromAsset(getAssets(), "fonts/centaur.ttf");
                break;
            case 2:
                font = Typeface.createFromAsset(getAssets(), "fonts/chiller.ttf");
                break;
            case 3:
                font = Typeface.createFromAsset(getAssets(), "fonts/colonna.ttf");
                break;
            case 4:
                font = Typeface.createFromAsset(getAssets(), "fonts/erasdemi.ttf");
                break;
            case 5:
                font = Typeface.createFromAsset(getAssets(), "fonts/itcblkad.ttf");
                break;
            case 6:
                font = Typeface.createFromAsset(getAssets(), "fonts/mtcorsva.ttf");
                break;
            case 7:
                font = Typeface.createFromAsset(getAssets(), "fonts/oldengl.ttf");
                break;
            case 8:
                font = Typeface.createFromAsset(getAssets(), "fonts/square721.ttf");
                break;
            default:
                font = Typeface.createFromAsset(getAssets(), "fonts/centaur.ttf");
                break;
        }
        txtMessage.setTypeface(font);
        txtAuthor.setTypeface(font);
        txtTitle.setTypeface(font);
    }

    /**
     * Sizes are in dip, so the same number looks alike across screen densities.
     */
    private void doLoadFontSize(int fontSize) {
        TextView txtMessage = findViewById(R.id.textViewMessage);
        TextView txtTitle = findViewById(R.id.textViewTitle);
        TextView txtAuthor = findViewById(R.id.textViewAuthor);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        txtAuthor.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot read. The values here
     * come from the color cycle or from what was saved from it.
     */
    private void doLoadFontColor(String fontColor) {
        TextView txtMessage = findViewById(R.id.textViewMessage);
        TextView txtTitle = findViewById(R.id.textViewTitle);
        TextView txtAuthor = findViewById(R.id.textViewAuthor);
        txtMessage.setTextColor(Color.parseColor(fontColor));
        txtAuthor.setTextColor(Color.parseColor(fontColor));
        txtTitle.setTextColor(Color.parseColor(fontColor));
    }

    /**
     * Paints the window, the three text views, seven image buttons and five style-bar buttons with
     * one color, so the buttons blend into the page.
     */
    private void doLoadBackgroundColor(String BackgroundColor) {
        TextView txtMessage = findViewById(R.id.textViewMessage);
        TextView txtAuthor = findViewById(R.id.textViewAuthor);
        TextView txtTitle = findViewById(R.id.textViewTitle);
        txtMessage.setBackgroundColor(Color.parseColor(BackgroundColor));
        txtAuthor.setBackgroundColor(Color.parseColor(BackgroundColor));
        txtTitle.setBackgroundColor(Color.parseColor(BackgroundColor));
        getWindow().getDecorView().setBackgroundColor(Color.parseColor(BackgroundColor));

        // Imagebotons
        ImageButton btnFavorite = findViewById(R.id.imageButtonFavorite);
        ImageButton btnSelectDay = findViewById(R.id.imageButtonDay);
        ImageButton btnCopy = findViewById(R.id.imageButtonCopy);
        ImageButton btnSchedule = findViewById(R.id.imageButtonSchedule);
        ImageButton btnShareIt = findViewById(R.id.imageButtonShareIt);
        ImageButton btnConfg = findViewById(R.id.imageButtonConfg);
        ImageButton btnMenu = findViewById(R.id.imageButtonPopupMenu);
        btnFavorite.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnSelectDay.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnCopy.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnSchedule.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnShareIt.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnConfg.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnMenu.setBackgroundColor(Color.parseColor(BackgroundColor));

        // Configuration - Buttons
        Button btnFont = findViewById(R.id.ButtonFont);
        Button btnFontSize = findViewById(R.id.ButtonFontSize);
        Button btnFontColor = findViewById(R.id.ButtonFontColor);
        Button btnFundo = findViewById(R.id.ButtonBackgroundColor);
        Button btnClose = findViewById(R.id.ButtonClose);
        btnFont.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnFontSize.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnFontColor.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnFundo.setBackgroundColor(Color.parseColor(BackgroundColor));
        btnClose.setBackgroundColor(Color.parseColor(BackgroundColor));
    }

    /**
     * On API 21 and later, finishAndRemoveTask also drops the task from the recent-apps list.
     * Older versions only finish.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    public void logSentFriendRequestEvent() {
    }

    /**
     * Builds a DownloadDados with this activity, a null second argument and the key "SP", then
     * starts it through execute with the parameters address.
     */
    public void VerificaParametros () {
        final String Campo = "SP";

        // Aqui Começa o processo de recuperação dos dados com o webservice read_parametros.php
        String url_php = "http://www.app-site.example/dailymessages/read_parametros.php";
        DownloadDados dw = new DownloadDados(this,null,Campo);
        dw.execute(url_php);
    }


    /**
     * Requests review info and launches the in-app review flow with the shared manager. Failures
     * at either step, and any exception thrown here, are ignored, so nothing else happens when the
     * flow does not appear.
     */
    private void Review(){
        try {
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    manager.launchReviewFlow(MainActivity.this, reviewInfo).addOnFailureListener(e -> {
                    })
                            .addOnCompleteListener(task1 -> {
                            });
                }
            }).addOnFailureListener(e -> {
            });
        } catch (Exception e){
        }
    }

    /**
     * Starts the in-app review through a new ReviewManager and returns true as soon as the
     * listener is attached, before any result arrives. If the review info cannot be obtained, or
     * attaching a listener throws, it opens the app's store page through the market scheme. It
     * falls back to the web page when no app handles that scheme. Only the outer fallback returns
     * false.
     */
    public boolean askRatings(){

        ReviewManager manager = ReviewManagerFactory.create(this);

        Task<ReviewInfo> request = manager.requestReviewFlow();

        try {
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // recupera o ReviewInfo Object
                        ReviewInfo reviewInfo = task.getResult();
                        // The local manager is effectively final, so the anonymous listener can
                        // reuse it to launch the flow.
                        Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                        try {
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                }
                            });
                        } catch (Exception e){

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                }
            });
            return true;
        } catch (Exception e ){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return false;
        }

    }


    private void doLoadAdsIntertitial(){
    }
    private void doLoadBanner(){
    }


}
