/*
 * Application subclass that runs once per process. It enables MultiDex, starts the Mobile Ads SDK
 * and FastSave, and copies eight identifiers from a native method into static PPNHelper fields. It
 * also records whether the installer was Google Play and starts AppClass's file observer.
 */
package com.zenratia.whatsrecover;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.zenratia.whatsrecover.SaveImage.AppClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication{
    public FireBaseInitializeApp() {
    }

    private static FireBaseInitializeApp fire_base_app;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized FireBaseInitializeApp getInstance()  {
        return fire_base_app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));
        FastSave.init(getApplicationContext());
        // The native library returns the ad and billing ids joined by "::"
        String[] ids = StringADMobCode().split("::");
        // The native string must contain at least eight parts; fewer would throw
        // ArrayIndexOutOfBoundsException during startup.
        PPNHelper.ad_mob_pub_id = ids[0];
        PPNHelper.ad_mob_app_id = ids[1];
        PPNHelper.ad_mob_banner_id = ids[2];
        PPNHelper.ad_mob_interstitial_ad_id = ids[3];
        PPNHelper.ad_mob_native_ad_id = ids[4];
        PPNHelper.MERCHANT_ID  = ids[5];
        PPNHelper.In_App_Public_Key  = ids[6];
        PPNHelper.fire_base_key  = ids[7];
        boolean GOOGLE_PLAY_STORE_USER_ONLY = verifyInstallerId(getApplicationContext());
        // Saved so other code can read the result from FastSave under this key without checking
        // again.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", GOOGLE_PLAY_STORE_USER_ONLY);
        AppClass.startFileObserver(getApplicationContext());
    }

    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // Returns null for apps installed by sideloading or adb, and verifyInstallerId then
        // returns false.
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);
    }

    static {
        // Loaded when the class is initialised, so StringADMobCode can be called by the time
        // onCreate runs.
        System.loadLibrary("native-lib");
    }
    public native String StringADMobCode();
}
