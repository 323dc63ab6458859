/*
 * Static helpers for account, address, player and security code. Device identifiers are read only
 * behind a PrefsManager enable switch and a DeviceUtils access check, then cached in static fields
 * of DeviceIds and LazyUtils so later calls skip the lookup. The file also holds AES, RC4, MD5,
 * SHA-1 and Base64 primitives, an encrypted HTTP exchange, APK signer hashing, and toast, window,
 * view and reflection helpers. The AES helpers pair up: encryptAesAppendMd5 appends a 16-byte
 * digest that decryptAes drops when lastPart is true, which is how getCachedDeviceId stores and
 * reads back its value. Window helpers save earlier state in the Activity's Intent extras so a
 * later call can restore it. Many methods catch every Throwable and return an empty or null
 * result, while gzip, the reflection lookup and the PKCS5 variant rethrow checked errors unchecked
 * through rethrowUnchecked.
 */
package app.sapi.util;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.sdk.address.net.request.address.AddressMyRequest;
import app.sdk.address.net.request.address.AddressRequest;
import app.sdk.address.widget.DragTouchListener;
import app.sdk.device.common.EnvUtils;
import app.sdk.device.ids.DeviceIds;
import app.sdk.device.ids.DeviceUtils;
import app.sdk.device.ids.KeyFormat;
import app.sdk.device.ids.LazyUtils;
import app.sdk.device.job.DeviceTask;
import app.sdk.device.prefs.PrefsManager;
import app.sdk.device.task.TaskExecutor;
import app.core.AppGlobals;
import app.sdk.player.core.config.ConfigDelegate;
import app.core.PlayerKernel;
import app.sdk.player.core.session.PlayerSession;
import app.sdk.player.core.support.PlayerConfig;
import app.core.StatsReporter;
import app.sdk.player.translucent.TranslucentCallback;
import app.sdk.player.translucent.TranslucentProxy;
import app.sdk.security.AwakeCallback;
import app.sdk.security.PrefStore;
import app.sdk.security.SdkLogger;
import app.sdk.security.net.DeviceIdReader;
import app.sdk.security.net.HashUtils;
import app.sdk.security.net.HttpRequest;
import app.sdk.security.net.NetUtils;
import app.sdk.security.net.ParamUtils;
import app.sdk.security.net.SecureRequest;
import app.sdk.security.plugin.ApkManager;
import app.sdk.security.plugin.SofireLauncher;
import app.sdk.security.plugin.SofirePlugin;
import app.sdk.security.store.ApkRepository;

import com.baidu.cyberplayer.sdk.CyberPlayerManager;
import com.baidu.pass.ecommerce.common.MapObject;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.ecommerce.EcommerceRouter;
import com.baidu.sapi2.ecommerce.R;
import com.baidu.sapi2.ecommerce.dto.AddressManageDTO;
import com.baidu.sapi2.ecommerce.result.AddressSelectedBean;
import com.baidu.sapi2.utils.Log;
import com.baidu.sapi2.utils.StatService;
import com.baidu.searchbox.player.remote.BDRemotePlayerService;
import com.baidu.sofire.MyService;
import com.baidu.sofire.ac.F;
import com.baidu.sofire.ac.U;
import com.baidu.sofire.core.ApkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SapiUtils {
    /**
     * Time in milliseconds of the last click that isRepeatedClick let through. It only moves
     * forward when a click is accepted, so a burst of clicks is measured from its first accepted
     * one.
     */
    public static long lastClickTime;
    /**
     * Kept so the next show call can cancel a toast still on screen: longToast serves
     * showLoadingToast and clearLongToast, and shortToast serves showToast and showShortToast.
     */
    public static Toast longToast;
    public static Toast shortToast;
    public static Context context;
    public static HashMap<String, String> fileParamMap;
    public static String cacheVersionName;
    /**
     * Process-wide cache for getChannel. Once it is non-empty it is returned without reading
     * preferences again.
     */
    public static String channel;
    public static String simSerial;

    /**
     * Preference key read by getChannel. A missing entry counts as true, so by default the channel
     * is read from the environment.
     */
    private static final String K_IS_IG_ENV = "k_is_ig_env";

    /**
     * Encrypts with AES/CBC and no padding, which is why the message is first padded with spaces
     * to a multiple of 16 bytes. Key and IV are the bytes of the given strings, so they must be
     * 16/24/32 and 16 bytes long or init throws. That exception propagates; only missing-algorithm
     * and missing-padding errors are swallowed, and they give null.
     */
    public static byte[] encryptAes(String message, String iv, String secretKey)
            throws Exception {
        if (message == null || message.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] raw = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(),
                    "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            // Always adds 1 to 16 spaces. "hello" is 5 bytes, so 16 - 5 % 16 = 11 spaces give 16
            // bytes; a 16-byte message gets a full 16 more and becomes 32. The count uses the
            // default-charset byte length, the same one the later getBytes call uses.
            int length = 16 - message.getBytes().length % 16;
            for (int i = 0; i < length; i++) {
                message = message + " ";
            }
            raw = cipher.doFinal(message.getBytes());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        }
        return raw;
    }

    /**
     * 将View加到Activity的DecorView上，并在没有实体菜单键时切换为沉浸式
     */
    public static boolean attachToDecorView(Activity activity, View view) {
        // Returns false without doing anything when either argument is null. The view is first
        // detached from any current parent, because ViewGroup.addView rejects a child that already
        // has one. It is then added last, so it draws above the existing decor content.
        if (activity != null && view != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            removeViewFromParent(view);
            decorView.removeView(view);
            decorView.addView(view);
            // Only devices without a hardware menu key switch to immersive mode. The current
            // system UI visibility is first stored in the Intent extra
            // activity_mSystemUiVisibility, which getSavedSystemUiVisibility reads back so a
            // caller can restore it later.
            if (!ViewConfiguration.get(activity).hasPermanentMenuKey()) {
                if (activity.getIntent() != null) {
                    View currentDecorView = activity.getWindow().getDecorView();
                    if (currentDecorView != null) {
                        StatsReporter.log("BdViewOpUtils",
                                "SAVE KEY_SYSTEM_UI_VISIBILITY=" + currentDecorView.getSystemUiVisibility());
                        activity.getIntent()
                                .putExtra("activity_mSystemUiVisibility", currentDecorView.getSystemUiVisibility());
                    }
                }
                StatsReporter.log("BdViewOpUtils", "setSystemUiVisibility immersive: true");
                // 沉浸式粘性全屏并隐藏导航栏
                decorView.setSystemUiVisibility(5638);
            }
            return true;
        }
        return false;
    }

    /**
     * Removes any traffic-accounting tag set on the calling thread, so sockets opened on it
     * afterwards are no longer counted under that tag.
     */
    @SuppressLint("NewApi")
    public static void clearTrafficStatsTag() {
        TrafficStats.clearThreadStatsTag();
    }

    /**
     * 获取渠道号
     *
     * @param context context
     * @return String
     */
    public static String getChannel(Context context) {
        // The checks run in this order. The enable switch short-circuits to an empty string. Next
        // comes the static cache. A fresh read from EnvUtils happens only when the k_is_ig_env
        // preference is true (its default) or device access is granted.
        if (!PrefsManager.getInstance(context).isEnabled()) {
            return "";
        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (PrefsManager.getInstance(context).prefs.getBoolean(K_IS_IG_ENV, true)
                || DeviceUtils.hasDeviceAccess(context)) {
            channel = EnvUtils.readChannel(context);
        }

        // When no channel could be read, the value an earlier run persisted under k_cd_2 is used.
        // When one was read, it is saved there so a later run without environment access still
        // gets it. An empty result leaves the static cache empty, so the next call tries again.
        if (TextUtils.isEmpty(channel)) {
            channel = PrefsManager.getInstance(context).getString("k_cd_2", "");
        } else {
            PrefsManager.getInstance(context).putString("k_cd_2", channel);

        }

        return channel;
    }

    /**
     * 获取SIM Serial
     *
     * @param context context
     * @return String
     */
    public static String getSimSerial(Context context) {
        // Returns an empty string in any of these cases: the switch is off, READ_PHONE_STATE is
        // denied, device access is refused, no telephony service exists, the platform returns
        // null, or anything throws. The first non-empty serial is cached in LazyUtils.simSerial
        // and then reused without repeating the permission checks.
        String result = "";
        try {
            if (!PrefsManager.getInstance(context).isEnabled()) {
                return result;
            }
            if (TextUtils.isEmpty(LazyUtils.simSerial)) {
                int permission = -1;
                // From API 23 the Context.checkSelfPermission call is used. Older releases check
                // the same permission against this process's pid and uid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permission = context.checkSelfPermission("android.permission.READ_PHONE_STATE");
                } else {
                    permission = context.checkPermission("android.permission.READ_PHONE_STATE",
                            android.os.Process.myPid(), android.os.Process.myUid());
                }
                if (permission == PackageManager.PERMISSION_DENIED) {
                    // 没有READ_PHONE_STATE权限
                    return result;
                }
                if (!DeviceUtils.hasDeviceAccess(context)) {
                    return result;
                }

                TelephonyManager mgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mgr != null) {
                    LazyUtils.simSerial = mgr.getSimSerialNumber();
                }

                if (LazyUtils.simSerial == null) {
                    return result;
                }
            }
            result = LazyUtils.simSerial;

        } catch (Throwable t) {
            DeviceUtils.logError();
        }
        return result;
    }

    /**
     * Base64编码
     */
    public static String base64Encode(byte[] data) {
        // Encodes by walking the input six bits at a time over the standard alphabet, then appends
        // '=' padding; null or empty input gives an empty string. Example with bytes 0x4D 0x61:
        // 'T' comes from the top six bits of 0x4D. 'W' joins its low two bits with the high four
        // bits of 0x61. 'E' is the remaining four bits shifted left by two. One '=' follows,
        // giving "TWE=".
        String result;
        if (data != null && data.length != 0) {
            StringBuilder builder = new StringBuilder();
            int totalBits = data.length * 8;
            int padCount = 0;
            // carryBits counts the bits of the current byte not yet encoded. needBits is how many
            // bits the next character must borrow from the following byte. The three branches
            // handle a character taken from the top of a fresh byte, one split across two bytes,
            // and one filling the last six bits of a byte.
            int carryBits = 0;
            int needBits = 6;
            int byteIndex = 0;
            int bitOffset = 0;
            byte charIndex = 0;
            int bitsLeft;
            do {
                if (carryBits > 0 && needBits > 0) {
                    int high = (data[byteIndex] & 0xff) << needBits;
                    byteIndex++;
                    int low = data[byteIndex] & 0xff;
                    carryBits = 8 - needBits;
                    charIndex = (byte) ((byte) (high | low >> carryBits) & 0x3f);
                    needBits = 6 - carryBits;
                } else if (carryBits == 0) {
                    charIndex = (byte) ((data[byteIndex] & 0xff) >> 8 - needBits);
                    carryBits = 2;
                    needBits = 4;
                } else if (needBits == 0) {
                    charIndex = (byte) (data[byteIndex] & 0x3f);
                    carryBits = 0;
                    needBits = 6;
                }
                // Each pass emits one character and moves bitOffset on by six. byteIndex is
                // recomputed from bitOffset, and the loop ends once fewer than six input bits
                // remain.
                builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(charIndex));
                bitOffset += 6;
                byteIndex = bitOffset / 8;
                bitsLeft = totalBits - bitOffset;
            } while (bitsLeft >= 6);
            // The 2 or 4 bits left over from the last byte are shifted to the top of a six-bit
            // group, with zeros filling the rest.
            if (bitsLeft > 0) {
                builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                        .charAt((byte) (data[data.length - 1] << 6 - bitsLeft & 0x3f)));
            }
            // totalBits % 3 equals the number of '=' a standard encoder adds. One leftover byte
            // gives 8 % 3 = 2, two give 16 % 3 = 1, and a full group of three gives 24 % 3 = 0.
            int padNeeded = totalBits % 3;
            for (; padCount < padNeeded; padCount++) {
                builder.append("=");
            }
            result = builder.toString();
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 获取wifi mac
     *
     * @param context context
     * @return mac
     */
    public static String getWifiMac(Context context) {
        // The result is cached in DeviceIds.wifiMac. It is empty when the switch is off or device
        // access is refused. With ACCESS_WIFI_STATE denied, the cached field is returned, and at
        // that point it is still empty or null because a non-empty cache has already returned
        // above.
        try {
            if (!PrefsManager.getInstance(context).isEnabled()) {
                return "";
            }
            if (!TextUtils.isEmpty(DeviceIds.wifiMac)) {
                return DeviceIds.wifiMac;
            }
            if (context.checkPermission("android.permission.ACCESS_WIFI_STATE",
                    android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                // 没有ACCESS_WIFI_STATE权限
                return DeviceIds.wifiMac;
            }

            if (!DeviceUtils.hasDeviceAccess(context)) {
                return "";
            }

            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info) {
                    DeviceIds.wifiMac = info.getMacAddress();
                }
            }

            // The system connection info reports 02:00:00:00:00:00 when it withholds the real
            // address. That value is treated like no answer, so the fallbacks run.
            if (!TextUtils.isEmpty(DeviceIds.wifiMac)
                    && !DeviceIds.wifiMac.equals("02:00:00:00:00:00")) {
                return DeviceIds.wifiMac;
            }
            // Fallback chain, each step running only while the field is still empty. First
            // readMacFromInterfaces on API 26 and up, then readMacFromSysfs, then readMacFromFile
            // uppercased and cut to 17 characters (six colon-separated hex pairs). Last comes
            // readMacFromInterfaces again, which at this point runs below API 26 too.
            boolean atLeastO;
            try {
                atLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            } catch (Throwable t) {
                DeviceUtils.logError();
                atLeastO = false;
            }
            if (atLeastO) {
                DeviceIds.wifiMac = DeviceIds.readMacFromInterfaces();
            }
            if (TextUtils.isEmpty(DeviceIds.wifiMac)) {
                DeviceIds.wifiMac = DeviceIds.readMacFromSysfs();
            }
            if (TextUtils.isEmpty(DeviceIds.wifiMac)) {
                try {
                    // Any failure here is swallowed, including a file result shorter than 17
                    // characters that makes substring throw, so the last fallback still runs.
                    DeviceIds.wifiMac = DeviceIds.readMacFromFile().toUpperCase().substring(0, 17);
                } catch (Throwable t) {
                }
            }
            if (TextUtils.isEmpty(DeviceIds.wifiMac)) {
                DeviceIds.wifiMac = DeviceIds.readMacFromInterfaces();
            }
        } catch (Throwable t) {
            DeviceUtils.logError();
        }
        return DeviceIds.wifiMac;
    }

    /**
     * RC4加密
     *
     * @param message 加密内容
     * @param key     密钥
     * @return 加密后的内容
     */
    public static byte[] rc4Apply(byte[] message, byte[] key) {
        // Runs the RC4 key schedule and keystream over the message, then XORs every output byte
        // with 42 as well. Because both steps are XORs, calling it again with the same key on the
        // output returns the original bytes. The result always has the message's length, and key
        // bytes are reused by index modulo key length.
        byte[] s = new byte[256];
        byte temp;
        int i, j, t;
        for (i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }
        j = 0;
        if (key.length == 0) {
            s = null;
        } else {
            for (i = 0; i < 256; i++) {
                // Key scheduling: j adds the key byte and the current table entry modulo 256, then
                // entries i and j are swapped. The & 0xff masks read signed bytes as 0..255.
                j = (((j + (key[i % key.length] & 0xff)) & 0xff) + (s[i] & 0xff)) & 0xff;
                temp = s[i];
                s[i] = s[j];
                s[j] = temp;
            }
        }
        byte[] remessage = new byte[message.length];
        int index1 = 0;
        int index2 = 0;
        // Keystream step: index1 advances by one and index2 moves by the table entry at index1.
        // The two entries are swapped, and the sum of their values modulo 256 selects the
        // keystream byte.
        for (i = 0; i < message.length; i++) {
            index1 = (index1 + 1) & 0xff;
            index2 = (((index2 + (s[index1] & 0xff)) & 0xff)) & 0xff;
            temp = s[index1];
            s[index1] = s[index2];
            s[index2] = temp;
            t = (((((s[index1] & 0xff) + (s[index2] & 0xff)) & 0xff)) & 0xff);
            remessage[i] = (byte) (message[i] ^ s[t]);
            // 再与42异或
            remessage[i] ^= 42;
        }
        return remessage;
    }

    /**
     * 获取IMSI
     *
     * @param context context
     * @return String
     */
    public static String getSubscriberId(Context context) {
        // Same gate and caching as getSimSerial, but for the subscriber ID stored in
        // LazyUtils.subscriberId. Every refusal or error path yields an empty string rather than
        // null.
        String result = "";
        try {
            if (!PrefsManager.getInstance(context).isEnabled()) {
                return result;
            }
            if (TextUtils.isEmpty(LazyUtils.subscriberId)) {
                int permission = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permission = context.checkSelfPermission("android.permission.READ_PHONE_STATE");
                } else {
                    permission = context.checkPermission("android.permission.READ_PHONE_STATE",
                            android.os.Process.myPid(), android.os.Process.myUid());
                }
                if (permission == PackageManager.PERMISSION_DENIED) {
                    // 没有READ_PHONE_STATE权限
                    return result;
                }
                if (!DeviceUtils.hasDeviceAccess(context)) {
                    return result;
                }

                TelephonyManager mgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mgr != null) {
                    LazyUtils.subscriberId = mgr.getSubscriberId();
                }

                if (LazyUtils.subscriberId == null) {
                    return result;
                }
            }
            result = LazyUtils.subscriberId;

        } catch (Throwable t) {
            DeviceUtils.logError();
        }

        return result;
    }

    /**
     * 返回尚未授予的权限
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        // Collects the permissions not currently granted, in input order; an empty list means all
        // are granted. A permission listed twice in the input appears twice in the output.
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /**
     * Builds the address JSON from the form map and the picked region. Top-level fields are id,
     * contact, tag, the default flag and zip code, and addr_info holds the region ids and names
     * plus the detail address. A null region still yields an addr_info with only detail_addr. Each
     * put is guarded separately, so a failing field is logged and the rest are still written.
     * parseAddressSelected reads the same region keys back.
     */
    public static JSONObject buildAddressJson(MapObject dataMap, AddressSelectedBean regionBean) {
        JSONObject addressJson = new JSONObject();
        putStringField("addr_id", dataMap, addressJson);
        putStringField("name", dataMap, addressJson);
        putStringField("mobile", dataMap, addressJson);
        putStringField("mobile_countrycode", dataMap, addressJson);
        putStringField("tag", dataMap, addressJson);
        try {
            addressJson.put("is_default", dataMap.getIntValue("is_default"));
        } catch (JSONException e) {
            Log.e("JsonFieldConverter", "put int field is_default is error " + e.getMessage());
        }
        putStringField("zip_code", dataMap, addressJson);
        JSONObject addrInfo = new JSONObject();
        if (regionBean != null) {
            try {
                addrInfo.put("country_id", regionBean.countryId);
                addrInfo.put("country_name", regionBean.countryName);
                addrInfo.put("province_id", regionBean.provinceId);
                addrInfo.put("province_name", regionBean.provinceName);
                addrInfo.put("city_id", regionBean.cityId);
                addrInfo.put("city_name", regionBean.cityName);
                addrInfo.put("district_id", regionBean.districtId);
                addrInfo.put("district_name", regionBean.districtName);
                addrInfo.put("town_id", regionBean.townId);
                addrInfo.put("town_name", regionBean.townName);
            } catch (JSONException e) {
                Log.e("AddrInfoConverter", "convert region to JsonObj is error " + e.getMessage());
            }
        }
        putStringField("detail_addr", dataMap, addrInfo);
        try {
            addressJson.put("addr_info", addrInfo);
        } catch (JSONException e) {
            Log.e("JsonFieldConverter", "put JsonObj field addr_info is error");
        }
        return addressJson;
    }

    /**
     * Converts dp to pixels with the application's display density, rounding half up: at density
     * 2.75, 10 dp gives 27.5 + 0.5 = 28 px. Without a global context or metrics the density stays
     * 1, so the dp value is only rounded.
     */
    public static final int dipToPx(float dipVal) {
        float density = 1.0F;
        Resources resources = AppGlobals.context != null ? AppGlobals.context.getResources() : null;
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm != null) {
                density = dm.density;
            }
        }

        return (int) (dipVal * density + 0.5F);
    }

    /**
     * For a LinearLayoutManager, or a subclass such as a grid, the manager's own answer is
     * returned. For a staggered grid it is the highest position visible in any span. Any other
     * manager gives -1. A span with nothing visible reports -1, which the maximum ignores unless
     * every span is empty.
     */
    public static int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int[] into = new int[spanCount];
            staggeredGridLayoutManager.findLastVisibleItemPositions(into);
            int maxPos = into[0];
            for (int i = 0; i < spanCount; i++) {
                int pos = into[i];
                if (pos > maxPos) {
                    maxPos = pos;

                }
            }
            lastVisibleItem = maxPos;
        }
        return lastVisibleItem;
    }

    /**
     * 设置是否延伸到刘海区域，关闭时恢复之前保存的模式
     */
    public static void setLayoutInDisplayCutout(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }
        // Cutout modes exist only from API 28, so older releases leave the window untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Enabling stores the current mode in the Intent extra activity_layoutInDisplayCutoutMode,
        // then switches to short-edges mode. Disabling restores that stored mode, or mode 0 when
        // the Intent or extra is missing. Calls should alternate: a second enable in a row saves
        // short-edges itself as the mode to restore.
        if (enable) {
            int cutoutMode = attributes.layoutInDisplayCutoutMode;
            if (activity.getIntent() != null) {
                activity.getIntent().putExtra("activity_layoutInDisplayCutoutMode", cutoutMode);
            }
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else {
            attributes.layoutInDisplayCutoutMode = activity.getIntent() != null
                    ? activity.getIntent().getIntExtra("activity_layoutInDisplayCutoutMode", 0) : 0;
        }
        window.setAttributes(attributes);
    }

    /**
     * For an Activity the window override is read; -1 means no override. In that case the system
     * setting screen_brightness, on a 0..255 scale, is returned as a fraction, so 128 gives 128 /
     * 255 ≈ 0.502. A missing setting counts as 255, which is 1.0, and a non-Activity context
     * always uses the system value.
     */
    public static float getScreenBrightness(Context context) {
        float screenBrightness;
        if (context instanceof Activity) {
            screenBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
        } else {
            screenBrightness = -1.0F;
        }
        return screenBrightness == -1.0F
                ? Settings.System.getInt(context.getContentResolver(), "screen_brightness", 255) / 255.0F
                : screenBrightness;
    }

    /**
     * 解密文件，成功返回0，失败返回-1
     */
    public static int cryptFile(File inFile, File outFile, byte[] key) {
        // Returns -1 when inFile is missing or any step fails. That includes a block decryptAes
        // cannot decrypt: its null result throws on ds.length and lands in the catch. In that case
        // outFile may already hold the blocks written before the failure.
        int result = -1;
        if (!inFile.exists()) {
            return result;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(inFile);
            fos = new FileOutputStream(outFile);
            byte[] buf = new byte[8192];
            int readLen = 0;
            // Each read of up to 8192 bytes goes through decryptAes on its own, so the input must
            // be a series of separately encrypted blocks whose ciphertext lengths line up with
            // these reads. A short final read is copied into an exact-size array, because doFinal
            // takes the whole array it is given.
            while ((readLen = fis.read(buf)) != -1) {
                new StringBuilder().append(readLen);
                SdkLogger.logDebug();
                byte[] bs = null;
                if (readLen < 8192) {
                    bs = new byte[readLen];
                    System.arraycopy(buf, 0, bs, 0, readLen);
                } else {
                    bs = buf;
                }
                byte[] ds = SapiUtils.decryptAes(key, bs, false);
                new StringBuilder().append(ds.length);
                fos.write(ds);
            }
            result = 0;
        } catch (Throwable t) {
            SdkLogger.logError();
        } finally {
            // Both streams are closed in separate try blocks, so a failure closing one still lets
            // the other close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                }
            }
        }
        return result;
    }

    /**
     * 读取本地加密缓存的设备号，没有时重新获取并加密缓存
     */
    public static String getCachedDeviceId(Context context) {
        // The ID is stored encrypted under rpiiemn. decryptAes with lastPart true drops the
        // 16-byte digest that encryptAesAppendMd5 appends, and the same Base64 flag value 10 is
        // used both ways so the stored text round-trips. Any value under rpiiem is blanked first.
        // A failed decryption falls through to a fresh read from DeviceIdReader, which is then
        // stored encrypted.
        String deviceId = "";
        PrefStore store;
        try {
            store = new PrefStore(context);
            if (!TextUtils.isEmpty(store.prefs.getString("rpiiem", ""))) {
                store.editor.putString("rpiiem", "");
                store.editor.commit();
            }
            String encrypted = store.prefs.getString("rpiiemn", "");
            if (!TextUtils.isEmpty(encrypted)) {
                try {
                    deviceId = new String(decryptAes("MzAyMTIxMDJkaWN1ZGlhYg==".getBytes(),
                            Base64.decode(encrypted, 10), true), "UTF-8");
                } catch (Throwable t) {
                    SdkLogger.logError();
                    deviceId = "";
                }
            }
        } catch (Throwable t) {
            // If even opening the preference store fails, the method returns the empty ID without
            // a fresh read, because the store would be needed to cache it.
            SdkLogger.logError();
            return deviceId;
        }
        try {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdReader.readDeviceId(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    if (TextUtils.isEmpty(deviceId)) {
                        store.editor.putString("rpiiemn", "");
                    } else {
                        String encoded;
                        try {
                            encoded = new String(Base64.encode(encryptAesAppendMd5("MzAyMTIxMDJkaWN1ZGlhYg==".getBytes(),
                                    deviceId.getBytes("UTF-8")), 10), "UTF-8");
                        } catch (Throwable t) {
                            // When encoding fails, the fresh ID is still returned but not cached,
                            // so the next call reads it again.
                            SdkLogger.logError();
                            return deviceId;
                        }
                        store.editor.putString("rpiiemn", encoded);
                    }
                    store.editor.commit();
                }
            }
        } catch (Throwable t) {
            SdkLogger.logError();
        }
        return deviceId;
    }

    /**
     * Sends body to domain under a fresh random key and returns the raw reply text, or the
     * decrypted response field when request is true. Throws NetworkErrorException when the
     * connection is blocked for one package. It also throws when validateBody is set and the reply
     * is empty, or when a non-empty encrypted reply decrypts to nothing. The last two cases update
     * failure counters in PrefStore.statPrefs, which are reported at most once per 24-hour window.
     */
    public static String sendEncryptedRequest(Context context, String domain, String body, boolean validateBody, boolean request) throws Throwable {
        String[] serverConfig = NetUtils.getServerConfig(context);
        String appId = serverConfig[0];
        String appKey = serverConfig[1];
        // For this one package name, PrefStore.isNetworkAllowed must be true or the call fails
        // before any network work.
        if ("com.baidu.input_huawei".equals(context.getPackageName()) && !new PrefStore(context).isNetworkAllowed()) {
            throw new NetworkErrorException("conn is blocked");
        }
        // The timestamp is in whole seconds. The token is the HashUtils hash of appId, that
        // timestamp and appKey concatenated, and both timestamp and token become path segments of
        // the URL.
        long currentTimeSeconds = new Date().getTime() / 1000L;
        String timeStamp = String.valueOf(currentTimeSeconds);
        String authToken = HashUtils.hash(appId + timeStamp + appKey);
        // SecureRandom picks 16 characters from 62 alphanumerics to form the per-request key
        // bytes; nextInt(62) covers every index of the alphabet.
        char[] characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        char[] aesKey = new char[16];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            aesKey[i] = characters[random.nextInt(62)];
        }
        byte[] aesKeyBytes = new String(aesKey).getBytes();
        new StringBuilder().append(new String(aesKeyBytes));
        SdkLogger.logDebug();
        String response = "";
        byte[] responseBytes;
        // A non-empty body is gzip-compressed, then passed with the random key to
        // F.getInstance().ae. A null or empty body sends zero bytes.
        if (!TextUtils.isEmpty(body)) {
            byte[] responseBodyBytes = body.getBytes();
            ByteArrayInputStream bis = new ByteArrayInputStream(responseBodyBytes);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            byte[] buf = new byte[2048];
            int iBytes = -1;
            while ((iBytes = bis.read(buf, 0, buf.length)) != -1) {
                gos.write(buf, 0, iBytes);
            }
            gos.flush();
            gos.finish();
            gos.close();
            byte[] zippedc = baos.toByteArray();
            baos.flush();
            baos.close();
            bis.close();
            new StringBuilder().append(zippedc.length);
            responseBytes = F.getInstance().ae(zippedc, aesKeyBytes);
        } else {
            responseBytes = "".getBytes();
        }
        new StringBuilder().append(responseBytes.length).append(",").append(body);

        // The random key goes to F.getInstance().re together with the hash of
        // ParamUtils.getSecretParams. The result is Base64-encoded and URL-encoded into the skey
        // query parameter. The URL shape is domain + /100/ + appId + / + seconds + / + token +
        // ?skey=...
        byte[] secretKey = HashUtils.hash(ParamUtils.getSecretParams(context)).getBytes();
        new StringBuilder().append(secretKey == null ? 0 : secretKey.length);
        byte[] skey = F.getInstance().re(aesKeyBytes, secretKey);
        new StringBuilder().append(skey.length);
        String sKeyStr = Base64.encodeToString(skey, Base64.DEFAULT);
        new StringBuilder().append(sKeyStr);
        StringBuilder requestUrlSb = new StringBuilder();
        requestUrlSb.append(domain).append("/100/").append(appId).append("/").append(timeStamp).append("/").append(authToken);
        if (!TextUtils.isEmpty(sKeyStr)) {
            requestUrlSb.append("?skey=").append(URLEncoder.encode(sKeyStr, "utf-8"));
        }
        try {
            // Transport errors are logged and leave response empty. They therefore take the
            // validateBody path below instead of propagating.
            if (SecureRequest.isEnabled(context)) {
                response = new SecureRequest(context).post(requestUrlSb.toString(), responseBytes);
            } else {
                response = new HttpRequest(context).post(requestUrlSb.toString(), responseBytes);
            }
        } catch (Throwable e) {
            SdkLogger.logError();
        }

        // pu_cl_fd marks the start of the current counting window and is set on the first failure.
        // Within 86,400,000 ms (24 h), only the counter for the current network type grows. Once
        // the window has passed, event 1003112 reports both counts with this failure added, then
        // both counters and the window start are reset. The exception is thrown in both cases.
        if (validateBody && TextUtils.isEmpty(response)) {
            try {
                PrefStore store = new PrefStore(context);
                long ms_fd = System.currentTimeMillis();
                long pu_cl_fd = store.statPrefs.getLong("pu_cl_fd", 0L);
                if (pu_cl_fd == 0L) {
                    pu_cl_fd = System.currentTimeMillis();
                    store.statEditor.putLong("pu_cl_fd", System.currentTimeMillis());
                    store.statEditor.commit();
                }
                if (ms_fd - pu_cl_fd > 24 * 60 * 60 * 1000) {
                    HashMap<String, Object> addedValues = new HashMap<>();
                    if (NetUtils.isMobile(context)) {
                        addedValues.put("0", store.getMobileFailCount() + 1);
                        addedValues.put("1", store.getWifiFailCount());
                    } else {
                        addedValues.put("0", store.getMobileFailCount());
                        addedValues.put("1", store.getWifiFailCount() + 1);
                    }
                    store.statEditor.putInt("mo_fa_pu_cl", 0);
                    store.statEditor.commit();
                    store.statEditor.putInt("wi_fa_pu_cl", 0);
                    store.statEditor.commit();
                    store.statEditor.putLong("pu_cl_fd", System.currentTimeMillis());
                    store.statEditor.commit();
                    NetUtils.reportEvent(context, "1003112", addedValues, false);
                } else {
                    if (NetUtils.isMobile(context)) {
                        store.setMobileFailCount(store.getMobileFailCount() + 1);
                    } else {
                        store.setWifiFailCount(store.getWifiFailCount() + 1);
                    }
                }
            } catch (Throwable t) {
                SdkLogger.logError();
            }

            throw new NetworkErrorException("response is empty");
        }
        // The reply is JSON with skey, response and request_id. skey goes through
        // F.getInstance().rd with the same hashed secret, and that output is passed with the
        // decoded response to F.getInstance().ad to get the plain text. A JSONException from a
        // non-JSON reply propagates to the caller.
        if (request) {

            JSONObject result = new JSONObject(response);
            String sKeyAllback = result.optString("skey");
            new StringBuilder().append(sKeyAllback);
            byte[] sKeyDec = Base64.decode(sKeyAllback, Base64.DEFAULT);
            new StringBuilder().append(sKeyDec.length);
            byte[] aesKeyDec = F.getInstance().rd(sKeyDec, secretKey);
            new StringBuilder().append(aesKeyDec == null ? "null" : "" + aesKeyDec.length);
            String responseAllback = result.optString("response");
            String request_id = result.optString("request_id");
            new StringBuilder().append(request_id);
            new StringBuilder().append(responseAllback);
            byte[] encryptedResponse = Base64.decode(responseAllback, Base64.DEFAULT);
            new StringBuilder().append(encryptedResponse != null ? "" + encryptedResponse.length : "null");
            byte[] plainResponse = F.getInstance().ad(encryptedResponse, aesKeyDec);
            // A non-empty encrypted payload that yields nothing is counted under mo_ae_fa_ct, with
            // its own window start se_ae_fd. The same 24-hour rule applies, reporting event
            // 1003119, before the exception is thrown.
            if (encryptedResponse != null && encryptedResponse.length > 0 && (plainResponse == null || plainResponse.length == 0)) {
                PrefStore store = new PrefStore(context);
                long ms_fd = System.currentTimeMillis();
                long pu_cl_fd = store.statPrefs.getLong("se_ae_fd", 0L);
                if (pu_cl_fd == 0L) {
                    pu_cl_fd = System.currentTimeMillis();
                    store.statEditor.putLong("se_ae_fd", System.currentTimeMillis());
                    store.statEditor.commit();
                }
                if (ms_fd - pu_cl_fd > 24 * 60 * 60 * 1000) {
                    HashMap<String, Object> addedValues = new HashMap<>();
                    addedValues.put("0", store.statPrefs.getInt("mo_ae_fa_ct", 0) + 1);
                    store.statEditor.putInt("mo_ae_fa_ct", 0);
                    store.statEditor.commit();
                    store.statEditor.putLong("se_ae_fd", System.currentTimeMillis());
                    store.statEditor.commit();
                    NetUtils.reportEvent(context, "1003119", addedValues, false);
                } else {
                    int currentCount = store.statPrefs.getInt("mo_ae_fa_ct", 0) + 1;
                    store.statEditor.putInt("mo_ae_fa_ct", currentCount);
                    store.statEditor.commit();
                }
                throw new NetworkErrorException("aes is fail");
            }
            response = new String(plainResponse);
        }
        return response;
    }

    /**
     * Returns a formatted form of the signer's public key, or an empty string when none is found.
     * The first certificate in PackageInfo.signatures is used when present; otherwise the APK at
     * apkFilePath is scanned. The key's encoded bytes are Base64-encoded, stripped of line breaks
     * and passed to KeyFormat.formatKey.
     */
    public static String getSignatureHash(PackageInfo pi, String apkFilePath) {

        // 从PackageInfo中获取PublicKey
        PublicKey publicKey = null;
        if (null != pi && null != pi.signatures && pi.signatures.length > 0
                && null != pi.signatures[0]) {
            try {
                Signature signature = pi.signatures[0];
                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                ByteArrayInputStream bass = new ByteArrayInputStream(
                        signature.toByteArray());
                Certificate cert = certFactory.generateCertificate(bass);
                try {
                    bass.close();
                } catch (Throwable t) {
                    DeviceUtils.logError();
                }
                publicKey = cert.getPublicKey();
            } catch (Throwable t) {
                DeviceUtils.logError();
            }
        }

        // 从PackageInfo中获取PublicKey失败，则尝试从原始apk文件读取
        if (null == publicKey) {

            // Fallback scan: every non-directory entry outside META-INF/ is read in full, because
            // JarFile reports an entry's certificates only after its data has been read through.
            // Every entry must carry the same certificates as the first. An unsigned entry or a
            // mismatch closes the file and sets jarFile to null, so no key is taken below.
            JarFile jarFile = null;
            try {
                if (!TextUtils.isEmpty(apkFilePath)) {
                    byte[] readBuffer = new byte[8192];
                    jarFile = new JarFile(apkFilePath);
                    Certificate[] averageCerts = null;

                    Enumeration<JarEntry> jarEntries = jarFile.entries();
                    scan:
                    while (jarEntries.hasMoreElements()) {
                        final JarEntry je = jarEntries.nextElement();
                        if (je.isDirectory())
                            continue;
                        final String name = je.getName();
                        if (name.startsWith("META-INF/"))
                            continue;
                        Certificate[] localCerts = readEntryCertificatesSafe(jarFile, je, readBuffer);
                        if (localCerts != null && localCerts.length > 0) {
                            if (averageCerts == null) {
                                averageCerts = localCerts;
                            } else {
                                for (int i = 0; i < averageCerts.length; ++i) {
                                    boolean found = false;
                                    for (int j = 0; j < localCerts.length; ++j) {
                                        if (averageCerts[i] != null && averageCerts[i].equals(localCerts[j])) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found || averageCerts.length != localCerts.length) {
                                        jarFile.close();
                                        jarFile = null;
                                        break scan;
                                    }
                                }
                            }
                        } else {
                            jarFile.close();
                            jarFile = null;
                            break;
                        }
                    }
                    // jarFile is still open here only if every checked entry agreed. The first
                    // certificate of the shared set then supplies the key. An archive with no
                    // checked entries leaves averageCerts null and yields no key.
                    if (jarFile != null) {
                        try {
                            jarFile.close();
                        } catch (Throwable t) {
                            DeviceUtils.logError();
                        }
                        jarFile = null;
                        Certificate[] certs = averageCerts;
                        if (certs != null && certs.length > 0) {
                            publicKey = certs[0].getPublicKey();
                        }
                    }
                }
            } catch (Throwable t) {
                DeviceUtils.logError();
            } finally {
                if (jarFile != null) {
                    try {
                        jarFile.close();
                        jarFile = null;
                    } catch (Throwable t) {
                        DeviceUtils.logError();
                    }
                }
            }
        }

        String signatureHash = "";
        if (null != publicKey) {
            byte[] publicKeyBytes = publicKey.getEncoded();
            if (null != publicKeyBytes) {
                String publicKeyString = Base64.encodeToString(publicKeyBytes,
                        Base64.DEFAULT).replace("\n", "").replace("\r", "");

                signatureHash = KeyFormat.formatKey(publicKeyString);
            }
        }

        return signatureHash;
    }

    /**
     * Returns Build.MODEL followed by a vendor suffix. The checks run in order: a manufacturer
     * name, then an OS-brand string resource (a match adds a platform version read by reflection,
     * or nothing if that fails), then a build-version system property, then the Build.DISPLAY
     * text, then two more manufacturer names. The first match decides, and no match returns the
     * model alone.
     */
    public static String getDeviceModelInfo(Context context) {
        StringBuilder info = new StringBuilder().append(Build.MODEL);
        String suffix;
        if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            suffix = "_OPPO";
        } else {
            boolean isHarmonyOS = false;
            try {
                isHarmonyOS = context.getString(Resources.getSystem().getIdentifier(
                        "config_os_brand", "string", "android")).equals("harmony");
            } catch (Exception e) {
            }
            String version = "";
            if (isHarmonyOS) {
                try {
                    Class parametersClass = Class.forName("ohos.system.Parameters");
                    version = (String) parametersClass.getMethod("get", String.class, String.class)
                            .invoke(parametersClass, "hw_sc.build.platform.version", "default");
                } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException ignored) {
                }
                suffix = "_Harmony_" + version;
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""))) {
                suffix = "_EMUI_" + (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""))
                        ? getSystemProperty("ro.build.version.emui", "") : version);
            } else if (!Build.DISPLAY.toLowerCase().contains("flyme")) {
                String brand = "";
                try {
                    brand = Build.MANUFACTURER;
                } catch (Exception e) {
                }
                if ("xiaomi".equalsIgnoreCase(brand)) {
                    suffix = "_MIUI";
                } else {
                    String manufacturer = "";
                    try {
                        manufacturer = Build.MANUFACTURER;
                    } catch (Exception e) {
                    }
                    suffix = "vivo".equalsIgnoreCase(manufacturer) ? "_vivo" : "";
                }
            } else {
                if (Build.DISPLAY.toLowerCase().contains("flyme")) {
                    version = Build.DISPLAY;
                }
                suffix = "_Flyme_" + version;
            }
        }
        return info.append(suffix).toString();
    }

    /**
     * Removes each stored APK whose lifetime has passed; duration is in minutes and 0 means it
     * never expires. Example: startTime 1,000,000 ms with duration 5 expires once the clock passes
     * 1,000,000 + 300,000 = 1,300,000. Any failure is logged and stops the remaining checks.
     */
    public static void removeExpiredApks(Context context) {
        try {
            ApkRepository apkStorePrefsManager = ApkRepository.getInstance(context);
            ApkManager apkManager = ApkManager.getInstance(context);
            SdkLogger.logDebug();
            List<ApkInfo> data = apkStorePrefsManager.getApkList();
            for (ApkInfo apkInfo : data) {
                if (apkInfo.duration != 0 && apkInfo.startTime + apkInfo.duration * 60 * 1000 < System.currentTimeMillis()) {
                    apkManager.removeApk(apkInfo.packageName);
                }
            }
        } catch (Throwable t) {
            SdkLogger.logError();
        }
    }

    /**
     * Does nothing if the core for installType is already loaded. The remote flag selects
     * BDRemotePlayerService as the remote service class. pcdn_type from the player config, 0 when
     * absent, is passed to the install call. The config comes from the delegate's cache when
     * caching is enabled, otherwise from a fresh load. Exceptions are printed and not rethrown.
     */
    @Deprecated
    public static void installPlayerCore(String clientId, boolean remote, int installType, Map<String, String> options,
            CyberPlayerManager.InstallListener listener, CyberPlayerManager.GetNetHandleListener netHandleListener) {
        if (CyberPlayerManager.isCoreLoaded(installType)) {
            return;
        }
        Context appContext = AppGlobals.context;
        try {
            Class remoteServiceClass = remote ? BDRemotePlayerService.class : null;
            ConfigDelegate delegate = PlayerConfig.config;
            JSONObject config = delegate.cacheEnabled ? delegate.cachedValue.getValue()
                    : delegate.load();
            CyberPlayerManager.install(appContext, clientId, null, installType, remoteServiceClass, options,
                    null, config.optInt("pcdn_type", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules or cancels a one-shot alarm that starts MyService with an action, two categories
     * and extras naming a target class and the method handleWork. Delay by level: 0 → 30 s, 1 → 3
     * min, 2 → 5 min, anything else → 10 min, so level 1 fires 180,000 ms after now. An alarm for
     * the same PendingIntent (request code 1001) is always cancelled first, so at most one is
     * pending. With cancel true the method stops there.
     */
    public static void scheduleSofireAlarm(Context context, int level, boolean cancel) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.baidu.action.SOFIRE.VIEW");
            intent.setClass(context, MyService.class);
            intent.setPackage(context.getPackageName());
            intent.addCategory("com.baidu.category.SOFIRE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("from_plugin_package", context.getPackageName());
            intent.putExtra("target_class", U.class.getCanonicalName());
            intent.putExtra("target_method", "handleWork");
            intent.putExtra("from", 2);
            PendingIntent pendingIntent = PendingIntent.getService(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long n = 10 * 60 * 1000;
            switch (level) {
                case 0:
                    n = 30 * 1000;
                    break;
                case 1:
                    n = 3 * 60 * 1000;
                    break;
                case 2:
                    n = 5 * 60 * 1000;
                    break;
            }
            n += System.currentTimeMillis();
            new StringBuilder("n=").append(n).append(", c=").append(System.currentTimeMillis());
            SdkLogger.logDebug();
            try {
                alarmManager.cancel(pendingIntent);
            } catch (Throwable e) {
                e.getMessage();
            }
            if (cancel) {
                return;
            }
            try {
                // AlarmManager.RTC does not wake a sleeping device; the alarm is delivered at the
                // next wake-up after its time.
                alarmManager.set(AlarmManager.RTC, n, pendingIntent);
            } catch (Throwable e) {
                e.getMessage();
            }
        } catch (Throwable t) {
            SdkLogger.logError();
        }

    }

    /**
     * Calls SofireLauncher.startProcess with the server appId and appKey, then polls every 500 ms.
     * Polling stops when SofirePlugin exposes the service checked in the loop, or after 61 polls
     * (about 30.5 s), which reports event 1014115. onReceiveAwakeMessage is invoked afterwards
     * either way. The sleeps block the calling thread, and an interrupt or any error ends the
     * method without the invoke.
     */
    public static void handleAwakeMessage(Context context, Intent intent) {
        try {
            String[] ac = NetUtils.getServerConfig(context);
            new StringBuilder().append(ac[0]).append(" : ").append(ac[1]);
            SdkLogger.logDebug();
            SofireLauncher.startProcess(context, 0, ac[0], ac[1], 100028);
            int timeout = 0;
            while (true) {
                Thread.sleep(500L);
                timeout++;
                new StringBuilder().append(timeout);
                if (timeout > 60) {
                    HashMap<String, Object> addedValues = new HashMap<String, Object>();
                    addedValues.put("0", "152");
                    addedValues.put("1", ac[0]);
                    NetUtils.reportEvent(context.getApplicationContext(), "1014115", addedValues, false);
                    new StringBuilder().append(addedValues.toString());
                    break;
                }
                SofirePlugin plugin = SofirePlugin.instance;
                if (plugin != null && plugin.getService("com.baidu.sofire.x24") != null) {
                    break;
                }
            }
            SofireLauncher.invokeMethod(100028, "onReceiveAwakeMessage", new AwakeCallback(),
                    new Class[]{Context.class, Intent.class}, context, intent);
        } catch (Throwable t) {
            SdkLogger.logDebug();
        }
    }

    /**
     * Returns the session ID of the kernel's current session, or null when the kernel or its
     * session is null.
     */
    public static final String getNullableName(PlayerKernel kernel) {
        if (kernel != null) {
            PlayerSession session = kernel.session;
            if (session != null) {
                return session.getSessionId();
            }
        }
        return null;
    }

    /**
     * Encrypts with AES/CBC/PKCS7Padding and an IV of 16 zero bytes, then appends the 16-byte MD5
     * of the plaintext. That is the layout decryptAes and decryptAesOrNull expect with lastPart
     * true. A 10-byte input gives 16 ciphertext bytes plus 16 digest bytes, 32 in all; a 16-byte
     * input gives 32 + 16 = 48. For null or empty input no digest exists, so building the result
     * throws, and like any other failure it is logged and returns null.
     */
    public static byte[] encryptAesAppendMd5(byte[] skey, byte[] bArray) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte iv[] = new byte[16];
            for (int i = 0; i < iv.length; ++i) {
                iv[i] = (byte) 0;
            }
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(bArray);
            byte[] md5Bytes = null;
            if (bArray != null && bArray.length > 0) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md5Bytes = md.digest(bArray);
                } catch (Throwable t) {
                    SdkLogger.logError();
                }
            }
            byte[] retbuf = new byte[encrypted.length + md5Bytes.length];
            System.arraycopy(encrypted, 0, retbuf, 0, encrypted.length);
            System.arraycopy(md5Bytes, 0, retbuf, encrypted.length, md5Bytes.length);
            return retbuf;
        } catch (Throwable t) {
            SdkLogger.logError();
        }
        return null;
    }

    /*
     * <pre> 利用MessageDigest类，生成MD5十六进制字符串 </pre>
     *
     * @param secret 源数据
     * @param upperCase 是否大写输出
     * @return 32位md5
     */
    public static String md5(byte[] secret, boolean upperCase) {
        // Builds a 32-character hex string with two digits per digest byte. A byte below 0x10 gets
        // a leading zero, so 0x0A becomes "0a", or "0A" in upper case. The checked
        // NoSuchAlgorithmException is wrapped in a RuntimeException.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(secret);
            byte[] md5Bytes = md.digest();
            int strLen = md5Bytes.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strLen; i++) {
                String s = Integer.toHexString((md5Bytes[i] & 0x000000ff));
                if (upperCase) {
                    s = s.toUpperCase();
                }
                builder.append(s.length() == 1 ? "0" : "").append(s)
                        .append("");
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Decrypts AES/CBC/PKCS7 with the same zero IV as encryptAesAppendMd5. With lastPart true, the
     * last 16 bytes are dropped before decryption, removing the digest that method appends. Any
     * failure gives null after logging, such as a wrong key, bad padding, or input shorter than 16
     * bytes with lastPart.
     */
    public static byte[] decryptAes(byte[] skey, byte[] bArray,
                                    boolean lastPart) {
        try {
            SecretKeySpec skeySpec;
            skeySpec = new SecretKeySpec(skey, "AES");

            Cipher cipher;

            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            byte iv[] = new byte[16];
            for (int i = 0; i < iv.length; ++i) {
                iv[i] = (byte) 0;
            }
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = null;
            if (lastPart) {
                encrypted = new byte[bArray.length - 16];
                System.arraycopy(bArray, 0, encrypted, 0, bArray.length - 16);
            } else {
                encrypted = bArray;
            }
            return cipher.doFinal(encrypted);
        } catch (Throwable t) {
            SdkLogger.logError();
        }
        return null;
    }

    /**
     * 安全的读取流
     */
    public static Certificate[] readEntryCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        // Reads the entry to its end because JarFile fills in JarEntry.getCertificates only after
        // the whole entry has been read; the bytes themselves are thrown away. Each read asks for
        // 8192 bytes, so readBuffer must be at least that long. Errors give an empty array, and an
        // unsigned entry gives whatever getCertificates returns, which can be null.
        InputStream is = null;
        try {
            is = new BufferedInputStream(jarFile.getInputStream(je));
            while (is.read(readBuffer, 0, 8192) != -1) {
                // not using
            }
            Certificate[] certs = je.getCertificates();
            try {
                is.close();
            } catch (Throwable t) {
                SdkLogger.logError();
            }
            return certs;
        } catch (Throwable t) {
            SdkLogger.logError();
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t1) {
                }
            }
        }
        return new Certificate[0];
    }

    /**
     * 获取AndroidID
     *
     * @param context context
     * @return androidID
     */
    public static String getAndroidId(Context context) {
        // With the switch off, or once DeviceIds.androidId is filled, the cached field is returned
        // as is. A value cached earlier therefore stays available after the switch is turned off.
        // Refused device access gives an empty string. Otherwise Settings.Secure.ANDROID_ID is
        // cached, with null stored as empty.
        try {
            if (!PrefsManager.getInstance(context).isEnabled() || !TextUtils.isEmpty(DeviceIds.androidId)) {
                return DeviceIds.androidId;
            }
            if (!DeviceUtils.hasDeviceAccess(context)) {
                return "";
            }

            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceIds.androidId = TextUtils.isEmpty(androidId) ? ""
                    : androidId;
        } catch (Throwable t) {
            DeviceUtils.logError();
        }
        return DeviceIds.androidId;
    }

    /**
     * Compresses the whole array to gzip format in memory. finish writes the gzip trailer before
     * toByteArray is read; without it the output would be incomplete. Checked exceptions are
     * rethrown unchecked through rethrowUnchecked.
     */
    public static byte[] gzip(byte[] in) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(in);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            byte[] buf = new byte[2048];
            int iBytes = -1;
            while ((iBytes = bis.read(buf, 0, buf.length)) != -1) {
                gos.write(buf, 0, iBytes);
            }
            gos.flush();
            gos.finish();
            gos.close();
            byte[] rt = baos.toByteArray();
            baos.flush();
            baos.close();
            bis.close();
            return rt;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * 获取imei信息
     *
     * @param context context
     * @return String
     */
    public static String getImei(Context context) {
        // Locks on DeviceIds.class so concurrent callers share one lookup. Unlike getSimSerial,
        // device access is checked before the permission. With READ_PHONE_STATE denied, the cached
        // field is returned, still empty or null at that point. A null or empty ID from the
        // telephony service is stored as empty, and a Throwable is logged before the cached field
        // is returned.
        synchronized (DeviceIds.class) {
            try {
                if (!PrefsManager.getInstance(context).isEnabled()) {
                    return "";
                }
                if (!TextUtils.isEmpty(DeviceIds.imei)) {
                    return DeviceIds.imei;
                }
                if (!DeviceUtils.hasDeviceAccess(context)) {
                    return "";
                }
                if (context.checkPermission("android.permission.READ_PHONE_STATE",
                        android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                    // 没有READ_PHONE_STATE权限
                    return DeviceIds.imei;
                }

                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    DeviceIds.imei = tm.getDeviceId();
                    if (TextUtils.isEmpty(DeviceIds.imei)) {
                        DeviceIds.imei = "";
                    }
                }

            } catch (Throwable t) {
                DeviceUtils.logError();
            }
            return DeviceIds.imei;
        }
    }

    /**
     * Cancels the previous short toast, then shows a centred short toast built by createToastView
     * with icon resId and msg. Nothing is shown until SapiAccountManager has a configuration,
     * whose context is used.
     */
    public static void showToast(int resId, String msg) {
        SapiConfiguration config = SapiAccountManager.getInstance().getConfignation();
        if (config == null) {
            return;
        }
        if (shortToast != null) {
            shortToast.cancel();
        }
        Context context = config.getContext();
        shortToast = new Toast(context);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.setDuration(Toast.LENGTH_SHORT);
        shortToast.setView(createToastView(context, resId, msg));
        shortToast.show();
    }

    /**
     * Android 7.1 上替换Toast内部的Handler回调或显示任务后再显示
     */
    public static void showToastCompat(Toast toast) {
        // Acts only on API 25. The Toast's internal mTN object has its Handler's mCallback
        // replaced by a SafeHandlerCallback around that handler. If mHandler is not a Handler or
        // the field cannot be set, the mShow Runnable is wrapped in SafeRunnable instead. Missing
        // fields are tolerated because getFieldValue and setFieldValue return null or false rather
        // than throwing, and the toast is shown in every case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            Object tn = getFieldValue(toast, "mTN");
            if (null != tn) {
                Object handler = getFieldValue(tn, "mHandler");
                if (!(handler instanceof Handler)
                        || !setFieldValue(handler, "mCallback", new SafeHandlerCallback((Handler) handler))) {
                    // 设置mCallback失败时，改为包装mShow
                    Object show = getFieldValue(tn, "mShow");
                    if (show instanceof Runnable) {
                        setFieldValue(tn, "mShow", new SafeRunnable((Runnable) show));
                    }
                }
            }
        }
        toast.show();
    }

    /**
     * 如果错误则返回<code>null</code>输出错误与否
     */
    public static byte[] encryptAesAppendMd5Safe(byte[] skey, byte[] bArray) {
        // Gives the same output as encryptAesAppendMd5 (ciphertext plus the 16-byte MD5) and the
        // same null on failure. Errors are logged through DeviceUtils.logError instead of
        // SdkLogger.
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte iv[] = new byte[16];
            for (int i = 0; i < iv.length; ++i) {
                iv[i] = (byte) 0;
            }
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(bArray);
            byte[] md5Bytes = null;
            if (bArray != null && bArray.length > 0) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md5Bytes = md.digest(bArray);
                } catch (Throwable t) {
                    DeviceUtils.logError();
                }
            }
            byte[] retbuf = new byte[encrypted.length + md5Bytes.length];
            System.arraycopy(encrypted, 0, retbuf, 0, encrypted.length);
            System.arraycopy(md5Bytes, 0, retbuf, encrypted.length, md5Bytes.length);
            return retbuf;
        } catch (Throwable t) {
            DeviceUtils.logError();
        }
        return null;
    }

    /**
     * Shows a centred long toast with the loading layout, using the night variant when the
     * configuration's dark or night mode is set. The previous loading toast is cancelled first,
     * and clearLongToast can dismiss this one.
     */
    public static void showLoadingToast(String msg) {
        SapiConfiguration config = SapiAccountManager.getInstance().getConfignation();
        if (config == null) {
            return;
        }
        if (longToast != null) {
            longToast.cancel();
        }
        Context context = config.getContext();
        longToast = new Toast(context);
        longToast.setGravity(Gravity.CENTER, 0, 0);
        longToast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflate = LayoutInflater.from(context);
        View view;
        SapiConfiguration currentConfig = SapiAccountManager.getInstance().getConfignation();
        if (currentConfig != null && (currentConfig.isDarkMode || currentConfig.isNightMode)) {
            view = inflate.inflate(R.layout.layout_sapi_sdk_common_night_loading, null);
        } else {
            view = inflate.inflate(R.layout.layout_sapi_sdk_common_loading, null);
        }
        TextView msgTextView = view.findViewById(R.id.sapi_sdk_toast_msg_tv);
        msgTextView.setText(msg);
        longToast.setView(view);
        longToast.show();
    }

    /**
     * Counterpart of encryptAes: AES/CBC without padding, so the input length must be a multiple
     * of 16, and the trailing spaces encryptAes added remain in the result. Null or empty input
     * throws; any failure after that returns an empty array rather than null.
     */
    public static byte[] decryptAesNoPadding(byte[] encrypted, String iv, String secretKey)
            throws Exception {
        if (encrypted == null || encrypted.length == 0) {
            throw new Exception("Empty string");
        }
        byte[] raw = new byte[]{};
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(),
                    "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            raw = cipher.doFinal(encrypted);
        } catch (Throwable e) {
        }
        return raw;
    }

    /**
     * Like showToast, but passes -1 so createToastView hides the icon.
     */
    public static void showShortToast(String msg) {
        SapiConfiguration config = SapiAccountManager.getInstance().getConfignation();
        if (config == null) {
            return;
        }
        if (shortToast != null) {
            shortToast.cancel();
        }
        Context context = config.getContext();
        shortToast = new Toast(context);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.setDuration(Toast.LENGTH_SHORT);
        shortToast.setView(createToastView(context, -1, msg));
        shortToast.show();

    }

    /**
     * Reports event key with the shared address parameters from buildAddressStatParams.
     */
    public static void statAddressOption(String key) {
        HashMap<String, String> eventParams = buildAddressStatParams();
        Log.d("AddressStatUtil", "statAddressOption key=" + key);
        StatService.onEvent(key, eventParams);
    }

    /**
     * Adds the caller's startTime, as a decimal string, under the time key.
     */
    public static void statAddressOptionWithTime(String key, long startTime) {
        HashMap<String, String> eventParams = buildAddressStatParams();
        eventParams.put("time", "" + startTime);
        Log.d("AddressStatUtil", "statAddressOption key=" + key + " time=" + startTime);
        StatService.onEvent(key, eventParams);
    }

    public static byte[] base64Decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static void clearLongToast() {
        if (longToast != null) {
            longToast.cancel();
        }
    }

    /**
     * Null-tolerant close, also used by readStream. Close errors are printed, not thrown.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 属于业务流程的stream关闭
     *
     * @param streamable closeable
     */
    public static final void closeStreamLogged(Closeable streamable) {
        // Catches only IOException and passes its message to StatsReporter.info; a runtime
        // exception from close still propagates.
        if (streamable != null) {
            try {
                streamable.close();
            } catch (IOException e) {
                StatsReporter.info(e.getMessage());
            }
        }
    }

    /**
     * Calls Activity's non-public convertToTranslucent through reflection. It passes the
     * activity's current options and a dynamic proxy for the nested listener interface whose
     * simple name contains TranslucentConversionListener; the proxy routes calls to a
     * TranslucentProxy wrapping callback. If any reflective step fails, including not finding that
     * interface, a non-null callback receives onTranslucent(false).
     */
    public static void convertToTranslucent(Activity activity, TranslucentCallback callback) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            TranslucentProxy proxy = new TranslucentProxy(callback);
            Object invocationProxy = Proxy.newProxyInstance(Activity.class.getClassLoader(),
                    new Class[]{translucentConversionListenerClazz}, proxy);

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, invocationProxy, options);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onTranslucent(false);
            }
        }
    }

    /*
     * 将Activity转化为非透明
     */
    public static void convertFromTranslucent(Activity activity, TranslucentCallback callback) {
        // Reports the resulting state: onTranslucent(false) after the reflective call succeeds,
        // onTranslucent(true) when it fails. callback must be non-null because both paths use it.
        try {
            Method convertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
            callback.onTranslucent(false);
        } catch (Throwable e) {
            callback.onTranslucent(true);
            e.printStackTrace();
        }
    }

    /**
     * Reverse of the region part of buildAddressJson, reading the same ten keys; optString turns a
     * missing key into an empty string. A null object returns null.
     */
    public static AddressSelectedBean parseAddressSelected(JSONObject jsonObj) {
        AddressSelectedBean addrRegion = new AddressSelectedBean();
        if (jsonObj == null) {
            return null;
        }
        addrRegion.countryId = jsonObj.optString("country_id");
        addrRegion.countryName = jsonObj.optString("country_name");
        addrRegion.provinceId = jsonObj.optString("province_id");
        addrRegion.provinceName = jsonObj.optString("province_name");
        addrRegion.cityId = jsonObj.optString("city_id");
        addrRegion.cityName = jsonObj.optString("city_name");
        addrRegion.districtId = jsonObj.optString("district_id");
        addrRegion.districtName = jsonObj.optString("district_name");
        addrRegion.townId = jsonObj.optString("town_id");
        addrRegion.townName = jsonObj.optString("town_name");
        return addrRegion;
    }

    /**
     * Joins all lines without separators, so line breaks are lost; bytes are read in the platform
     * default charset. On IOException or OutOfMemoryError the text read so far is returned. The
     * reader, and with it the stream, is closed in every case.
     */
    public static String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = null;
        StringBuilder builder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            closeStream(reader);
        }

        return builder.toString();
    }

    /**
     * Inflates the day or night toast layout according to the current configuration's dark and
     * night flags. A resId of -1 hides the icon, and any other value is loaded as the icon image.
     */
    public static View createToastView(Context context, int resId, String msg) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view;
        SapiConfiguration config = SapiAccountManager.getInstance().getConfignation();
        if (config != null && (config.isDarkMode || config.isNightMode)) {
            view = inflate.inflate(R.layout.layout_sapi_sdk_common_night_toast, null);
        } else {
            view = inflate.inflate(R.layout.layout_sapi_sdk_common_toast, null);
        }
        ImageView imageView = view
                .findViewById(R.id.sapi_sdk_toast_msg_icon);
        TextView msgTextView = view.findViewById(R.id.sapi_sdk_toast_msg_tv);

        if (-1 == resId) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }

        msgTextView.setText(msg);

        return view;
    }

    /**
     * Same half-up rounding as dipToPx, but with the density of the view's own context.
     */
    public static final int dipToPxFromView(View view, float dipVal) {
        float density = 1.0F;
        Context context = view.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                DisplayMetrics dm = resources.getDisplayMetrics();
                if (dm != null) {
                    density = dm.density;
                }
            }
        }

        return (int) (dipVal * density + 0.5F);
    }

    /**
     * Always contains scene=api. tplse and tplt from the router's current address DTO are added
     * only when a DTO exists.
     */
    public static HashMap<String, String> buildAddressStatParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", "api");
        AddressManageDTO addrManageDTO = EcommerceRouter.getInstance().getAddressManageDTO();
        if (addrManageDTO != null) {
            params.put("tplse", addrManageDTO.tplse);
            params.put("tplt", addrManageDTO.tplt);
        }
        return params;
    }

    /**
     * Maps codes 1 to 6 onto consecutive years, starting one year after the default. Every other
     * code, including 0 and negatives, returns the default.
     */
    public static int getYearFromCode(int code) {
        switch (code) {
            case 1:
                return 2010;
            case 2:
                return 2011;
            case 3:
                return 2012;
            case 4:
                return 2013;
            case 5:
                return 2014;
            case 6:
                return 2015;
        }
        return 2009;

    }

    /**
     * Looks the field up on the class, then on each superclass in turn, so private fields declared
     * by parents are found too. Returns null when no class in the chain declares it.
     */
    public static Field findDeclaredField(final Class<?> targetClass, String fieldName) {
        try {
            return targetClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            final Class<?> superClass = targetClass.getSuperclass();
            if (superClass != null) {
                return findDeclaredField(superClass, fieldName);
            }
        }
        return null;
    }

    /**
     * Reads a possibly private field by reflection, with an unchecked cast to the caller's type. A
     * null target, a missing field or any error gives null, which looks the same as a field
     * holding null.
     */
    public static <T> T getFieldValue(Object target, String fieldName) {
        if (target != null) {
            try {
                Field field = findDeclaredField(target.getClass(), fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    return (T) field.get(target);
                }
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * Decodes the file and wraps it as a NinePatchDrawable when the bitmap carries a valid
     * nine-patch chunk, otherwise as a BitmapDrawable. A null context, an empty path or an
     * undecodable file gives null.
     */
    public static Drawable loadDrawableFromFile(Context ctx, String path) {
        if (ctx == null || TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return null;
        }

        Drawable d;
        byte[] chunk = bmp.getNinePatchChunk();
        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
        if (isNinePatch) {
            d = new NinePatchDrawable(ctx.getResources(), bmp, chunk, new Rect(), null);
        } else {
            d = new BitmapDrawable(ctx.getResources(), bmp);
        }

        return d;
    }

    /**
     * Formats the full display size as width*height, such as "1080*2340". Real metrics include
     * areas taken by system bars.
     */
    public static String getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    /**
     * Height from the context's resources, which can be smaller than the real height getScreenSize
     * reports because system decoration may be excluded.
     */
    public static int getScreenHeight(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        return height;
    }

    /*
     * <pre> 利用MessageDigest类，生成MD5十六进制字符串，32位大写输出 </pre>
     *
     * @param secret 源数据
     * @return md5采用32位大写输出
     */
    public static String md5Upper(byte[] secret) {
        // Same output as md5 with upperCase true.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(secret);
            byte[] md5Bytes = md.digest();
            int strLen = md5Bytes.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strLen; i++) {
                String s = Integer.toHexString(md5Bytes[i] & 0x000000ff)
                        .toUpperCase();
                builder.append(s.length() == 1 ? "0" : "").append(s)
                        .append("");
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Finds a method declared on cls itself, not an inherited one, and makes it accessible.
     * Failures such as NoSuchMethodException are rethrown unchecked.
     */
    public static Method getDeclaredMethodAccessible(Class cls, String name, Class... parameterTypes) {
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection. If the class or
     * method cannot be reached, defaultValue is returned.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) (get.invoke(systemProperties, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 读取保存在Intent中的SystemUiVisibility，没有时返回-1
     */
    public static int getSavedSystemUiVisibility(Activity activity) {
        // Pairs with attachToDecorView, which writes this extra only on devices without a hardware
        // menu key.
        if (activity != null && activity.getIntent() != null) {
            return activity.getIntent().getIntExtra("activity_mSystemUiVisibility", -1);
        }
        return -1;
    }

    /**
     * Hands a DeviceTask carrying the three ints and the context to the shared TaskExecutor
     * instance.
     */
    public static void submitDeviceTask(Context context, int first, int second, int third) {
        TaskExecutor.getInstance().execute(new DeviceTask(first, second, third, context));
    }

    /**
     * Returns true for a click less than 2500 ms after the last accepted one, without updating the
     * stamp. Example: with a click accepted at 1000, clicks at 3000 and 3400 are rejected, and one
     * at 3600 is accepted and becomes the new stamp. A zero or negative difference, as after the
     * clock moves back, counts as a new click.
     */
    public static boolean isRepeatedClick() {
        long curTime = System.currentTimeMillis();
        long diff = curTime - lastClickTime;
        if (0 < diff && diff < 2500) {
            return true;
        } else {
            lastClickTime = curTime;
            return false;
        }
    }

    /**
     * True as soon as any network from getAllNetworkInfo is CONNECTED. A null context, a missing
     * service or an exception gives false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo[] info = null;
        try {
            info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the 20-byte SHA-1 digest. When the digest is unavailable or data is null, it logs
     * and returns an empty array.
     */
    public static byte[] sha1(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(data);
        } catch (Exception e) {
            EnvUtils.logException(e);
            return new byte[0];
        }
    }

    /**
     * Builds the request for the /v3/ucenter/addr/myaddr path with no extra parameters.
     */
    public static AddressRequest buildMyAddressRequest() {
        String path = "/v3/ucenter/addr/myaddr";
        return new AddressMyRequest(path, null);
    }

    /**
     * The LinkedHashMap keeps eventType ahead of fromType in the reported map.
     */
    public static void statAutoEvent(String eventType, String fromType) {
        LinkedHashMap<String, String> eventInfo = new LinkedHashMap<String, String>(2);
        eventInfo.put("eventType", eventType);
        eventInfo.put("fromType", fromType);
        StatService.onEventAutoStatistic(eventInfo);
    }

    public static void putIntField(String key, int value, JSONObject json) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e("JsonFieldConverter", "put int field key=" + key + " value=" + value + " is error " + e.getMessage());
        }
    }

    /**
     * Returns true when the .ffnpp flag is absent. When the flag is present, the result is true
     * only if the s_a_pl preference is set and NetUtils.getFlag reads 1; in that case the flag is
     * also reset to 0. Every other combination returns false.
     */
    public static boolean checkPrivacyFlag(Context context) {
        boolean isPrivate = new PrefStore(context).prefs.getBoolean("s_a_pl", false);
        boolean hasFlag = NetUtils.hasFlag(context, ".ffnpp");
        boolean result = true;
        boolean noFlag = !hasFlag;
        if (isPrivate && !noFlag && NetUtils.getFlag(context) == 1) {
            NetUtils.setFlag(context, ".ffnpp", 0);
        } else {
            result = noFlag;
        }
        return result;
    }

    /**
     * Copies one string value from the map under the same key. A failed put is logged and the
     * field is left out, so buildAddressJson keeps going.
     */
    public static void putStringField(String key, MapObject mo, JSONObject json) {
        try {
            json.put(key, mo.getStrValue(key));
        } catch (JSONException e) {
            Log.e("JsonFieldConverter", "put String field " + key + " is error " + e.getMessage());
        }
    }

    /**
     * Decrypts AES/CBC with PKCS5 padding, which in the JCE handles AES's 16-byte blocks the same
     * way as PKCS7. Key and IV are the default-charset bytes of the strings, and every exception
     * propagates.
     */
    public static byte[] decryptAesPkcs5(String iv, String secretKey, byte[] encrypted)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(encrypted);
    }

    /**
     * Returns true when the view was found among its parent's children, even if removeView then
     * threw, since that error only goes to StatsReporter. Returns false when there is no ViewGroup
     * parent.
     */
    public static boolean removeViewFromParent(View view) {
        if (view != null && view.getParent() != null &&
                view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent.indexOfChild(view) != -1) {
                try {
                    StatsReporter.log("BdViewOpUtils", "removeView " + view.hashCode());
                    parent.removeView(view);
                } catch (Exception e) {
                    StatsReporter.error("removeView(" + System.identityHashCode(view) + ")", e);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the window to full screen and a landscape orientation: reverse landscape when
     * landscape is true, normal landscape otherwise. A null activity is ignored.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setActivityOrientation(final Activity activity, boolean landscape) {
        if (activity != null) {
            activity.setRequestedOrientation(
                    landscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * RC4加密
     *
     * @param message 加密内容
     * @param key     密钥
     * @return 加密后的内容
     */
    public static byte[] rc4Transform(byte[] message, byte[] key) {
        // Same keystream and extra XOR with 42 as rc4Apply, so either method reverses the other's
        // output under the same key.
        byte[] s = new byte[256];
        byte temp;
        int i, j, t;
        for (i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }
        j = 0;
        if (key.length == 0) {
            s = null;
        } else {
            for (i = 0; i < 256; i++) {
                j = (((j + (key[i % key.length] & 0xff)) & 0xff) + (s[i] & 0xff)) & 0xff;
                temp = s[i];
                s[i] = s[j];
                s[j] = temp;
            }
        }
        byte[] remessage = new byte[message.length];
        int index1 = 0;
        int index2 = 0;
        for (i = 0; i < message.length; i++) {
            index1 = (index1 + 1) & 0xff;
            index2 = (((index2 + (s[index1] & 0xff)) & 0xff)) & 0xff;
            temp = s[index1];
            s[index1] = s[index2];
            s[index2] = temp;
            t = (((((s[index1] & 0xff) + (s[index2] & 0xff)) & 0xff)) & 0xff);
            remessage[i] = (byte) (message[i] ^ s[t]);
            // 再与42异或
            remessage[i] ^= 42;
        }
        return remessage;
    }

    /**
     * Sets the window override that getScreenBrightness reads back; -1 hands brightness back to
     * the system setting.
     */
    public static final void setScreenBrightness(final Activity activity, float brightness) {
        if (activity != null) {
            final Window window = activity.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * 如果错误则返回<code>null</code>，不输出错误
     */
    public static byte[] decryptAesOrNull(byte[] skey, byte[] bArray,
                                          boolean lastPart) {
        // Identical to decryptAes, including dropping the last 16 bytes when lastPart is true, but
        // failures return null without logging.
        try {
            SecretKeySpec skeySpec;
            skeySpec = new SecretKeySpec(skey, "AES");

            Cipher cipher;

            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            byte iv[] = new byte[16];
            for (int i = 0; i < iv.length; ++i) {
                iv[i] = (byte) 0;
            }
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypted = null;
            if (lastPart) {
                encrypted = new byte[bArray.length - 16];
                System.arraycopy(bArray, 0, encrypted, 0, bArray.length - 16);
            } else {
                encrypted = bArray;
            }
            return cipher.doFinal(encrypted);
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Returns true once the value is stored. Returns false for a null target, for a field not
     * found anywhere in the class chain, or when the set is rejected, such as on a type mismatch.
     */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        if (target != null) {
            try {
                Field field = findDeclaredField(target.getClass(), fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(target, value);
                    return true;
                }
            } catch (Throwable t) {
            }
        }
        return false;
    }

    /**
     * 安全的读取流
     */
    public static Certificate[] readEntryCertificatesSafe(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        // Like readEntryCertificates, but each read uses readBuffer's own length, so any non-empty
        // buffer works. getSignatureHash uses this variant and treats the empty array returned on
        // error as an unsigned entry.
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(jarFile.getInputStream(je));
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // not using
            }
            Certificate[] certs = je.getCertificates();
            try {
                is.close();
            } catch (Throwable t) {
                DeviceUtils.logError();
            }
            return certs;
        } catch (Throwable t) {
            DeviceUtils.logError();
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t1) {
                }
            }
        }
        return new Certificate[0];
    }

    /**
     * Replaces any existing touch listener with a DragTouchListener built from threshold; a null
     * view is ignored.
     */
    public static void attachTouchListener(View view, float threshold) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new DragTouchListener(threshold));
    }

    /**
     * Same decryption as decryptAesPkcs5, but declares no checked exceptions; they are rethrown
     * unchecked through rethrowUnchecked.
     */
    public static byte[] decryptAesPkcs5Rethrow(String iv, String secretKey, byte[] encrypted) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            return cipher.doFinal(encrypted);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Throws t unchanged while sparing callers from declaring it: the cast to T is erased at
     * runtime, so a checked exception passes through without a check. It never returns. The
     * RuntimeException return type only lets callers write throw rethrowUnchecked(t), so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
