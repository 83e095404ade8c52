/*
 * Base for the app's screens. Each screen attaches the context returned by LocaleManager.setLocale
 * and re-applies its manifest label as the title when created. From resume until destroy it is
 * recorded in MyApplication.currentActivity.
 */
package com.normerel.dailymessages;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //atualitando os titulos
        resetTitles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops a screen being destroyed from clearing a newer screen that has already
        // resumed and registered itself.
        if (MyApplication.currentActivity == this) MyApplication.currentActivity = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    protected void resetTitles() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // labelRes is 0 when the manifest gives no resource label, so the current title is
            // kept.
            if (info.labelRes != 0) {
                setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
