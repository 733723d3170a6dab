/*
 * Bridges Weex JavaScript to Android device services: dialer, contacts and SMS intents, version
 * and screen queries, MD5, SHA-256 and HMAC hashing, AES through SimpleCrypto, a loading dialog,
 * keyboard control, device identifiers and Base64 file reading. JS calls the @JSMethod entries on
 * the thread their uiThread flag selects. Results go back through JSCallback, either as maps or as
 * plain strings. The methods share only mWXSDKInstance and the LoadingDialog field that
 * showLoading writes and hideLoading reads; the instance's context must be an Activity for
 * closeKeyboard and inputBlur. hmacSign and toHex are plain helpers with no JS binding.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.common.util.Hex;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.AbstractEditComponent;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tesla.lanrelor.com.teslaui.Components.input.TSLAbstractEditComponent;
import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

public class TSLUtilityModule extends WXModule {

    /**
     * Overwritten by every getRefNativeParamter call; inputBlur uses its own local variable, so
     * this field is only read inside that method.
     */
    private WXComponent mComponent;

    @JSMethod(uiThread = true)
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission, so
        // the user still has to press call; a null phone becomes tel:null.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void createConstant(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
                Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        // The phone extra fills in the number in the contacts editor that this intent opens.
        intent.putExtra("phone", phone);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void addConstant(String phone) {
        // INSERT_OR_EDIT lets the user either pick an existing contact or create a new one, with
        // the number filled in and tagged as a work phone.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", phone);
        intent.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = false)
    public void getRefNativeParamter(String ref, JSCallback callback) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The ref must name a rendered component of this instance; an unknown ref leaves
        // mComponent null and the next line throws.
        mComponent = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // Layout sizes are in real pixels, and getWeexPxByReal scales them to a 750-wide viewport,
        // e.g. 540 real px on a 1080 px wide screen gives 375.
        float width = WXViewUtils.getWeexPxByReal(mComponent.getDomObject().getLayoutWidth(), 750);
        float height = WXViewUtils.getWeexPxByReal(mComponent.getDomObject().getLayoutHeight(), 750);
        data.put("width", width);
        data.put("height", height);
        callback.invoke(data);
    }



    @JSMethod(uiThread = true)
    public void sentSMS(String phone, String msg) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("smsto:"));
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phone);
        smsIntent.putExtra("sms_body", msg);
        // Above LOLLIPOP_MR1 (API 22) the composer opens only if SEND_SMS is already granted;
        // otherwise the call does nothing and asks for nothing.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                mWXSDKInstance.getContext().startActivity(smsIntent);
            }

        } else {
            mWXSDKInstance.getContext().startActivity(smsIntent);
        }
    }


    @JSMethod(uiThread = true)
    public void appVersion(JSCallback jsCallback) {
        try {
            // Flag 0 fetches the basic PackageInfo for this app. Any failure is logged and the
            // callback never fires, and it also never fires for a null or empty versionName.
            PackageInfo pinfo = mWXSDKInstance.getContext().getPackageManager().getPackageInfo(mWXSDKInstance.getContext().getPackageName(), 0);
            String versionName = pinfo.versionName;
            if (versionName != null && versionName.length() > 0) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("appVersion", versionName);
                jsCallback.invoke(data);
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
    }

    @JSMethod(uiThread = true)
    public void systemVersion(JSCallback jsCallback) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Reuses the appVersion key but holds the OS release string, so JS reads both the app
        // version and the system version under the same name.
        data.put("appVersion", Build.VERSION.RELEASE);
        jsCallback.invoke(data);
    }

    @JSMethod(uiThread = true)
    public void screenSize(JSCallback jsCallback) {
        Map<String, Object> data = new HashMap<String, Object>();
        // Values are read from ScreenUtil's static fields as they stand; the keys differ in case,
        // width versus Height, and JS must match them exactly.
        data.put("width", ScreenUtil.DisplayWidth);
        data.put("Height", ScreenUtil.DisplayHeight);
        jsCallback.invoke(data);
    }

    @JSMethod(uiThread = true)
    public void deviceType(JSCallback jsCallback) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("deviceName", Build.MODEL);
        jsCallback.invoke(data);
    }

    @JSMethod(uiThread = true)
    public void isPad(JSCallback jsCallback) {
        Context mContext = mWXSDKInstance.getContext();
        // Masks out the screen size bucket: LARGE (3) and XLARGE (4) count as a pad, while NORMAL
        // (2) and SMALL (1) don't.
        boolean flag = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ispad", flag);
        jsCallback.invoke(data);
    }

    @JSMethod(uiThread = true)
    public void resourceURL(String path, JSCallback jsCallback) {
        String fileurl = WXFileUtils.loadAsset(path, mWXSDKInstance.getContext());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("fileurl", fileurl);
        jsCallback.invoke(data);
    }


    //md5String 方法
    //param String message
    //param String setting ==> 暂时不用
    @JSMethod(uiThread = true)
    public void md5String(String message, String setting, JSCallback jsCallback) {
        // Hands back the bare hex string rather than a map; setting has no effect.
        jsCallback.invoke(getMD5String(message));

    }

    //md5String 计算字符串MD5
    public String getMD5String(String key) {

        String cacheKey = new String();

        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // from sha256String, which encodes explicitly as UTF-8.
            mDigest.update(key.getBytes());
            byte[] md = mDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0, l = md.length; i < l; ++i) {
                int md5_i = md[i];
                // Bytes are signed, so adding 256 maps e.g. -1 to 255, giving ff. Values below 16
                // get a leading zero (10 becomes 0a), which keeps the result at 32 characters.
                if (md5_i < 0) {
                    md5_i = md5_i + 256;
                }
                if (md5_i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(md5_i));
            }
            cacheKey = sb.toString();
        } catch (
                NoSuchAlgorithmException e)

        {
            e.printStackTrace();

        }
        // Stays an empty string if MD5 is unavailable.
        return cacheKey;
    }


    /**
     * Builds hash(key^opad + hash(key^ipad + value)) over a 64-byte block and returns it as hex. A
     * key longer than 64 bytes makes Arrays.fill throw IllegalArgumentException, because its start
     * index would pass 64; an unknown algorithm returns null.
     */
    public String hmacSign(String aValue, String aKey, String algorithm) {
        byte k_ipad[] = new byte[64];
        byte k_opad[] = new byte[64];
        byte keyb[];
        byte value[];
        try {
            keyb = aKey.getBytes("UTF-8");
            value = aValue.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            keyb = aKey.getBytes();
            value = aValue.getBytes();
        }

        // Bytes past the key's length hold the pad constant itself, which is the zero-padded key
        // XORed with the pad; the loop below XORs the real key bytes in.
        Arrays.fill(k_ipad, keyb.length, 64, (byte) 0x36);
        Arrays.fill(k_opad, keyb.length, 64, (byte) 0x5c);

        for (int i = 0; i < keyb.length; i++) {
            k_ipad[i] = (byte) (keyb[i] ^ 0x36);
            k_opad[i] = (byte) (keyb[i] ^ 0x5c);
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        md.update(k_ipad);
        md.update(value);
        byte dg[] = md.digest();
        md.reset();
        md.update(k_opad);
        // Only the first 16 bytes of the inner digest enter the outer hash, which is the full
        // length of an MD5 digest.
        md.update(dg, 0, 16);
        dg = md.digest();
        return toHex(dg);
    }


    public String toHex(byte[] input) {
        if (input == null)
            return null;
        StringBuffer output = new StringBuffer(input.length * 2);
        for (int i = 0; i < input.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, e.g. (byte)0xF5 becomes 245,
            // which is f5; values under 16 get a leading zero.
            int current = input[i] & 0xff;
            if (current < 16)
                output.append("0");
            output.append(Integer.toString(current, 16));
        }

        return output.toString();
    }


    @JSMethod(uiThread = true)
    public void sha256String(String message, String setting, JSCallback jsCallback) {
        String str = "";
        try {
            // If either exception is thrown, str stays empty and the callback still fires with an
            // empty string.
            str = Hex.encodeHex(MessageDigest.getInstance("SHA-256").digest(message.getBytes("UTF-8")), false);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Lowercasing makes the output match the case of getMD5String.
        jsCallback.invoke(str.toLowerCase());
    }


    @JSMethod(uiThread = true)
    public void showLoading(String message) {
        makeDialog("mm.gif", message);
    }

    /**
     * Each call builds a new dialog and overwrites LoadingDialog, so hideLoading dismisses only
     * the most recent one. Back press dismisses it, but taps outside don't.
     */
    public void makeDialog(String pictureName, String message) {
        LayoutInflater inflater = (LayoutInflater) mWXSDKInstance.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_normal_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        builder.setView(layout);
        builder.setCancelable(true);
        LoadingDialog = builder.create();
        LoadingDialog.setCanceledOnTouchOutside(false);
        LoadingDialog.show();
        // The window exists only once show has run; clearing its background leaves only what
        // dialog_normal_layout draws.
        LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public AlertDialog LoadingDialog;

    @JSMethod(uiThread = true)
    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (LoadingDialog != null) LoadingDialog.dismiss();

    }

    @JSMethod(uiThread = true)
    public void aesEncryp(String msg, String key, JSCallback jsCallback) {

        //aes 加密
        try {
            // A null or empty key falls back to the seed string resource. Any exception from
            // SimpleCrypto is printed and the callback never fires.
            if (TextUtils.isEmpty(key)) {
                key = mWXSDKInstance.getContext().getResources().getString(R.string.seed);
            }
            jsCallback.invoke(SimpleCrypto.encrypt(key, msg, key));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @JSMethod(uiThread = true)
    public void aesDecryp(String msg, String key, JSCallback jsCallback) {
        //aes解密
        try {
            // Same key fallback and failure handling as aesEncryp, so both directions default to
            // the same seed.
            if (TextUtils.isEmpty(key)) {
                key = mWXSDKInstance.getContext().getResources().getString(R.string.seed);
            }
            jsCallback.invoke(SimpleCrypto.decrypt(key, msg, key));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @JSMethod(uiThread = true)
    public void inputBlur(String ref) {
        WXComponent mComponent;
        mComponent = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // An unknown ref returns null and is ignored. Each of the two edit types that matches is
        // blurred and the keyboard is hidden; any other component is left alone.
        if (mComponent != null) {
            if (mComponent instanceof AbstractEditComponent) {
                ((AbstractEditComponent) mComponent).blur();
                closeKeyboard();
            }
            if (mComponent instanceof TSLAbstractEditComponent) {
                ((TSLAbstractEditComponent) mComponent).blur();
                closeKeyboard();
            }
        }
    }


    @JSMethod(uiThread = true)
    public void phone(String phone) {
        // Same dialer intent as callPhone, but concat throws NullPointerException on a null phone,
        // where callPhone would dial tel:null.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        //url:统一资源定位符
        //uri:统一资源标示符（更广）
        intent.setData(Uri.parse("tel:".concat(phone)));
        //开启系统拨号器
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void closeKeyboard() {
        //动态隐藏软键盘
        View view = ((Activity) mWXSDKInstance.getContext()).getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden; HIDE_NOT_ALWAYS
        // leaves alone a keyboard that was force-shown.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mWXSDKInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @JSMethod
    public void getDevice(JSCallback jsCallback) {
        TelephonyManager tm = (TelephonyManager) mWXSDKInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // Prefixing an empty string turns null identifiers into the text null, so the hashCode
        // calls below never meet a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(mWXSDKInstance.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        Map<String, Object> deviceIdMap = new HashMap<>();
        deviceIdMap.put("DeviceId", tmDevice);
        deviceIdMap.put("SimSerialNumber", tmSerial);
        deviceIdMap.put("androidId", androidId);
        // The UUID is derived, not random: androidId's hash forms the high 64 bits and the device
        // and SIM hashes are packed into the low 64, so the same identifiers always give the same
        // UUID.
        deviceIdMap.put("UUID", new UUID((long) androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (long) tmSerial.hashCode()));

        jsCallback.invoke(deviceIdMap);
    }

    /**
     * 读取文件并转为Base64
     */
    @JSMethod(uiThread = false)
    public void file2Base64(String path, JSCallback callback) {
        Map<String, Object> data = new HashMap<String, Object>();
        File file = new File(path);
        //因为我们的意图是传递的字节流，所以用FileInputStream。
        FileInputStream fis = null;
        // The buffer is sized from file.length(), which is 0 for a missing file. That case then
        // fails when the stream opens, is printed, and the callback never fires.
        byte[] buffer = new byte[(int) file.length()];
        try {
            fis = new FileInputStream(file);
            fis.read(buffer);
            // Base64.DEFAULT inserts line breaks every 76 characters, so JS receives a multi-line
            // string.
            data.put("result", Base64.encodeToString(buffer, Base64.DEFAULT));
            callback.invoke(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream whether or not the read succeeded.
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
