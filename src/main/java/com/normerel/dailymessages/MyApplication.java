/*
 * Holds process-wide statics: the application context set in onCreate, and the resumed screen that
 * BaseActivity records in currentActivity. The static preference helpers reach the "Settings" file
 * through the stored context, so they need onCreate to have run first. The instance helpers build
 * alert dialogs, a centered toast with an optional picture, an exit confirmation that kills the
 * process, a button animation and a country label.
 */
package com.normerel.dailymessages;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * The application context outlives every screen; setContext can replace it.
     */
    private static Context context;
    // The screen in front, set by BaseActivity; a dialog needs its window and theme.
    static Activity currentActivity;

    public void setContext(Context context) {
        MyApplication.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.context = getApplicationContext();
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    /**
     * Returns the first matching position as text. For example, {"a","b"} with "b" gives "1". No
     * match gives "", and a null element throws.
     */
    public static String getIndexofValue(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    /**
     * Accepts forms such as "#RRGGBB"; an unknown string throws IllegalArgumentException.
     */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * The layout is inflated with the activity's inflater, so it takes the activity theme, while
     * the Toast itself uses the application context. An imagem of 0 or below hides the picture but
     * keeps its space, because it is set INVISIBLE rather than GONE.
     */
    public static void doShowToast(Activity myactivity, String msg_text, int imagem) {

        Context mycontext = MyApplication.getAppContext();

        LayoutInflater inflater = myactivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_dialog_with_picture, null);

        Toast mToast = new Toast(mycontext);
        mToast.setView(layout);
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.setDuration(Toast.LENGTH_LONG);

        TextView txtv = layout.findViewById(R.id.textviewtoast);
        txtv.setText(msg_text);

        ImageView imgv = layout.findViewById(R.id.imageviewtoast);
        if (imagem > 0){
            imgv.setImageResource(imagem);
            imgv.setVisibility(View.VISIBLE);
        }else{
            imgv.setVisibility(View.INVISIBLE);
        }
        mToast.show();
    }

    public void Terminate(Context mycontext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(getString(R.string.confirm_dialog_message))
                .setTitle(getString(R.string.app_name));
        // Confirming kills the process at once instead of finishing the screens.
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        // Create the AlertDialog
        builder.show();
    }

    /**
     * A missing key reads as "", matching the other GetPref helpers on the same file.
     */
    public static void SavePref(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String GetPref(String key) {
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return (prefs.getString(key, ""));
    }

    /**
     * Needs a screen recorded by BaseActivity, because the dialog is built on currentActivity.
     */
    public void doShow(String dados){
        AlertDialog.Builder alerta = new AlertDialog.Builder(MyApplication.currentActivity);
        alerta.setTitle(getString(R.string.app_name));
        alerta.setMessage(dados);
        alerta.setNeutralButton(getString(R.string.ok), null);
        alerta.show();
    }

    public void doShow(String dados, Context mycontext){
        AlertDialog.Builder alerta = new AlertDialog.Builder(mycontext);
        alerta.setTitle(getString(R.string.app_name));
        alerta.setMessage(dados);
        alerta.setNeutralButton(getString(R.string.ok), null);
        alerta.show();
    }

    public void taptoAnime(Button button, int Anime) {
        Animation buttonAnim = AnimationUtils.loadAnimation(button.getContext(), Anime);
        button.startAnimation(buttonAnim);
    }

    /**
     * Joins the display country and the country code. For example, the locale pt_BR gives "Brasil
     * - BR". The fixed fallback is used only when reading the default locale throws.
     */
    public String getCurrentPais(){
        String CNameAux = "";
        String CNameAuxX = "";

        try {
            CNameAux=Locale.getDefault().getDisplayCountry();
            CNameAuxX=Locale.getDefault().getCountry();
            return(CNameAux + " - " + CNameAuxX);
        }catch (Exception ex){
            return("Brasil - BR");
        }
    }

}
