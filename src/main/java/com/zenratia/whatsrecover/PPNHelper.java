package com.zenratia.whatsrecover;

/**
 * The ad and billing ids that FireBaseInitializeApp reads from the native library at start.
 */
public class PPNHelper {
    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String In_App_Public_Key = "";
    public static String fire_base_key = "";
}
