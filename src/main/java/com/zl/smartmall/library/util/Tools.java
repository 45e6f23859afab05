/*
 * Static helpers for network and device queries, app version and install channel lookups, keyboard
 * hiding, image sampling and JPEG compression, MD5 and Base64, relative time text, dp conversion,
 * storage folder choice, sorted list merging and phone number checks. The compress methods share
 * one path: decode only the image bounds, turn them into a power-of-two sample size through
 * calculateInSampleSize, decode again with it, write a JPEG, then recycle the bitmap. Failures are
 * printed, directly or through CrashHandler.printException, and mostly come back as a null or
 * default result.
 */
package com.zl.smartmall.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class Tools {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    /**
     * 网络状态是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when a connectivity service exists and its active network is both available
        // and connected; no active network at all gives false.
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null && cManager.getActiveNetworkInfo() != null
                && cManager.getActiveNetworkInfo().isAvailable()
                && cManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    public static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or connection info gives null instead of an exception.
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getMacAddress() : null;
    }

    /**
     * 返回当前版本名称
     * 
     * @return
     */
    public static String getVersionName(Context context) {
        // Never null: a missing or empty version name and any lookup failure all give the empty
        // string.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            CrashHandler.printException(e);
        }
        return versionName;
    }

    /**
     * 返回当前版本号码
     * 
     * @return
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            CrashHandler.printException(e);
        }
        return versionCode;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity, no focused view or a view without a window token makes this a no-op,
        // since hiding needs that token.
        View view = activity != null ? activity.getCurrentFocus() : null;
        IBinder binder = (view != null) ? view.getWindowToken() : null;
        if (binder != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 按给定宽度对图片进行采样解码
     *
     * @param pathName
     * @param reqSize
     * @return
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqSize) {
        // A missing file gives null. The bounds-only decode fills outWidth without allocating
        // pixels, and only the width picks the sample size; the height is not considered. For
        // example, a file 2000 pixels wide with reqSize 500 gets 4 from calculatePowerOfTwoSize
        // and decodes 500 wide.
        Bitmap bitmap = null;
        File file1 = new File(pathName);
        if (!file1.exists()) {
            return bitmap;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize from the raw width of image
        final int width = options.outWidth;
        int inSampleSize = calculatePowerOfTwoSize(width, reqSize);

        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }

    public static int calculateInSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        int inSampleSize = calculateSampleSizeForBounds(outWidth, outHeight, reqWidth, reqHeight);
        return inSampleSize;
    }

    /**
     * Returns a power of two, or 1 when the image already fits. Each pass doubles the sample size
     * and then divides the tracked size by the new sample size, so the tracked size shrinks by 2,
     * then 4, then 8. For example, 4000 by 3000 against 1080 by 1080 gives 2 with 2000 by 1500,
     * then 4 with 500 by 375, and 4 is returned. The height loop starts from the height the width
     * loop already reduced.
     */
    public static int calculateSampleSizeForBounds(int outWidth, int outHeight, int reqWidth, int reqHeight) {
        // Calculate inSampleSize, Raw height and width of image
        int height = outHeight;
        int width = outWidth;
        int inSampleSize = 1;
        if (width > reqWidth) {
            while (width > reqWidth) {
                inSampleSize *= 2;
                width /= inSampleSize;
                height /= inSampleSize;
            }
        }
        if (height > reqHeight) {
            while (height > reqHeight) {
                inSampleSize *= 2;
                height /= inSampleSize;
            }
        }
        return inSampleSize;
    }

    /**
     * The same doubling for one dimension. For example, 3000 against 720 gives 2 with 1500, then 4
     * with 375, so 4 is returned; a size at or below reqSize gives 1.
     */
    public static int calculatePowerOfTwoSize(int originalSize, int reqSize) {
        // Calculate inSampleSize, Raw height and width of image
        int size = originalSize;
        int sampleSize = 1;
        while (size > reqSize) {
            sampleSize *= 2;
            size /= sampleSize;
        }
        return sampleSize;
    }

    /**
     * Bounds the decode at 1080 by 1080, writes a quality 100 JPEG to outPicPath and returns that
     * path, or null after any exception. The URI is opened twice because the bounds-only pass
     * consumes its stream.
     */
    public static String compressUriToPath(Context context, String outPicPath, Uri uri) {
        String result = outPicPath;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null,
                    options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Decode bitmap with inSampleSize set
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // 必须高宽进行比较
            options.inSampleSize = calculateInSampleSize(width, height, 1080, 1080);
            Bitmap photoBmp = BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri), null, options);
            FileOutputStream out;
            try {
                out = new FileOutputStream(outPicPath);
                if (out != null) {
                    // An image that cannot be decoded leaves photoBmp null, so this call throws
                    // and the outer catch turns it into a null result.
                    photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }
            } finally {
                // Runs whether or not writing succeeded, so the decoded pixels are released on
                // every path.
                if (photoBmp != null && !photoBmp.isRecycled()) {
                    photoBmp.recycle();
                }
            }
        } catch (Exception ex) {
            CrashHandler.printException(ex);
            result = null;
        }
        return result;
    }

    /**
     * The same flow bounded at 720 by 720 with quality 80, writing into the given File; a failure
     * shows only as a printed stack trace.
     */
    public static void compressUriToFile(Context context, File imageFile, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null,
                    options);
            final int width = options.outWidth;
            final int height = options.outHeight;
            // Decode bitmap with inSampleSize set
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // 必须高宽进行比较
            options.inSampleSize = calculateInSampleSize(width, height, 720, 720);
            Bitmap photoBmp = BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri), null, options);
            FileOutputStream out;
            try {
                out = new FileOutputStream(imageFile);
                if (out != null) {
                    photoBmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                }
            } finally {
                if (photoBmp != null && !photoBmp.isRecycled()) {
                    photoBmp.recycle();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the URI's path as a file path, so a URI whose path is not a file location fails at the
     * stream, and that failure is only printed. The bitmap is not recycled and stays the caller's
     * to manage.
     */
    public static void saveBitmapToUri(Context context, Uri uri, Bitmap photoBmp) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(uri.getPath());
            if (out != null) {
                photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same result as Md5Utils.md5Hex, including null passed through and even-length padding.
     */
    public static String md5(final String str) {
        String resultStr;
        try {
            resultStr = str;
            if (str != null) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                try {
                    messageDigest.update(str.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                resultStr = new BigInteger(1, messageDigest.digest()).toString(16);
                if (resultStr.length() % 2 != 0) {
                    resultStr = "0" + resultStr;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            resultStr = null;
        }
        return resultStr;
    }

    /**
     * RGB_565 stores two bytes per pixel instead of four and drops alpha. Only
     * FileNotFoundException and IOException become a null result; an undecodable source leaves
     * photoBmp null, and the NullPointerException from compress reaches the caller.
     */
    public static String compressFileToPath(Context context, String srcImagePath,
            String desrImagePath) {
        String result = desrImagePath;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcImagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Decode bitmap with inSampleSize set
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // 必须高宽进行比较
            options.inSampleSize = calculateInSampleSize(width, height, 720, 720);
            Bitmap photoBmp = BitmapFactory.decodeFile(srcImagePath, options);
            FileOutputStream out;
            try {
                out = new FileOutputStream(desrImagePath);
                if (out != null) {
                    photoBmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                }
            } finally {
                if (photoBmp != null && !photoBmp.isRecycled()) {
                    photoBmp.recycle();
                }
            }
        } catch (FileNotFoundException fex) {
            fex.printStackTrace();
            result = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Overwrites the source with a resampled quality 80 JPEG and returns its path, or null after
     * any exception. The pixels are fully decoded before the output stream is opened. That order
     * matters: opening the stream truncates the file, so doing it first would leave nothing to
     * decode.
     */
    public static String compressFileInPlace(Context context, String imagePath) {
        String result = imagePath;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // Decode bitmap with inSampleSize set
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // 必须高宽进行比较
            options.inSampleSize = calculateInSampleSize(width, height, 720, 720);
            Bitmap photoBmp = BitmapFactory.decodeFile(imagePath, options);
            FileOutputStream out;
            try {
                out = new FileOutputStream(imagePath);
                if (out != null) {
                    photoBmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                }
            } finally {
                if (photoBmp != null && !photoBmp.isRecycled()) {
                    photoBmp.recycle();
                }
            }
        } catch (Exception ex) {
            CrashHandler.printException(ex);
            result = null;
        }
        return result;
    }

    /**
     * createAt is in seconds, hence the multiplication by 1000. Without timeFirst, a different
     * year gives a two-digit-year date. The other branches compare getDay, the day of the week
     * from 0 for Sunday to 6, together with a gap under seven days. For example, now a Wednesday
     * and createAt the Monday of that week give 1 + 2 == 3, so the day-before-yesterday label and
     * the time are returned.
     */
    public static String formatTime(Context context, long createAt, boolean timeFirst) {
        Date nowDate = new Date(createAt * 1000);
        Date currentDate = new Date();
        if (timeFirst) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return formatter.format(nowDate);
        } else {
            if (nowDate.getYear() != currentDate.getYear()) {
                return new SimpleDateFormat("yy/MM/dd").format(nowDate);
            } else if (nowDate.getMonth() != currentDate.getMonth()) {
                // The weekday checks also run across a month boundary, so Tuesday the 31st seen on
                // Wednesday the 1st gets the yesterday label. 7 * 24 * 3600 * 1000 is 604,800,000
                // milliseconds and fits in an int.
                if (((nowDate.getDay() + 1) == currentDate.getDay())
                        && (currentDate.getTime() - nowDate.getTime()) < 7 * 24 * 3600 * 1000) {
                    return "昨天 " + new SimpleDateFormat("HH:mm").format(nowDate);
                } else if (((nowDate.getDay() + 2) == currentDate.getDay())
                        && (currentDate.getTime() - nowDate.getTime()) < 7 * 24 * 3600 * 1000) {
                    return "前天 " + new SimpleDateFormat("HH:mm").format(nowDate);
                } else {
                    return new SimpleDateFormat("MM/dd HH:mm").format(nowDate);
                }
            } else if (nowDate.getDay() == currentDate.getDay()) {
                if (currentDate.getTime() - nowDate.getTime() < 7 * 24 * 3600 * 1000) {
                    return "今天 " + new SimpleDateFormat("HH:mm").format(nowDate);
                } else {
                    return new SimpleDateFormat("MM/dd HH:mm").format(nowDate);
                }
            } else if (((nowDate.getDay() + 1) == currentDate.getDay())
                    && (currentDate.getTime() - nowDate.getTime()) < 7 * 24 * 3600 * 1000) {
                return "昨天 " + new SimpleDateFormat("HH:mm").format(nowDate);
            } else if (((nowDate.getDay() + 2) == currentDate.getDay())
                    && (currentDate.getTime() - nowDate.getTime()) < 7 * 24 * 3600 * 1000) {
                return "前天 " + new SimpleDateFormat("HH:mm").format(nowDate);
            } else {
                return new SimpleDateFormat("MM/dd HH:mm").format(nowDate);
            }
        }
    }

    /**
     * 根据手机的分辨率dp转成为px(像素)
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True when the path already exists or mkdirs created it along with any missing parents.
     */
    public static boolean mkdirsIfAbsent(String dirName) {
        boolean result = true;
        File dirFile = new File(dirName);
        if (!dirFile.exists()) {
            result = dirFile.mkdirs();
        }
        return result;
    }

    /**
     * When external storage is mounted, a null or empty cacheDir returns the storage root.
     * Otherwise the folder is made under kangxihui there, so "/ReportCache" becomes the root plus
     * "/kangxihui/ReportCache". When it is not mounted, slashes are stripped and getDir supplies
     * an app-private folder. Null comes back when creation fails, and a null cacheDir in the
     * unmounted case throws at replace.
     */
    public static String getStorageDir(Context context, String cacheDir) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if ((cacheDir == null) || "".equals(cacheDir)) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                cacheDir = Environment.getExternalStorageDirectory().getAbsoluteFile()
                        + "/kangxihui" + cacheDir;
                boolean isCreated = mkdirsIfAbsent(cacheDir);
                if (isCreated) {
                    return cacheDir;
                }
            }
        } else {
            File dirFile = context.getDir(cacheDir.replace("/", ""), Context.MODE_PRIVATE);
            boolean isCreated = mkdirsIfAbsent(dirFile.getAbsolutePath());
            if (isCreated) {
                return dirFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Joins the message id, server time, message type, device id, MAC address, manufacturer,
     * model, OS version, Android ID, version name and package name in that order, each followed by
     * "|", including the last. A null value is written as the text null.
     */
    public static String buildDeviceInfo(Context context, String msgId, String msgType,
            long srvTime) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(msgId + "|");
        strBuilder.append(srvTime + "|");
        strBuilder.append(msgType + "|");
        strBuilder.append(getDeviceId(context) + "|");
        strBuilder.append(getMacAddress(context) + "|");
        strBuilder.append(getManufacturer() + "|");
        strBuilder.append(getModel() + "|");
        strBuilder.append(getOsVersion() + "|");
        strBuilder.append(getAndroidId(context) + "|");
        strBuilder.append(getVersionName(context) + "|");
        strBuilder.append(context.getPackageName() + "|");
        return strBuilder.toString();
    }

    /**
     * Scales to reqWidth keeping the aspect ratio and truncates the height toward zero. For
     * example, 1920 by 1080 to 720 divides by about 2.667 and gives 720 by 405; 400 by 300 to 800
     * multiplies by 2.0 and gives 800 by 600.
     */
    public static int[] calculateScaledSize(int originalWidth, int originalHeight, int reqWidth) {
        CrashHandler.logDebug("Tools", "原始宽" + originalWidth);
        CrashHandler.logDebug("Tools", "原始高" + originalHeight);
        int[] resultWH = new int[2];
        if (originalWidth >= reqWidth) {
            Double retio = Double.valueOf(originalWidth) / Double.valueOf(reqWidth);

            double tempHeight = originalHeight / retio;
            resultWH[0] = reqWidth;
            resultWH[1] = (int) tempHeight;
            return resultWH;
        } else {
            Double retio = Double.valueOf(reqWidth) / Double.valueOf(originalWidth);
            double tempHeight = originalHeight * retio;
            resultWH[0] = reqWidth;
            resultWH[1] = (int) tempHeight;
            return resultWH;
        }

    }

    public static String base64Encode(final String raw) {
        // The bytes come from the platform default charset, and Base64.DEFAULT wraps the output
        // into lines of 76 characters.
        return Base64.encodeToString(raw.getBytes(), Base64.DEFAULT);
    }

    public static String base64Decode(final String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    public static void mergeLists(List target, List source, Comparator comparator) {
        mergeLists(target, source, comparator, false);
    }

    /**
     * Rebuilds target as the sorted union of both lists; a null list leaves both untouched.
     * Without a comparator, natural order is used and the elements must be Comparable. Elements
     * that compare equal count once, and the one from target stays because TreeSet.add keeps the
     * existing entry. For example, [3, 1] and [2, 3] give [1, 2, 3], or [3, 2, 1] when descending.
     */
    @SuppressWarnings("unchecked")
    public static void mergeLists(List target, List source, Comparator comparator,
            boolean descending) {
        if ((target == null) || (source == null)) {
            return;
        }
        TreeSet treeSet = comparator != null ? new TreeSet(comparator) : new TreeSet();
        for (Object bean : target) {
            treeSet.add(bean);
        }
        for (Object bean : source) {
            treeSet.add(bean);
        }
        target.clear();
        target.addAll(treeSet);
        treeSet.clear();
        if (descending) {
            Collections.reverse(target);
        }
    }

    /**
     * Reads the InstallChannel meta-data entry from the manifest; an unknown package gives the
     * empty string and an absent key gives null.
     */
    public static String getInstallChannel(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo != null ? appInfo.metaData.getString("InstallChannel") : "";
    }

    /**
     * The anchors make the pattern cover the whole string. For example, 13812345678 and
     * 18512345678 match, while 15412345678 and 18112345678 do not.
     */
    public static boolean isValidPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone)
                && phone.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 计算两个数目的比例
     *
     * @param d1
     * @param d2
     * @return
     */
    public static double computeRatio(Double d1, Double d2) {
        // != compares the two Double objects, not their values, so only the very same object skips
        // the division and returns 10. Otherwise the result is d1 / d2 times 10: 3.0 and 4.0 give
        // 7.5. A zero d2 gives infinity or NaN, and a single null argument throws on unboxing.
        return d1 != d2 ? Double.valueOf(d1 / d2) * 10 : 10;
    }

    /**
     * Always two decimals, using DecimalFormat's default half-even rounding and the default
     * locale's separator: 2 gives 2.00 and 3.14159 gives 3.14.
     */
    public static String formatDecimal(double dec) {
        // 格式
        DecimalFormat decFormat = new DecimalFormat("0.00");
        return decFormat.format(dec);
    }

    public static int getTaskActivityCount(Context context) {
        int count = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first task the activity manager returns for a limit of one; an empty list
        // makes get(0) throw.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        count = cinfo.numActivities;
        return count;
    }
}
