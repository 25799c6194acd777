/*
 * Persists app settings and objects in the one private preferences file named by SP_NAME, opened
 * through the application context, so no caller needs a Context except for wiping. Typed getters
 * check contains() first and return the caller's default, or an empty string, for missing keys.
 * Objects and lists are stored as Gson JSON strings. Primitive and string writes use commit(),
 * which writes to disk before returning, while object writes use apply(), which returns at once
 * and writes in the background. getMobileCode and the page helpers build on saveString and
 * getString, so they share the same file and keys.
 */
package com.zenrivia.androidx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zenrivia.androidx.SealApp;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class SharedPreferenceUtil {

    /**
     * Every key below addresses an entry in the SP_NAME file; nothing checks which value type a
     * key holds.
     */
    public static final String SP_NAME = "xccSPName";
    public static final String XCC_DATA_CODE = "xcc_data_code";
    public static final String XCC_CITY = "xcc_city";
    public static final String XCC_LATLNG = "xcc_latlng";
    public static final String KEY_CONF = "ucha_conf";
    public static final String KEY_WALLET = "wallet";
    public static final String KEY_CATE = "xcc_cate";
    public static final String KEY_NEW = "isNewXCC";
    public static final String KEY_MASK_农庄 = "mask_农庄";
    public static final String KEY_MASK_电子钱包 = "mask_电子钱包";
    public static final String KEY_MASK_机票 = "mask_机票";
    public static final String KEY_MASK_小程序 = "mask_小程序";
    public static final String KEY_MASK_推荐商家 = "mask_推荐商家";
    public static final String KEY_MASK_SHOP_搜索 = "mask_shop_搜索";
    public static final String KEY_ISHAVE = "isHave";
    public static final String KEY_IM_LOGIN_INFO = "IM_LOGIN_INFO";
    public static final String KEY_IM_TOKEN = "IM_TOKEN";
    public static final String KEY_SEARCH_RECORD = "SearchRecord";
    public static final String KEY_SEARCH_RECORD_票券中心 = "SearchRecord__票券中心";
    public static final String KEY_LOCALE_US = "locale_us_en";
    public static final String KEY_LAUNCHER_AD = "KEY_LAUNCHER_AD";
    public static final String XCC_USER = "xcc_user";
    public static final String KEY_Secret_free = "Secret_free";
    public static final String KEY_MobileCode = "MobileCode";
    public static final String KEY_UM_PAGE = "UM_PAGE";

    /**
     * Context.getSharedPreferences hands back the same cached instance for a given name, so
     * repeated calls are cheap.
     */
    public static SharedPreferences getSP() {
        return SealApp.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void cleanSharedPreference(Context context) {
        // Deletes every file in the app's shared_prefs directory, so all preference files go, not
        // only SP_NAME. SP_NAME is cleared first, as its values held in memory would otherwise be
        // read on and written back by the next commit.
        getSP().edit().clear().commit();
        String prefsDir = "/data/data/" + context.getPackageName() + "/shared_prefs";
        File file = new File(prefsDir);
        deleteFilesByDirectory(file);
    }

    /**
     * Deletes only the directory's direct entries and logs each path's existence before and after
     * the attempt; the result of delete() is not checked, so a failure shows only in the log.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                Log.e("TAG", item.getAbsolutePath() + " exists=" + item.exists());
                item.delete();
                Log.e("TAG", item.getAbsolutePath() + " exists=" + item.exists());
            }
        }
    }

    public static void saveObject(String key, Object object) {
        SharedPreferences preferences = SealApp.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A null object clears the key, so getObject later returns null for it.
        if (object == null) {
            preferences.edit().remove(key).apply();
        } else {
            String json = GsonUtil.getInstance().getGson().toJson(object);
            preferences.edit().putString(key, json).apply();
        }
    }

    public static <T> T getObject(String key, Class<T> cls) {
        SharedPreferences prefs = SealApp.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key yields null rather than a default; otherwise the stored JSON is parsed
        // into cls.
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        } else {
            return GsonUtil.getInstance().getGson().fromJson(json, cls);
        }
    }

    public static <T> ArrayList<T> getList(String key, Class<T> cls) {
        SharedPreferences prefs = SealApp.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(key, null);
        // An absent key gives null, not an empty list, so callers must check for null.
        if (json == null) {
            return null;
        } else {
            return GsonUtil.getInstance().fromJsonList(json, cls);
        }
    }

    public static final void saveString(String key, String value) {
        getSP().edit().putString(key, value).commit();
    }

    public static final String getString(String key) {
        SharedPreferences sharedPreferences = getSP();
        // A missing key gives an empty string, so an unset key and a stored empty string look the
        // same to callers.
        if(sharedPreferences.contains(key)){
            return sharedPreferences.getString(key, "");
        }else {
            return "";
        }
    }

    public static final void saveBoolean(String key, boolean value) {
        getSP().edit().putBoolean(key, value).commit();
    }

    public static final Boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSP();
        if(sharedPreferences.contains(key)){
            return sharedPreferences.getBoolean(key,defaultValue);
        }else {
            return defaultValue;
        }
    }

    public static final void saveInt(String key, int value) {
        getSP().edit().putInt(key, value).commit();
    }

    public static final int getInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSP();
        if(sharedPreferences.contains(key)){
            return sharedPreferences.getInt(key,defaultValue);
        }else {
            return defaultValue;
        }
    }

    public static final String getMobileCode() {
        SharedPreferences sharedPreferences = getSP();
        // The default is a fresh random UUID with its four hyphens removed, so 36 characters
        // become 32 hex digits. It is computed on every call but saved only the first time, so
        // later calls return the stored code and discard the new one.
        String mobileCode = sharedPreferences.getString(KEY_MobileCode, UUID.randomUUID().toString().replace("-", ""));
        if(!sharedPreferences.contains(KEY_MobileCode)){
            saveString(KEY_MobileCode,mobileCode);
        }
        return mobileCode;
    }

    public static final void onPageStart(String page) {
        saveString(KEY_UM_PAGE, page);
    }

    public static final void onPageEnd() {
        // Clears the page recorded by onPageStart; when nothing is recorded, getString returns an
        // empty string and no write happens.
        String page = getString(KEY_UM_PAGE);
        if (TextUtils.isEmpty(page)) {
            return;
        }
        saveString(KEY_UM_PAGE, "");
    }
}
