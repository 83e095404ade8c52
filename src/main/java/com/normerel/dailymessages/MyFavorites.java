/*
 * Lists the favorite messages as checked rows on the message background color. Tapping a row
 * returns its favorite value and date to the caller through setResult and closes the screen. It
 * reads MainActivity statics: ArrayFavoriteList holds 1-based positions into ArrayMessageList,
 * ArrayFavoriteDateList holds one date per slot, and each message number names the string
 * resources varmsg_N and auth_N, which are found by reflection.
 */
package com.normerel.dailymessages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFavorites extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        ActionBar ab = this.getSupportActionBar();
        getWindow().getDecorView().setBackgroundColor(Color.parseColor(MainActivity.MessageBackgroundColor));
        if (ab != null) {
            ab.setTitle(getString(R.string.app_myfavorits));
        }
        //--------------------------------------------------------
        LinearLayout mylayout = findViewById(R.id.linearLayoutFavotires);
        CheckedTextView ch = null;
        TextView tvw;
        // The list is reloaded before the rows are built; slots at 0 or below are empty and
        // skipped.
        MainActivity.ArrayFavoriteList = MainActivity.getArrayFavoriteList();
        for (int I = 0; I < MainActivity.ArrayFavoriteList.length; I++) {
            if (MainActivity.ArrayFavoriteList[I] > 0) {
                String SdataMsg = MainActivity.ArrayFavoriteDateList[I];
                // For example, favorite value 3 reads ArrayMessageList[2]. If that entry is 15,
                // the text comes from varmsg_15 and auth_15.
                String SMensagem = GetRescourceStringId("varmsg_" + Integer.toString(MainActivity.ArrayMessageList[MainActivity.ArrayFavoriteList[I] - 1]));
                String SAutoria = GetRescourceStringId("auth_" + Integer.toString(MainActivity.ArrayMessageList[MainActivity.ArrayFavoriteList[I] - 1]));
                ch = new CheckedTextView(this);
                ch.setChecked(true);
                ch.setClickable(true);
                // A slot without a stored date shows and returns today's date as formatted by
                // MainActivity.getDate.
                if (SdataMsg.equals("")){
                    SdataMsg = MainActivity.getDate(new Date());
                }
                // The hint carries "value;date" so the click handler can recover both from the
                // tapped view alone.
                ch.setHint(String.valueOf(MainActivity.ArrayFavoriteList[I]) + ";" + SdataMsg);
                ViewGroup.LayoutParams lpTextView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ch.setLayoutParams(lpTextView);
                ch.setMinHeight(60);
                ch.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                ch.setBackgroundColor(Color.parseColor(MainActivity.MessageBackgroundColor));
                Drawable rightimg = this.getDrawable(R.drawable.ic_favorite_black_24dp);
                ch.setCheckMarkDrawable(rightimg);
                ch.setText(SMensagem + " - " + SAutoria);
                ch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckedTextView ct = (CheckedTextView) v;
                        ct.toggle();
                        String[] values = String.valueOf(ct.getHint()).split(";");
                        int mymessageid = Integer.parseInt(values[0]);
                        String mymessagedata = values[1];
                        Intent resultadoIntent = new Intent();
                        // The extras carry the favorite value as an int and the date as a string.
                        resultadoIntent.putExtra("SMessageDayId", mymessageid);
                        resultadoIntent.putExtra("SDateMessageID", mymessagedata);
                        MyFavorites.this.setResult(RESULT_OK, resultadoIntent);
                        finish(); //To close the screen after executing this event
                    }
                });
                mylayout.addView(ch);
                // An empty TextView with a 2-pixel minimum height works as a spacer between rows.
                tvw = new TextView(this);
                tvw.setLayoutParams(lpTextView);
                tvw.setMinHeight(2);
                mylayout.addView(tvw);
            }
        }
    }

    // example convert String to Date
    private Date parseDate(String mydata, String mydateformat){
        try {
            return new SimpleDateFormat(mydateformat).parse(mydata);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public void doCloseAtivity(View view) {
        finish();
    }

    /**
     * Looks up the generated R.string field by name. The field is static, so the argument to
     * getInt is ignored. An unknown name gives "", and the row still appears.
     */
    public String GetRescourceStringId(String detail){
        try {
            Field field = R.string.class.getDeclaredField(detail);
            return (getString(field.getInt(field)));
        } catch (Exception e) {
            e.printStackTrace();
            return("");
        }
    }
}
