/*
 * Static helpers for an Android app that share one stored application Context, one cached
 * TelephonyManager and a few mutable settings fields. setApplicationContext must run before the
 * telephony, network, package and asset helpers, because they all read sAppContext through
 * getApplicationContext. The rest fills text views from cached templates, starts activities, shows
 * dialogs, and renders HTML off the UI thread. It also compares version strings, formats byte
 * counts, changes screen brightness through system settings and the window, and copies asset files
 * to disk.
 */
package com.android.app.open.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;

public final class AndroidUtils {
    /**
     * Holds the first Context handed to setApplicationContext; later calls are ignored, so the
     * first caller fixes the context for the whole process.
     */
    public static Context sAppContext = null;

    public static void setApplicationContext(Context context) {
        if (sAppContext == null) {
            sAppContext = context;
        }
    }

    public static Context getApplicationContext() {
        return sAppContext;
    }

    private static final String TAG = "AndroidUtils";

    /**
     * Only read in the shown code; isOutterServiceRunningNow also needs a live service match.
     */
    private static boolean sOutterServiceRunning = false;

    public static boolean isOutterServiceRunning() {
        return sOutterServiceRunning;
    }

    public static boolean isOutterServiceRunningNow() {
        // True only when the flag is set and some running service's class name contains "ANDBOOT",
        // checked through isServiceRunning with the stored context.
        return sOutterServiceRunning && isServiceRunning(sAppContext, "ANDBOOT");
    }

    public static boolean isFourVersion() {
        boolean isFV = false;
        String version = Build.VERSION.RELEASE;
        if (version != null) {
            try {
                // The part before the first dot is read, so "4.4" gives 4 and "10" gives 10. An
                // empty or non-numeric release is caught and returns false.
                int major = Integer.parseInt(version.trim().split("\\.")[0]);
                if (major >= 4) {
                    isFV = true;
                }
            } catch (Exception e) {


            }


        }

        return isFV;

    }

    /**
     * Thirty seconds in milliseconds (1000 * 30 = 30000).
     */
    public static int TIME_OUT = 1000 * 30;
    /**
     * Filled lazily by the telephony getters below and then reused, so all of them share one
     * TelephonyManager obtained from the application context.
     */
    public static TelephonyManager tm = null;
    public static String SERVER_HOST = "";
    public static String SERVER_IMAGE_HOST = "";

    public TelephonyManager getTm() {
        return tm;
    }

    public static void setSERVER_HOST(String server_host) {
        SERVER_HOST = server_host;
    }

    public static void setSERVER_IMAGE_HOST(String server_image_host) {
        SERVER_IMAGE_HOST = server_image_host;
    }

    /**
     * A regular expression that matches the literal two-character separator "||"; the bars are
     * escaped because a bare | is alternation in a regex.
     */
    public static final String SPLIT_PATTERN = "\\|\\|";

    public static String getSplitPattern() {
        return SPLIT_PATTERN;
    }

    /**
     * Works as a template: the view's first text is saved in its tag under the view's own id, and
     * each call starts again from that saved text. Placeholders filled by an earlier call are
     * therefore not kept. For example, "Hi #name" with key "name" and value "Ann" shows "Hi Ann",
     * and a later call with key "age" starts again from "Hi #name".
     */
    public static void setTextViewValue(TextView view, String key, String value) {
        if (key != null && value != null) {
            String text = (String) view.getTag(view.getId());
            if (text == null) {
                text = view.getText().toString();
                view.setTag(view.getId(), text);
            }
            // The key becomes a regular expression, so regex metacharacters in it are treated
            // specially. The value is put in as it is.
            key = "#".concat(key);
            text = text.replaceAll(key, Matcher.quoteReplacement(value));
            view.setText(text);
        }
    }

    /**
     * Same template handling as the TextView overload, after looking the view up by id in the
     * activity; a missing id gives a null view and a NullPointerException.
     */
    public static void setTextViewValue(Activity context, int textViewId, String key,
                                        String value) {
        if (key != null && value != null) {
            TextView view = findTextView(context, textViewId);
            String text = (String) view.getTag(view.getId());
            if (text == null) {
                text = view.getText().toString();
                view.setTag(view.getId(), text);
            }
            key = "#".concat(key);
            text = text.replaceAll(key, Matcher.quoteReplacement(value));
            view.setText(text);
        }
    }

    /**
     * Substitution happens on the cached plain template before HTML parsing, so the value may
     * itself carry markup that Html.fromHtml then renders.
     */
    public static void setTextViewHtmlValue(TextView view, String key, String value) {
        if (key != null && value != null) {
            String text = (String) view.getTag(view.getId());
            if (text == null) {
                text = view.getText().toString();
                view.setTag(view.getId(), text);
            }
            key = "#".concat(key);
            text = text.replaceAll(key, Matcher.quoteReplacement(value));
            view.setText(Html.fromHtml(text));
        }
    }

    public static String getValue(EditText view) {
        return view.getText().toString();
    }

    /**
     * Whitespace-only input counts as empty, because the text is trimmed before its length is
     * checked.
     */
    public static boolean isEmpty(EditText view) {

        String value = getValue(view);
        return value.trim().length() == 0;
    }

    public static Button findButtonView(Activity context, int id) {
        return (Button) context.findViewById(id);
    }

    public static TextView findTextView(Activity context, int id) {

        return (TextView) context.findViewById(id);
    }

    public static EditText findEditView(Activity context, int id) {
        return (EditText) context.findViewById(id);
    }

    public static void setTextViewValue(TextView view, String value) {

        if (view != null && value != null) {
            view.setText(value.toString());
        }
    }

    /**
     * Unlike the EditText overload, this one has no null checks, so a null value or an unknown id
     * throws.
     */
    public static void setEditTextValue(Activity context, int editViewId, String value) {
        EditText edit = findEditView(context, editViewId);
        edit.setText(value.toString());
    }

    public static void setEditTextValue(EditText edit, String value) {

        if (edit != null && value != null) {
            edit.setText(value.toString());
        }
    }

    /**
     * Hands the activity's own starting intent back as a RESULT_OK result before finishing, so a
     * caller using startActivityForResult gets its intent back.
     */
    public static void goBack(final Activity context) {
        context.setResult(Activity.RESULT_OK, context.getIntent());
        context.finish();
    }

    /**
     * Interruption or any other exception is swallowed, so the call can return before the full
     * delay.
     */
    public static void sleep(long mills) {
        try {
            Thread.sleep(mills);
        } catch (Exception e) {

        }
    }

    /**
     * Confirming finishes the activity and then calls System.exit(0), which ends the whole process
     * and not just this screen; cancel simply dismisses the dialog.
     */
    public static void showQuitDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("你确定要退出吗?");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                context.finish();
                System.exit(0);
            }
        }).setNegativeButton("取消", null).show();
    }

    public static void startActivity(Class clazz, Activity context) {
        startActivity(clazz, context, new Intent());
    }

    /**
     * The string goes under the extra key "extra"; a null string starts the activity with no
     * extra.
     */
    public static void startActivity(Class clazz, Activity context, String extra) {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtra("extra", extra);
        }

        startActivity(clazz, context, intent);
    }

    /**
     * A null intent is replaced by an empty one. setClass then points it explicitly at clazz
     * inside this app.
     */
    public static void startActivity(Class clazz, Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, clazz);

        context.startActivity(intent);
    }

    public static void startActivityForResult(Class clazz, Activity context, Intent intent,
                                              int requestCode) {
        if (intent == null) {
            intent = new Intent();

        }
        intent.setClass(context, clazz);

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sizes the bitmap from the drawable's intrinsic size and keeps an alpha channel (ARGB_8888)
     * unless the drawable reports itself OPAQUE, when the smaller RGB_565 format is used.
     * Drawables with no intrinsic size report -1, which Bitmap.createBitmap rejects.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    public static void showErrorTip(final Activity context, final String tip) {
        // The dialog is built on the UI thread, so this may be called from a worker thread;
        // pressing the button finishes the activity.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(tip).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                context.finish();
                            }
                        });
                builder.show();
            }
        });

    }

    /**
     * Chooses the message from the class of the exception's cause, not the exception itself. A
     * cause of SocketTimeoutException gives the timeout text, a cause of
     * org.apache.http.conn.ConnectTimeoutException gives the server-not-found text, and anything
     * else, including no cause, gives the generic error text.
     */
    public static void showErrorTip(final Activity context, Exception ex) {
        Log.e(TAG, ex.getMessage(), ex);
        String className = null;

        if (ex.getCause() != null) {
            className = ex.getCause().getClass().getName();
            Log.e(TAG, "CLASSNAME=" + className);
        }
        String tip = "系统出错";
        if (className != null) {

            if (className.equalsIgnoreCase(SocketTimeoutException.class.getName())) {
                tip = "连接服务器超时!";
            } else if (className.equalsIgnoreCase("org.apache.http.conn.ConnectTimeoutException")) {
                tip = "找不到远程服务器!";
            }
        }

        showErrorTip(context, tip);

    }

    /**
     * Parses the HTML on the loader's executor, then posts the resulting Spanned to a Handler,
     * which applies it to the TextView. A null detail does nothing.
     */
    public static void showHtml(final Application application, final TextView content,
                                final String detail) {
        if (detail != null) {
            final AsyncLoader loader = new AsyncLoader();
            final Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = loader.loadImageFromUrl(application.getApplicationContext(), source,
                            true, null);

                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // Images wider than 290 are scaled to width 280 with the aspect ratio kept; a
                    // 400x300 image gives scale 280/400 = 0.7 and height 300 * 0.7 = 210.
                    if (width > 290) {
                        width = 280;
                        float scale = (float) width / drawable.getIntrinsicWidth();
                        height *= scale;
                    }
                    OpenLog.i("getDrawable", "width=" + width + ",height=" + height);

                    drawable.setBounds(0, 0, width, height);
                    return drawable;
                }
            };
            // A Handler built without a Looper binds to the calling thread's Looper, so showHtml
            // must be called from a thread that has one (normally the UI thread); setText then
            // runs there.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Spanned spaned = (Spanned) msg.obj;
                    content.setText(spaned);
                };
            };
            loader.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    OpenLog.i("load run", "load");
                    // Html parsing with image loading is slow, so it runs off the UI thread
                    Spanned spaned = Html.fromHtml(detail, imgGetter, null);
                    handler.sendMessage(handler.obtainMessage(0, spaned));
                }
            });

        }

    }

    /**
     * Each telephony getter relies on setApplicationContext having run, creates the shared tm on
     * first use, and returns null if the query throws, for example when the telephony permission
     * is missing.
     */
    public static String getPhoneSerialNumber() {
        if (tm == null) {
            tm = (TelephonyManager) getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
        }
        String serialNumber = null;
        try {
            serialNumber = tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;

    }

    public static String getDeviceId() {
        if (tm == null) {
            tm = (TelephonyManager) getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
        }
        String deviceId = null;
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;

    }

    public static String getLineNumber() {
        if (tm == null) {
            tm = (TelephonyManager) getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
        }
        String lineNumber = null;
        try {
            lineNumber = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineNumber;

    }

    /* 获取subscriberId号 */
    public static String getSubscriberId() {
        if (tm == null) {
            tm = (TelephonyManager) getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
        }
        String subscriberId = null;
        try {
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;

    }

    /**
     * True only when there is an active network and it reports itself available; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isWifiAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Adds to isNetworkAvailable the rule that the active network must be Wi-Fi, so a
        // connected mobile network gives false here.
        return info != null && info.isAvailable()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断服务是否已开启
     */
    public synchronized static boolean isServiceRunning(Context c,
                                                        String ServiceNameOrAlias) {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) c
                .getSystemService(Context.ACTIVITY_SERVICE);
        ServiceNameOrAlias = StringUtils.equals(ServiceNameOrAlias, "Service") ? "Service"
                : ServiceNameOrAlias;
        ArrayList<ActivityManager.RunningServiceInfo> runningServices = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningServices.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = runningServices.get(i);
            ComponentName compName = runningServiceInfo.service;
            String serviceName = compName.getClassName();
            if (serviceName.indexOf(ServiceNameOrAlias) >= 0) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Builds a VIEW intent on the APK file with the package-archive MIME type, so starting it
     * opens the system installer. FLAG_ACTIVITY_NEW_TASK is set because the intent can be started
     * from outside an activity task.
     */
    public static PendingIntent getInstallPendingIntent(Context ctx, int reqCode,
                                                        File apkFile) {
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");

        return PendingIntent.getActivity(ctx, reqCode,
                installIntent, 0);
    }

    /**
     * Free bytes on external storage as block size times available blocks, so 4096-byte blocks
     * with 1000 free give 4,096,000. Any RuntimeException, such as an unreadable path, leaves 0.
     */
    public static long getAvailableStorage() {

        String storageDirectory = Environment.getExternalStorageDirectory().toString();
        long avaliableSize = 0;
        try {
            StatFs stat = new StatFs(storageDirectory);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            avaliableSize = blockSize * availableBlocks;

        } catch (RuntimeException ex) {
        }
        return avaliableSize;
    }

    public static boolean isSDCardReady() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static Intent newActionIntent(String actionName) {
        return new Intent(actionName);
    }

    /**
     * Compares dot-separated numeric parts from the left and returns 1, -1 or 0 for old newer, old
     * older, or equal. For example, "1.2" against "1.10" compares 2 with 10 and gives -1, and
     * "1.2" against "1.2.0" ties on every shared part and gives -1 because the old string has
     * fewer parts. A non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String oldVersion, String newVersion) {


        int ret = 0;
        String[] oldParts = oldVersion.split("\\.");
        String[] newParts = newVersion.split("\\.");

        int minLen = Math.min(oldParts.length, newParts.length);

        for (int i = 0; i < minLen; i++) {
            int oldPart = Integer.parseInt(oldParts[i]);
            int newPart = Integer.parseInt(newParts[i]);

            if (oldPart != newPart) {
                ret = oldPart > newPart ? 1 : -1;
                break;
            }

        }

        if (ret == 0) {
            ret = oldParts.length == newParts.length ? 0 : (oldParts.length > newParts.length ? 1 : -1);
        }

        return ret;
    }

    /**
     * @param packageName 包名
     * @param versionCode 版本号
     * @param versionName 版本名称
     * @return 1表示一致,2表示比别人旧,3表示比别人新
     */
    public static int checkInstall(String packageName, int versionCode, String versionName) {
        // Result 0 means an empty package name or a package that is not installed, because
        // NameNotFoundException leaves ret at 0.
        int ret = 0;
        if (StringUtils.isEmpty(packageName)) {


        }
        else {
            try {
                PackageInfo inf = sAppContext.getPackageManager()
                        .getPackageInfo(packageName, 0);
                // With no version name to compare, an installed package counts as matching (1);
                // isInstalled relies on this by passing null.
                if (StringUtils.isEmpty(versionName)) {
                    ret = 1;
                }
                else {
                    // A nonzero versionCode takes priority and is compared with the installed
                    // code. Otherwise the version names are compared, and a name that fails to
                    // parse leaves compareVersion at 0 and so reports a match.
                    if (versionCode != 0) {
                        ret = inf.versionCode < versionCode ? 2 : (inf.versionCode > versionCode ? 3 : 1);

                    }
                    else {
                        int compareVersion = 0;
                        try {
                            compareVersion = compareVersion(inf.versionName, versionName);
                        } catch (Exception e) {

                        }
                        ret = compareVersion == 0 ? 1 : (compareVersion > 0 ? 3 : 2);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {

            }

        }
        return ret;
    }

    public static boolean isInstalled(String packageName) {
        return checkInstall(packageName, 0, null) != 0 ? true : false;
    }


    /**
     * Picks the unit by integer division, so values of at least 1,048,576 bytes use MB with up to
     * two decimals. For example, 1,572,864 gives "1.5MB".
     */
    public static String size(long size) {

        String returnSize = "";
        float tmpSize = 0;
        DecimalFormat df = null;
        if ((size / (1024 * 1024)) > 0) {
            tmpSize = ((float) size) / (1024 * 1024);
            tmpSize = ((tmpSize - 2) >= 0) ? (tmpSize * 0.5f) : tmpSize;
            df = new DecimalFormat("#.##");
            returnSize = (df.format(tmpSize)) + "MB";
        } else if ((size / 1024) > 0) {
            // size / 1024 is integer division done before the float conversion, so 1536 gives 1
            // and shows "1KB" with no decimals.
            tmpSize = size / 1024;
            df = new DecimalFormat("#.##");
            returnSize = (df.format(tmpSize)) + "KB";
        } else {
            tmpSize = size;
            df = new DecimalFormat("#.##");
            returnSize = (df.format(tmpSize)) + "B";
        }

        return returnSize;
    }

    /**
     * Plain conversion: 2,621,440 gives "2.5MB", 1536 gives "1KB" by integer division, and 500
     * gives "500B".
     */
    public static String relSize(long size) {

        String returnSize = "";
        float tmpSize = 0;
        DecimalFormat df = null;
        if ((size / (1024 * 1024)) > 0) {
            tmpSize = ((float) size) / (1024 * 1024);

            df = new DecimalFormat("#.##");
            returnSize = (df.format(tmpSize)) + "MB";
        } else if ((size / 1024) > 0) {
            returnSize = String.valueOf(size / 1024) + "KB";
        } else {
            returnSize = (String.valueOf(size)) + "B";
        }

        return returnSize;
    }

    // 获取当前屏幕亮度模式 SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 是自动调节 ,
    // SCREEN_BRIGHTNESS_MODE_MANUAL=0 是手动调节
    private static int getScreenMode(final Activity pageContext) {
        // Falls back to manual mode when the setting can't be read.
        int screenMode = SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            screenMode = Settings.System.getInt(pageContext.getContentResolver(),
                    SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

        }
        return screenMode;
    }

    // 停止自动亮度调节
    public static void stopAutoBrightness(final Activity pageContext) {
        Settings.System.putInt(pageContext.getContentResolver(), SCREEN_BRIGHTNESS_MODE,
                SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    // 开启亮度自动调节
    public static void startAutoBrightness(final Activity pageContext) {
        Settings.System.putInt(pageContext.getContentResolver(), SCREEN_BRIGHTNESS_MODE,
                SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    // 获取屏幕亮度值 注意：屏幕亮度值并非1-100，安卓中一般为0-255
    public static int getScreenBrightness(final Activity pageContext) {
        // Defaults to the full value 255 when the system setting can't be read.
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(pageContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return screenBrightness;
    }

    /**
     * Writing system settings can throw without the needed permission; the failure is only
     * printed.
     */
    public static void saveScreenBrightness(final Activity pageContext, int brightness) {
        try {
            Settings.System.putInt(pageContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置亮度
    public static void setScreenBrightness(final Activity pageContext, int brightness) {
        Window window = pageContext.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Window brightness is a fraction from 0 to 1, so 0–255 is divided by 255; 128 gives about
        // 0.502. It affects only this window and not the system setting.
        layoutParams.screenBrightness = brightness / 255.0F;
        window.setAttributes(layoutParams);
    }

    // 上下文 ， 亮度值0-255
    public static void activeScreenBrightness(final Activity pageContext, int brightness) {
        try {
            int mode = getScreenMode(pageContext);

            if (mode != SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {// 需要设置为自动模式
                startAutoBrightness(pageContext);
            }
            saveScreenBrightness(pageContext, brightness);
            setScreenBrightness(pageContext, brightness);
        } catch (Exception e) {
        }
    }

    // 重置为默认屏幕亮度
    public static void resumerScreenBrightness(final Activity pageContext) {
        // Uses the full value 255 through the same path, so it also leaves the system in automatic
        // mode.
        activeScreenBrightness(pageContext, 255);
    }

    public static final String SCREEN_BRIGHTNESS_MODE = Settings.System.SCREEN_BRIGHTNESS_MODE;
    public static final int SCREEN_BRIGHTNESS_MODE_MANUAL = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL; // 手动
    public static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC; // 自动

    /**
     * Lists the asset directory and copies each entry whose name starts with name followed by "_"
     * into filepath, unchanged. A file that fails to copy is skipped and the loop goes on; a
     * listing failure ends the method.
     */
    public static void readOutAssetFilesTo(Context context, String directory, String name,
                                           String filepath) {
        AssetManager asset = getApplicationContext().getResources().getAssets();

        try {
            String[] files = asset.list(directory);
            for (String t : files) {
                OpenLog.d("T", t);
                if (t.startsWith(name + "_")) {
                    try {
                        readOutNon(context, filepath, directory, t);
                    } catch (Exception e) {
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 所有的文件数
     */
    public static int getAssetFileCount(String directory, String name) {
        AssetManager asset = getApplicationContext().getResources().getAssets();
        int c = 0;
        try {
            String[] files = asset.list(directory);
            if (files != null) {
                for (String t : files) {
                    if (t.startsWith(name + "_") || t.startsWith(name)) {
                        c++;
                    }
                }
            } else {
                c = 0;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return c;
    }

    public static boolean existedAssetFile(String fileName) {
        boolean ret = false;
        try {
            // The file counts as present only if it can be opened; it is closed at once and never
            // read.
            getApplicationContext().getResources().getAssets().open(fileName).close();
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Returns everything after the first dot of the first entry starting with name and "_". For
     * example, "intro_1.png" gives "png" and "a_b.tar.gz" gives "tar.gz". No match, no dot or a
     * listing failure falls back to "txt".
     */
    public static String getAssetFileType(Context context, String directory, String name) {
        AssetManager asset = getApplicationContext().getResources().getAssets();

        try {
            String[] files = asset.list(directory);
            for (String t : files) {
                if (t.startsWith(name + "_")) {
                    int index = t.indexOf(".");
                    if (index >= 0) {
                        return t.substring(index + 1);
                    }

                }
            }

        } catch (IOException e) {

        }
        return "txt";
    }

    /**
     * Opens the asset at directory + "/" + filename and writes it under the same filename in
     * filepath without decoding.
     */
    public static File readOutNon(Context context, String filepath, String filedirectory,
                                  String filename) throws IOException {
        String realPath = filedirectory + "/" + filename;
        InputStream is = context.getResources().getAssets().open(realPath);
        return readOutNon(is, filepath, filename);
    }

    public static File readOutEncode(InputStream is, String filepath, String filename)
            throws IOException {

        return readOut(is, filepath, filename, true);

    }

    public static File readOutNon(InputStream is, String filepath, String filename)
            throws IOException {
        return readOut(is, filepath, filename, false);

    }

    /**
     * Streams the input into filepath/filename in 16 KB chunks. setLength(0) truncates any
     * existing file first, so old bytes can't remain past the new content. The target directory
     * must already exist. When isEncode is set, each chunk goes through SplitUtils.decodeBytes
     * before it is written. Both streams are closed in finally; if closing fails, null is returned
     * instead of the file.
     */
    private static File readOut(InputStream is, String filepath, String filename, boolean isEncode)
            throws IOException {
        final int bufferSize = 16 * 1024;
        byte[] buffer = new byte[bufferSize];
        File dirFile = new File(filepath);
        File outFile = new File(dirFile, filename);
        RandomAccessFile raf = null;
        BufferedInputStream inputBuffer = null;

        try {
            raf = new RandomAccessFile(outFile, "rw");
            raf.setLength(0);
            inputBuffer = new BufferedInputStream(is, bufferSize);
            int n;
            while ((n = inputBuffer.read(buffer, 0, bufferSize)) != -1) {
                if (isEncode) {
                    buffer = SplitUtils.decodeBytes(buffer);
                }

                raf.write(buffer, 0, n);
            }

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return outFile;
    }

    /**
     * Each visibility helper skips null views, so optional views can be passed without checks; the
     * varargs forms apply the single-view form to each argument in turn.
     */
    public static void goneView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public static void goneViews(View... v) {
        for (View view : v) {
            goneView(view);
        }

    }

    public static void invisibleViews(View... v) {
        for (View view : v) {
            invisibleView(view);
        }

    }

    public static void invisibleView(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public static void visibleViews(View... v) {
        for (View view : v) {
            visibleView(view);
        }

    }

    public static void visibleView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

}
