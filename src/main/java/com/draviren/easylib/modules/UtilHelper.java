/*
 * Static helpers for an Android game: init stores a Context and a preferences file name that the
 * device, app-info, store, preference and share methods read, so init must run before any of them.
 * Language codes are mapped both ways between short strings and an enum, and the saved or device
 * language drives the localized resource lookup and LocaleManager. Strings are encrypted and
 * decrypted with one fixed key, and base64-wrapped game configuration is unwrapped into a static
 * cache that getGameConfigurations returns. A profile picture is fetched on a background task,
 * saved as PNG and passed as pixels to a native callback, while getResourcePath picks a file from
 * a download cache before falling back to assets that ELJCoreHelper copies out.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.draviren.easylib.core.ELJCoreHelper;
import com.najhi.encryption.EncodeDecodeAES;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilHelper {

    /**
     * Set only by init; quitGame and getScreenSizeInches cast it to Activity, so those two need an
     * Activity to have been passed to init.
     */
    private static Context context;
    /**
     * Written only by a successful decodeGameConfigJSONStr and null until then;
     * getGameConfigurations returns it as is.
     */
    private static String gameConfiguration;

    /**
     * The same key is passed to both encrypt and decrypt, so text from getEncryptedString only
     * decrypts with getDecryptedString while this value stays the same.
     */
    private static final String seedWith16Chars = "YOUR_16_CHAR_KEY";  // key is 16 chars in length
    /**
     * Name of the private preferences file that holds "user_lang"; getUserLanguage and
     * saveUserLanguage both open it.
     */
    public static String SHARED_PREFS_NAME;// Shared Preferences
    /**
     * The order of declaration fixes each constant's ordinal, which fromOrdinal relies on, so
     * reordering or inserting constants changes what a stored ordinal maps to.
     */
    enum kVGLangugaeCode {
        kVGLangugaeCode_en,
        kVGLangugaeCode_ar,
        kVGLangugaeCode_jp,
        kVGLangugaeCode_zh_simplified,
        kVGLangugaeCode_fr,
        kVGLangugaeCode_it,
        kVGLangugaeCode_de,
        kVGLangugaeCode_es,
        kVGLangugaeCode_ru,
        kVGLangugaeCode_ko,
        kVGLangugaeCode_hu,
        kVGLangugaeCode_pt,
        kVGLangugaeCode_th,
        kVGLangugaeCode_zh_traditional;
        
        /**
         * values() returns a fresh array on each call, so it is cached once here and reused by
         * fromOrdinal.
         */
        private static kVGLangugaeCode[] allValues = values();
        /**
         * Valid ordinals are 0 to 13; any other index throws ArrayIndexOutOfBoundsException.
         */
        public static kVGLangugaeCode fromOrdinal(int ordinal) {
            return allValues[ordinal];
        }
    }
    /**
     * Both values are kept in statics for the life of the process; a later call replaces them.
     */
    public static void init(Context context, String SHARED_PREFS_NAME) {
        UtilHelper.context = context;
        UtilHelper.SHARED_PREFS_NAME =SHARED_PREFS_NAME ;
    }

    /**
     * The tests run top to bottom, and anything unmatched, including null, "en" and unknown codes,
     * yields English; calling equals on the literal keeps null from throwing. Both "jp" and "ja"
     * give Japanese, "zh" means traditional and "zh_smpl" simplified.
     */
    public static kVGLangugaeCode getLanguageCodeFromString(String aCode) {

        return
    			("zh_smpl".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_zh_simplified : 
    			("fr".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_fr : 
    			("it".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_it : 
    			("de".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_de : 
    			("es".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_es : 
    			("ru".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_ru : 
    			("ko".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_ko : 
    			("hu".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_hu :
    			("pt".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_pt : 
    			("ar".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_ar : 
    			("th".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_th : 
    			("jp".equals(aCode) || "ja".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_jp : 
    			("zh".equals(aCode)) ? kVGLangugaeCode.kVGLangugaeCode_zh_traditional : 
    			kVGLangugaeCode.kVGLangugaeCode_en;
    }

    /**
     * Get the language string from language code
     * @param lang language code
     * @return language string
     */
    public static String getLanguageStringFromCode(kVGLangugaeCode lang)
    {
        // Inverse of getLanguageCodeFromString, except that Japanese always comes back as "jp", so
        // "ja" round-trips to "jp"; null or any unlisted value gives "en".
        return (lang == kVGLangugaeCode.kVGLangugaeCode_zh_simplified) ? "zh_smpl" :
                (lang == kVGLangugaeCode.kVGLangugaeCode_fr) ? "fr" :
                        (lang == kVGLangugaeCode.kVGLangugaeCode_it) ? "it" :
                                (lang == kVGLangugaeCode.kVGLangugaeCode_de) ? "de" :
                                        (lang == kVGLangugaeCode.kVGLangugaeCode_es) ? "es" :
                                                (lang == kVGLangugaeCode.kVGLangugaeCode_ru) ? "ru" :
                                                        (lang == kVGLangugaeCode.kVGLangugaeCode_ko) ? "ko" :
                                                                (lang == kVGLangugaeCode.kVGLangugaeCode_hu) ? "hu" :
                                                                        (lang == kVGLangugaeCode.kVGLangugaeCode_pt) ? "pt" :
                                                                                (lang == kVGLangugaeCode.kVGLangugaeCode_ar) ? "ar" :
                                                                                        (lang == kVGLangugaeCode.kVGLangugaeCode_th) ? "th" :
                                                                                                (lang == kVGLangugaeCode.kVGLangugaeCode_jp) ? "jp" :
                                                                                                        (lang == kVGLangugaeCode.kVGLangugaeCode_zh_traditional) ? "zh" :
                                                                                                                "en";
    }

    /**
     * Prefers the telephony device id and uses the secure ANDROID_ID only when that id is null.
     */
    public static String getUDID() {
        TelephonyManager mTelephony = (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE);

        String udid;

        if (mTelephony.getDeviceId() != null) {
            udid =  mTelephony.getDeviceId();
        } else {
            udid =  Settings.Secure.getString(context.getContentResolver(), 
                    Settings.Secure.ANDROID_ID); 
        }   
        return udid;
    }
    
    /**
     * Mobile is tested before Wi-Fi, so a device with both up reports "EDGE"; "WIFI" is returned
     * only when mobile is neither connected nor connecting.
     */
    public static String getNetworkName() {
        ConnectivityManager mConnectivity = (ConnectivityManager) 
        		context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //Check for MOBILE Edge

        NetworkInfo.State mobile = null;
        // getNetworkInfo gives null for a network type the device lacks; the state then stays
        // null, matches no state below and causes no call on null.
        if(mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null)
        	mobile = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi       = null;
        if(mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null)
        	wifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        
        if (mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING)
        {
          return "EDGE";
        }

        //Check for WIFI.
        else if (wifi == NetworkInfo.State.CONNECTED ||
                wifi == NetworkInfo.State.CONNECTING)
        {
          return "WIFI";
        }
        //NO Connection available

        else
        {
          return "NONE";

        }
    }
    
    /**
     * Starts with "android : " plus the release, then appends " : NAME : sdk=N" for each public
     * VERSION_CODES field whose value equals SDK_INT; e.g. release "8.0.0" on SDK 26 gives
     * "android : 8.0.0 : O : sdk=26".
     */
    public static String getOSVersion() {
        String buildinfo="";
        buildinfo += "android : " + Build.VERSION.RELEASE;

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object argument is ignored; if the read fails the
                // value stays -1, which never equals SDK_INT, and the field is skipped.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                buildinfo+=" : " + fieldName + " : ";
                buildinfo+="sdk=" + fieldValue;
            }
        }
        return buildinfo;
    }
    

    /**
     * get the device name
     * @return manufacturer and model of the device
     */
    public static String getDeviceName()
    {
        return new StringBuilder(String.valueOf(Build.MANUFACTURER)).append(" ").append(Build.MODEL).toString();
    }
    
    /**
     * On any exception the plain input is returned, so a caller cannot tell a failed encryption
     * from a success by the result alone.
     */
    public static String getEncryptedString(String value){
    	try {
			value= EncodeDecodeAES.encrypt(seedWith16Chars, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
    }
    
    /**
     * Decodes repeatedly while the whole string still looks like base64, so text encoded several
     * times is fully unwrapped; e.g. "YWJj" decodes to "abc", which is three characters and fails
     * the pattern, so the loop stops.
     */
    public static String decodeGameConfigJSONStr(String value) {

        byte[] data;
        String decodeValue = value;
        try {
            // Decode Base64 only if String is base64
            boolean isBase64 = true;
            // Each decode shrinks the text to about three quarters of its length and the empty
            // string never matches the pattern, so the loop ends.
            while (isBase64) {
                if (isValidBase64(decodeValue)) {
                    data = Base64.decode(decodeValue, Base64.NO_WRAP);
                    // Bytes are turned into text with the platform default charset.
                    decodeValue = new String(data);
                } else {
                    isBase64 = false;
                }
            }
            // Cached only on success; on an exception, such as a null input failing in matches,
            // the previous cache is kept and null is returned.
            gameConfiguration =  decodeValue;
            return decodeValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches only a whole non-empty string made of four-character groups from the standard
     * alphabet, with optional "=" or "==" padding in the last group; whitespace, line breaks or
     * URL-safe characters fail it, and null throws.
     */
    public static boolean isValidBase64(String test){
        return test.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
    }

    /**
     * Returns null until decodeGameConfigJSONStr has succeeded once.
     */
    public static String getGameConfigurations(){
        return gameConfiguration;
    }

    /**
     * get the decryption of the encrypted string
     * @param str encrypted string
     * @return decrypted string, or the input if decryption fails
     */
    public static String getDecryptedString(String str)
    {    
        // Starting from the input means any decryption failure returns the encrypted text
        // unchanged.
        String value = str;
        try {
            value = EncodeDecodeAES.decrypt(seedWith16Chars, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The URL built here is only logged; the task builds its own URL from userId, and rowNumber is
     * passed along unchanged for the native callback.
     */
    public static void getPictureForFacebookId(int rowNumber, String userId)
    {
        String urlString = "http://graph.facebook.com/"+userId+"/picture?type=small";
        ScareCrowLogNative.LogV("facebook", "url 122iis "+urlString);
        new DownloadImagesTask().execute(userId, rowNumber);
    }

    /**
     * Called with the bitmap as packed ARGB ints, the pixel count, width, height, user id, row
     * number and saved PNG path.
     */
    public static native void nativeFbUserName(int[] pixelscode,int lenght,int width, int height, String userId, int rowNumber, String filpath);
    /**
     * doInBackground runs on a worker thread and stores userId and rowNumber in fields, which
     * onPostExecute then reads on the UI thread after the download.
     */
    public static class DownloadImagesTask extends AsyncTask<Object, Void, Bitmap> {

        String userId;
        int rowNumber;
        String urlString;
        /**
         * params must hold exactly a String and an Integer in that order; any other type throws
         * ClassCastException here.
         */
        @Override
        protected Bitmap doInBackground(Object... params) {
            ScareCrowLogNative.LogV("facebook", "url doInBackground ");
            // params[0] must be the user id String and params[1] an Integer row number. It is kept
            // as rowNumber and handed to the native callback.
            userId=(String) params[0];
            rowNumber=(Integer)params[1];
            urlString = "http://graph.facebook.com/"+params[0]+"/picture?type=small";
            return downloadImage(urlString);
        }

        /**
         * A null bitmap, meaning the download or decode failed, skips both the file write and the
         * native callback.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            ScareCrowLogNative.LogV("facebook", "url onPostExecute ");

            if(result!=null){
                // Named by user id under cache/fb/ of the internal writable path; if the folder is
                // missing the open fails, the error is only logged, and the callback still gets
                // this path.
                String filePath=ELJCoreHelper.getInternalWriteablePath()+"cache/fb/"+userId+".png" ;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality value of 90 has no effect.
                    result.compress(Bitmap.CompressFormat.PNG, 90, out);


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Catching Throwable also covers the case where the stream never opened and
                    // out is still null.
                    try{out.close();} catch(Throwable ignore) {}
                }

                // getPixels fills one int per pixel, row by row, with the width as stride; a 50 by
                // 50 picture gives 2500 ints, the same as len.
                int[] pixels = new int[result.getWidth() * result
                        .getHeight()];
                result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
                int len=result.getWidth() * result
                        .getHeight();

                ScareCrowLogNative.LogV("colordata","length is "+ len);
                nativeFbUserName(pixels,len,
                        result.getWidth(), result.getHeight(),userId,rowNumber,filePath);
            }
        }


        /**
         * Returns null on any network or decode failure; the connection manager is shut down in
         * finally, so each call uses and ends its own client.
         */
        private Bitmap downloadImage(String url) {
            Bitmap bm = null;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                ScareCrowLogNative.LogV("facebook", "url download_Image ");
                HttpGet httpRequest = null;
                httpRequest = new HttpGet(URI.create(url));


                HttpResponse response = httpclient
                        .execute(httpRequest);
                HttpEntity entity = response.getEntity();
                // Buffering reads the whole body into memory before BitmapFactory parses it from
                // the stream.
                BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);

                bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
                httpRequest.abort();
            } catch (Exception ex) {
                ScareCrowLogNative.LogV("colordata", "Exception is ");
                ex.printStackTrace();
            } finally {
                // Closes this download's connection, whether it finished or failed.
                httpclient.getConnectionManager().shutdown();
            }
            return bm;
        }

    }

    /**
     * Reads the "version_number" manifest meta-data as a float, e.g. "2.5" gives 2.5f; a missing
     * bundle or key, or a non-numeric value, throws inside the try and leaves 1.0.
     */
    public static float getAppVersion()
    {
        PackageManager manager = context.getPackageManager();
        float version=1f;
        try {
             ApplicationInfo ai = manager.getApplicationInfo(context.getPackageName(),  PackageManager.GET_META_DATA);
             version = Float.parseFloat((ai.metaData.get("version_number").toString()));
        }  catch (Exception e) {
            e.printStackTrace();
        }
       return version ;
    }

    /**
     * Returns the manifest versionName, or "1.0.0" only when the lookup throws.
     */
    public static String getAppVersionName() {
        String mainAppVersion="1.0.0";
        try {
            PackageInfo pInfo   = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mainAppVersion      = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        catch (Exception e) {
           e.printStackTrace();
        }

        return mainAppVersion;
    }

    /**
     * Decided from the device manufacturer alone; the store-link methods below use the GameConfig
     * build flag instead.
     */
    public static int getDevicePlatform()
    {
        int device=2; // 2 for google play
        if (Build.MANUFACTURER.equalsIgnoreCase("amazon"))
           device=3; // 3 for amazon
        return device;
    }

    /**
     * Takes whole seconds since the epoch as text, multiplies by 1000 for milliseconds, and
     * formats with the default locale and time zone; e.g. "0" in UTC gives "01 Jan 1970 00:00:00".
     * Non-numeric text throws NumberFormatException to the caller.
     */
    public static String getFormatedDate(String seconds)
    {
        long l = Long.parseLong(seconds);
        l=l*1000;
        Date date_ = new Date(l);
        SimpleDateFormat ft = new SimpleDateFormat ("dd MMM yyyy HH:mm:ss");
        String date=ft.format(date_);
        return date;
    }

    /**
     * Hashes the UTF-8 bytes into 64 lowercase hex characters; on any exception the source is
     * returned unchanged.
     */
    public static String calculateSHA256(String source)
    {
        String passwordToHash = source;
        String generatedPassword = source;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            byte[] byteData = md.digest(passwordToHash.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so a
                // byte of 0x0a gives "10a" and then "0a", keeping leading zeros.
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } 
        catch (NoSuchAlgorithmException e) 
        {
        } 
        catch (UnsupportedEncodingException e) 
        {
        } catch(Exception e)
        {}
        return generatedPassword;
    }

    /**
     * Concatenating with "" turns the meta-data value, which may be stored as a number, into text;
     * "1" is kept only when the lookup throws.
     */
    public static String getBuildNumber()
    {
        String mainBuildVersion="1";
        try {
            ApplicationInfo ai   = context.getPackageManager().getApplicationInfo(context.getPackageName(),  PackageManager.GET_META_DATA);
            mainBuildVersion     = ai.metaData.get("build_number") + "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        catch (Exception e) {
        }
        return mainBuildVersion;
    }

    /**
     * For store builds the market URI is tried first and the web page opens only when no app
     * handles it; the other build opens its app scheme with no fallback.
     */
    public static void openAppGooglePlay() {
        if(!GameConfig.getInstance().getIsAmazonBuild())
        {
            try {
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            }
            catch(ActivityNotFoundException e){
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        }else{
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + context.getPackageName())));
        }
    }
    
    /**
     * Always returns a web link, suited to sharing, while getAppStoreLink returns an app-scheme
     * link for the other build.
     */
    public static String getAppStoreHttpLink() {
        String httpLink;
        if(!GameConfig.getInstance().getIsAmazonBuild())
        {
            httpLink = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        else
        {
            httpLink = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
        }
        return httpLink;
    }
    
    /**
     * Matches the targets of openAppGooglePlay except that it returns a string and never falls
     * back.
     */
    public static String getAppStoreLink() {
        String httpLink;
        if(!GameConfig.getInstance().getIsAmazonBuild())
        {
            httpLink = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        else
        {
            httpLink = "amzn://apps/android?p=" + context.getPackageName();
        }
        return httpLink;
    }
    
    /**
     * Returns an empty string when Wi-Fi reports no address, so callers never get null from here.
     */
    public static String getMacAddress() {
        String macAddress = "";
        WifiManager wimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        macAddress = wimanager.getConnectionInfo().getMacAddress();     
        if (macAddress == null) {
            macAddress = "" ;
        }    
        return macAddress;
    }
    
    public static String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
    }

    /**
     * Finishes the Activity and then kills the app's own process, so code after this call cannot
     * be relied on to run.
     */
    public static void quitGame() {
        ((Activity) context).finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * commit writes synchronously, so the saved language is stored before the strings path is
     * looked up and LocaleManager is reconfigured.
     */
    public static void saveUserLanguage(String userLang)
    {
        SharedPreferences prefs =context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_lang", userLang);
        editor.commit();

        // userLang is appended straight after "el_local", so it is expected in the "_xx" form
        // getUserLanguage returns: "_fr" gives "el_local_fr". With aCheckLocal false only the
        // download cache is tried before Localizable/el_local_fr.
        String stringsBundlepath= getResourcePath("2/4/9/2", "el_local"+userLang, "Localizable/el_local"+userLang, false, "Localizable");
        LocaleManager.getInstance().configure(stringsBundlepath);
    }

    /**
     * A saved value is returned exactly as stored; otherwise a code is derived from the device
     * locale, prefixed with "_" and returned without being saved.
     */
    public static String getUserLanguage()
    {
        String lang;
        try{
        SharedPreferences prefs =context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // "-1" marks that no language has been saved yet.
        lang = prefs.getString("user_lang", "-1");        // getting String
        if(lang.equals("-1"))
        {
               // Only zh_TW and zh_CN use the full locale, mapping to "zh" and "zh_smpl"; every
               // other locale keeps just its language part, e.g. "fr_FR" becomes "fr".
               String deviceLang = Locale.getDefault().toString();
               if(deviceLang.equalsIgnoreCase("zh_TW") || deviceLang.equalsIgnoreCase("zh_CN"))
               {
                   if(deviceLang.equalsIgnoreCase("zh_TW"))
                       deviceLang = "zh";
                   else
                       deviceLang = "zh_smpl";
               }
               else
               {
                   deviceLang = Locale.getDefault().getLanguage();
               }
            
               if(deviceLang.equalsIgnoreCase("ja"))
               {
                  deviceLang="jp";
               }
               // A device language the game doesn't support is replaced by GameConfig's forced
               // code; e.g. unsupported "sv" with a forced "en" gives "_en".
               if(GameConfig.getInstance().isLocalizationSupportedForLang(deviceLang))
               {
                   deviceLang ="_"+deviceLang;
               }
               else
               {

                  deviceLang ="_"+GameConfig.getInstance().getForcedGameLanguageCode();
                
               }
               lang = deviceLang;
        }
        }catch(Exception e){
        	// Any failure, such as init not yet called, yields English.
        	lang="_en";
        }
        return lang;
    }

    /**
     * Width and height in inches are pixels over dpi, and the diagonal is found by Pythagoras;
     * 1080 by 1920 at 480 dpi gives 2.25 and 4, so sqrt(5.0625 + 16), about 4.59.
     */
    public static float getScreenSizeInches()
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is an int but xdpi is a float, so the division keeps its fraction.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        return (float) screenInches;
    }

    /**
     * Tries the app's page URI first and opens the web page only when no app handles it.
     */
    public static void openFanPage(String fanPageLinkId){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fanPageLinkId)));
        }
        catch(ActivityNotFoundException e){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + fanPageLinkId)));
        }
    }
    /**
     * report a completed Tapjoy pay per event action
     * @param action action id
     */
    public static void tapjoyPPEActionComplete(String action) {

        // Null or empty actions, or a missing Tapjoy instance, are silently ignored.
        if (action != null && action.length() > 0 && TapjoyConnect.getTapjoyConnectInstance()!=null) {

            TapjoyConnect.getTapjoyConnectInstance().actionComplete(action);
        }
    }
    /**
     * Returns the copied asset's path under the internal "assets/" folder only when ELJCoreHelper
     * reports the copy worked; otherwise returns an empty string, which callers then pass to
     * doFileExist.
     */
    private static String getBundledPathWithFile(String aFileName) {

        String path = "";
        if(ELJCoreHelper.moveAssetsFileToExternalAssets(aFileName))
        {
            path += ELJCoreHelper.getInternalWriteablePath();
            path += "assets/";
            path += aFileName;
        }
        return path;
    }
    /**
     * Lookup order: cache/_resources/<prod>/<name>; then, if aCheckLocal, bundled <name>, then
     * bundled <locFolder>/<name>, or <prod>/<name> when the folder is empty; last, bundled
     * aLocalPath. The first existing path wins.
     */
    public static String getResourcePath (String aProdPath, String aCurrentName, String aLocalPath, boolean aCheckLocal, String aLocalizationFolder)
    {
        String aRetPath = "";
        // An empty product path skips the cache and bundle checks and goes straight to the
        // aLocalPath fallback.
        if (!"".equals(aProdPath))
        {
            // Check if prod path exists
            String path = ELJCoreHelper.getInternalWriteablePath();

            // e.g. aProdPath "p" and name "a.png" give <internal>cache/_resources/p/a.png.
            path += "cache/_resources/";
            path += aProdPath;
            path += "/";

            File prodDir = new File(path);
            if (! prodDir.exists())
            {
                // The cache folder is created as a side effect even when the file is not there.
                prodDir.mkdirs();
            }

            path += aCurrentName;

            if (ELJCoreHelper.doFileExist(path))
            {
                aRetPath = path;

                return aRetPath;
            }
            if (aCheckLocal)
            {
                // Check if bundle path exists
                String bundlePath = getBundledPathWithFile(aCurrentName);
                if (ELJCoreHelper.doFileExist(bundlePath))
                {
                    aRetPath = bundlePath;
                    return aRetPath;
                }

                // If not check the localization folder, or the prod folder when none is given
                if (!"".equals(aLocalizationFolder))
                {
                    String aFolderPath = aLocalizationFolder +("/")+ aCurrentName ;
                    String locBundlePath = getBundledPathWithFile(aFolderPath);

                    if (ELJCoreHelper.doFileExist(locBundlePath))
                    {
                        aRetPath = locBundlePath;
                        return aRetPath;
                    }

                }
                else
                {
                    String aFolderPath = aProdPath + "/" + aCurrentName ;
                    String locBundlePath = getBundledPathWithFile(aFolderPath);

                    if (ELJCoreHelper.doFileExist(locBundlePath))
                    {
                        aRetPath = locBundlePath;
                        return aRetPath;
                    }
                }
            }
        }

        // Fall back to the default bundled file
        aRetPath= getBundledPathWithFile(aLocalPath);

        // The fallback path is returned without an existence check and is empty when the asset
        // copy failed.
        return aRetPath;
    }

    /**
     * Failure to start the SMS activity shows a toast posted to the main looper, so the toast
     * appears even when this is called off the UI thread.
     */
    public static void smsShare(final String message)
    {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", message);
        sendIntent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(sendIntent);
        } catch (Exception e1) {
            // Toasts need a Looper thread, which is why the message goes through a main-looper
            // Handler.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Sms service is not available",
                            Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Copies the email_invite.jpg asset to the external storage root as JPEG, adds it to
     * MediaStore, and attaches the file URI to a send chooser with the subject and an
     * HTML-rendered body. A failure at any step shows one toast.
     */
    public static void emailShare(String messageSubject , String messageBody)
    {
        try {
            ScareCrowLogNative.LogV("emailShare", "emailShare inAppHelper");
            getUserLanguage();
            String attachmentImage="";
            attachmentImage="email_invite"+".jpg";
            
            
       // The whole asset is read into a buffer sized by available() and then decoded into a
       // bitmap.
       InputStream is;
       is = context.getAssets().open(attachmentImage);
       int size = is.available();
       byte[] buffer = new byte[size];

       is.read(buffer);

       is.close();
       Bitmap bit = null;
       bit = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

       // Re-encoding at quality 100 writes the attachment at a fixed path, overwriting the copy
       // from any earlier share.
       FileOutputStream fos = new FileOutputStream(
               Environment.getExternalStorageDirectory() + "/" + "email_invite"+".jpg");
       try {
           bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
       } finally {
           fos.close();
       }

      
        

        // The same bitmap is also saved to the media store under the title "GAME-IMAGE".
        MediaStore.Images.Media.insertImage(context
               .getContentResolver(), bit, "GAME-IMAGE", null);

       File f = new File(Environment.getExternalStorageDirectory() + "/"
               + "email_invite"+".jpg");
       Uri pngUri = Uri.fromFile(f);
       // The message/rfc822 type limits the chooser to apps that handle email.
       final Intent emailIntent = new Intent(Intent.ACTION_SEND);
         emailIntent.setType("message/rfc822");
         emailIntent.putExtra(Intent.EXTRA_SUBJECT, messageSubject);
                  emailIntent.putExtra(Intent.EXTRA_TEXT,
                           Html.fromHtml(messageBody));
              
                  emailIntent.putExtra(Intent.EXTRA_STREAM, pngUri);
                  context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                  // Safe to recycle here because the attachment is passed as a file URI, not as
                  // the bitmap.
                  bit.recycle();
           
            } catch (Exception e1) {
                // Any exception from reading, writing or starting the chooser lands here and shows
                // only this toast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Email ID is not Configured", Toast.LENGTH_LONG).show();
                    }
                });
              
            }
    }

}
