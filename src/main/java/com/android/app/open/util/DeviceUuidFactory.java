/*
 * Resolves one device identifier per instance during construction and keeps it in two stores: a
 * private SharedPreferences entry and a record file under the external storage root. Lookup tries
 * the preference first, then the record file, and only when both are empty makes a new id from the
 * telephony device id, a name-based UUID of the Android ID, or a random UUID. An id read from the
 * file is copied back into preferences, while a generated or written id goes to both stores
 * through persist. The file location in path is built lazily by resetPath before any file access.
 */
package com.android.app.open.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一
 * <p/>
 * 通俗:卸载软件，或多次重启设备，依然可以获取相同的ID,
 * <p/>
 * {@link #generaterUID()}
 */
public final class DeviceUuidFactory {
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Set only while generating from the Android ID or a random UUID; getDeviceId falls back to it
     * when deviceId is null.
     */
    protected UUID uuid;
    private Context context;
    public static final String PREFS_FILE = "BooKMall";
    public static final String FILE_RECORD = "record";
    //这里存在手机一张SDK卡，不会被卸载
    private String path;
    private String deviceId;

    public DeviceUuidFactory(Context context) {
        this.context = context;
        init();
    }

    /**
     * @解析 从手机或配置文件中加载到该id
     */
    private void init() {
        // The order matters: a stored preference wins, the file backup is used next, and
        // generation runs last because it overwrites both stores.
        if (!getFromPreferences())
            if (!getFromPath())
                generaterUID();
    }

    /**
     * @description 从手机中加载设备唯一id
     * @return
     */
    private boolean getFromPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // The null default makes a missing key report false, so init falls through to the file.
        deviceId = prefs.getString(PREFS_DEVICE_ID, null);
        return deviceId != null;
    }

    /**
     * @功能 生成唯一性的设备ID
     * 
     * @解析 1）IMEI(International Mobile Equipment Identity,国际移动设备标识),
     * 获取步骤：需权限：android.permission.READ_PHONE_STATE 2）设备识别码（ANDROID
     * ID）:
     * 
     * @WARNING 由于是默认的ID所以可能在开发过程中自动生成不同的ID,或者出厂时被填写相同的id.
     * 
     */
    @SuppressWarnings("deprecation")
    private void generaterUID() {
        final String telephonyDeviceId = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // The telephony id is accepted only when its trimmed length is at least 8 and it is not
        // the fifteen-zero value; otherwise the Android ID path is used.
        if (telephonyDeviceId != null
                && (telephonyDeviceId.trim().length() >= 8 && !telephonyDeviceId
                        .equals("000000000000000"))) {
            deviceId = telephonyDeviceId;
        } else {
            final String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // 多台设备共用的ANDROID_ID，不能作为唯一标识
                if (androidId != null && !"9774d56d682e549c".equals(androidId))
                {
                    // nameUUIDFromBytes is deterministic, so the same Android ID always yields the
                    // same UUID string.
                    uuid = UUID
                            .nameUUIDFromBytes(androidId.getBytes("utf8"));
                }
            } catch (UnsupportedEncodingException e) {
                uuid = UUID.randomUUID();
            }
            // Reached when the Android ID is null or equal to the excluded constant, so a random
            // UUID is used instead.
            if (uuid == null) {
                uuid = UUID.randomUUID();
            }
            deviceId = uuid.toString();
            // UUID.toString gives 36 characters with hyphens, so this keeps the first 32 and drops
            // the last four hex digits.
            if (deviceId.length() > 32)
                deviceId = deviceId.substring(0, 32);
        }
        OpenLog.d("generaterUID", "deviceId->" + telephonyDeviceId);
        persist(deviceId);
    }

    /**
     * @从sdk获取
     * @return boolean
     */
    private boolean getFromPath() {
        if (path == null) {
            resetPath();
        }
        // readFile returns null for a missing file and also for an empty or whitespace-only one,
        // so a cleared record counts as absent.
        File file = new File(path, FILE_RECORD);

        final String id = OpenFileUtils.readFile(file);
        if (id == null) {
            return false;
        } else {
            deviceId = id;
            // Copying the id back means the next construction finds it in preferences and never
            // reads the file.
            persistPreference();
            return true;
        }
    }

    private void persistPreference() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
    }

    /**
     * @建立文件路径 重置路径
     */
    private void resetPath() {
        final String packname = context.getPackageName();
        // Takes the last package segment, e.g. "com.example.reader" becomes "reader", so the
        // record lives at externalRoot + "data/reader/record".
        final String appName = packname.substring(packname.lastIndexOf(".") + 1);
        final File data = new File(OpenFileUtils.getExternalRoot()
                + "data" + "/");
        if (!data.exists()) {
            data.mkdirs();
        }

        path = OpenFileUtils.getExternalRoot()
                + "data/" + appName + "/";
        File pathDir = new File(path);
        if (!pathDir.exists()) {
            pathDir.mkdirs();
        }
        OpenLog.d("existed", pathDir.exists() + "");
    }

    public String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        } else {
            if (uuid != null) {
                String uuidString = uuid.toString();
                if (uuidString.length() > 36) {
                    uuidString = uuidString.substring(0, 36);
                }
                return uuidString;
            } else {
                return null;
            }
        }
    }

    /**
     * @保存
     * @param deviceId
     */
    public void persist(String deviceId) {
        // 第一保存
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the preference is stored before the file backup is
        // attempted.
        prefs.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
        // 第二备份到文件
        if (path == null) {
            resetPath();
        }
        File file = new File(path, FILE_RECORD);
        // append is false, so the record file is replaced rather than extended.
        OpenFileUtils.writeToFile(file, deviceId, false);
    }

    /**
     * Empties only the record file; the preference entry and the in-memory id stay, so a later
     * construction still resolves the id from preferences.
     */
    public void clear() {
        if (path == null) {
            resetPath();
        }
        File file = new File(path, FILE_RECORD);
        OpenFileUtils.writeToFile(file, "", false);
    }

    /**
     * 设置设备ID
     * 
     * @param deviceId
     */
    public void writeDeviceId(String deviceId) {
        // The field is updated before persisting so getDeviceId returns the new value at once.
        this.deviceId = deviceId;
        persist(deviceId);
    }
}
