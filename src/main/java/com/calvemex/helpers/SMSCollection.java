/*
 * Application subclass that fills static, process-wide fields when the app starts: API-level
 * flags, the installed version code, the application context and a path under external storage.
 * Because these fields are static, values set in onCreate are shared by the whole process once the
 * application has been created. The static initializer supplies defaults before that, and
 * selectBackground separately stores a randomly chosen array entry in BACKGROUND.
 */
package com.calvemex.helpers;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

public class SMSCollection extends Application {
    public static final String TAG = "SMSCollection";

    public static final int STOPSPLASH = 100;
    public static final int STARTSYNC = 101;
    public static final int LOAD_MESSAGE_LIST = 102;

    public static final int DISPLAY_MESSAGE_LIST = 103;
    public static final int LOAD_MORE_MESSAGE_LIST = 104;
    public static final int LOAD_MORE_MESSAGE_LIST_COMPLETE = 105;

    public static final String SHORT_MARKET_URL = "http://goo.gl/hGKvwG";
    public static final String MASTER_PASSWORD = "MASTER_PASSWORD_PLACEHOLDER";
    public static int ALL_CATEGORY_ID = 0;
    public static int APP_VERSION_CODE = 0;
    public static Integer BACKGROUND = null;
    public static int FAVOURITE_SMS_ID = 0;
    public static String SD_PATH = null;
    public static boolean isLargeLayout = false;
    public static boolean isICSAbove = false;
    public static boolean isHoneycombAbove = false;

    // Screen dimesions
    public static int platformHeight = 320;
    public static int platformWidth = 480;

    // Application context
    private static Context context;

    static {
        // Defaults applied when the class loads; APP_VERSION_CODE stays 1 only if the package
        // lookup in onCreate fails.
        SMSCollection.APP_VERSION_CODE = 1;
        SMSCollection.ALL_CATEGORY_ID = -1;
        SMSCollection.FAVOURITE_SMS_ID = -2;
        SMSCollection.platformHeight = 320;
        SMSCollection.platformWidth = 480;
    }

    public void onCreate() {
        super.onCreate();

        Log.i(SMSCollection.TAG,
                "+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + ");
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SMSCollection.isICSAbove = true;
        } else {
            SMSCollection.isICSAbove = false;
        }

        // Honeycomb comes before ICS, so whenever isICSAbove is true this flag is true as well.
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            SMSCollection.isHoneycombAbove = true;
        } else {
            SMSCollection.isHoneycombAbove = false;
        }

        Log.i(SMSCollection.TAG, "is ICS OR Above: " + SMSCollection.isICSAbove);
        Log.i(SMSCollection.TAG, "is Honeycomb OR Above: " + SMSCollection.isHoneycombAbove);

        // getAppContext returns null until this assignment has run.
        SMSCollection.context = this.getApplicationContext();
        try {
            SMSCollection.APP_VERSION_CODE = this.getPackageManager().getPackageInfo( //
                    this.getPackageName(), 0).versionCode;
        } catch (final Exception e) {
            // A failed lookup is only printed, and startup continues with the version code set
            // earlier.
            e.printStackTrace();
        }
        // Builds the path of a dot-prefixed directory at the external storage root; nothing here
        // creates the directory.
        SMSCollection.SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PrivateDir";
    }

    /**
     * Returns application context
     */
    public static Context getAppContext() {
        return SMSCollection.context;
    }


    public static void selectBackground() {
        Integer backgroundArray[] = {0, 0, 0, 0, 0};
        int selectRandom = -1;

        // Math.random() * 10 truncates to 0 through 9, and draws of 5 to 9 are rejected and
        // redrawn, so each of the five indices is equally likely; for example, a draw of 7 is
        // redrawn and a later 3 is kept.
        while (selectRandom < 0 || selectRandom > backgroundArray.length - 1) {
            selectRandom = (int) (Math.random() * 10);
        }

        SMSCollection.BACKGROUND = backgroundArray[selectRandom];
        Log.i(SMSCollection.TAG, "BACKGROUND : " + SMSCollection.BACKGROUND);
        Log.i(SMSCollection.TAG, "backgroundIndex : " + selectRandom);

    }
}
