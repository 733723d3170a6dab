/*
 * Checks the utility module's dialer, SMS, contact, device, hashing, crypto, dialog, component and
 * file calls through a JsPage bound to an AppCompatActivity. Intents from a call are read back
 * from the activity's queue of started intents, and answers come from the page's per-callback
 * results. Calls gated by a permission are tried before and after granting it on the Robolectric
 * application shadow.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tesla.lanrelor.com.teslaui.Components.input.TSLInput;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

@RunWith(RobolectricTestRunner.class)
public class TSLUtilityModuleTest {
    private AppCompatActivity activity;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXSDKEngine.registerModule("TSLUtility", TSLUtilityModule.class);
        page = new JsPage(activity);
    }

    /**
     * Takes the next queued intent, so each is checked once; null when the call started nothing.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dialOpensTheDialer() {
        // callPhone and phone both build a tel: URI from the number; phone is the one checked to
        // use the dial action.
        page.call("TSLUtility", "callPhone", "555");
        assertEquals("tel:555", started().getDataString());
        page.call("TSLUtility", "phone", "556");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:556", dial.getDataString());
    }

    @Test
    public void smsOpensOnlyWithSendSmsGranted() {
        // Without SEND_SMS nothing starts; once it is granted, the number and text travel as the
        // address and sms_body extras.
        page.call("TSLUtility", "sentSMS", "555", "hi");
        assertNull(started());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        page.call("TSLUtility", "sentSMS", "555", "hi");
        Intent sms = started();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("555", sms.getStringExtra("address"));
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    @Test
    public void contactIntentsCarryThePhone() {
        page.call("TSLUtility", "createConstant", "555");
        assertEquals("vnd.android.cursor.dir/raw_contact", started().getType());
        page.call("TSLUtility", "addConstant", "555");
        Intent add = started();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        // The phone type is an int extra read with 0 as the default, so a missing extra would fail
        // the check.
        assertEquals(3, add.getIntExtra("phone_type", 0));
    }

    @Test
    public void appAndDeviceInfo() {
        page.call("TSLUtility", "appVersion", "app");
        assertEquals("1.0", ((Map) page.last("app")).get("appVersion"));
        page.call("TSLUtility", "systemVersion", "sys");
        // systemVersion answers the OS release under the same "appVersion" key that appVersion
        // uses.
        assertEquals(Build.VERSION.RELEASE, ((Map) page.last("sys")).get("appVersion"));
        page.call("TSLUtility", "isPad", "pad");
        assertEquals(false, ((Map) page.last("pad")).get("ispad"));
        // The permission is granted and the shadow given an id before getDevice, which answers
        // that id under DeviceId.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
        page.call("TSLUtility", "getDevice", "dev");
        assertEquals("imei1", ((Map) page.last("dev")).get("DeviceId"));
    }

    @Test
    public void hashesAreFullLowercaseHex() {
        page.call("TSLUtility", "md5String", "abc", "", "md5");
        // MD5 comes back as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", page.last("md5"));
        // this digest has a zero byte at index 2
        page.call("TSLUtility", "sha256String", "m45", "", "sha");
        // The expected 64 characters keep the 09 and 00 bytes as two digits each, so a dropped
        // leading zero would shorten the string.
        assertEquals("f00900adf3872799b0d223cee3b32685094d1673a4bfe316e38b5024cfced68b", page.last("sha"));
    }

    @Test
    public void aesWithEmptyKeyUsesTheSeed() throws Exception {
        String seed = activity.getString(tesla.lanrelor.com.teslaui.R.string.seed);
        page.call("TSLUtility", "aesEncryp", "hello", "", "enc");
        // An empty key on encrypt and a null key on decrypt both fall back to the seed resource,
        // so the round trip gives back the plain text.
        assertEquals(SimpleCrypto.encrypt(seed, "hello", seed), page.last("enc"));
        page.call("TSLUtility", "aesDecryp", page.last("enc"), null, "dec");
        assertEquals("hello", page.last("dec"));
    }

    @Test
    public void loadingDialogShowsAndHides() {
        page.call("TSLUtility", "showLoading", "wait");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // hideLoading dismisses the same dialog that showLoading opened.
        page.call("TSLUtility", "hideLoading");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void componentSizeAndInputBlurFindTheComponentByRef() throws Exception {
        WXSDKEngine.registerComponent("input", TSLInput.class);
        // The render gives a root div holding a 375 by 100 box and an input, each found by its
        // ref; sizes are compared within 1 to allow for layout rounding.
        page.instance.render("p", "{\"type\":\"div\",\"ref\":\"root\",\"children\":[{\"type\":\"div\",\"ref\":\"box\","
                + "\"style\":{\"width\":375,\"height\":100}},{\"type\":\"input\",\"ref\":\"in\"}]}", null, null, WXRenderStrategy.APPEND_ONCE);
        page.call("TSLUtility", "getRefNativeParamter", "box", "size");
        Map size = (Map) page.last("size");
        assertEquals(375, ((Number) size.get("width")).floatValue(), 1);
        assertEquals(100, ((Number) size.get("height")).floatValue(), 1);

        // The input must be in the window's view tree to take focus, so the root's host view
        // becomes the content first.
        activity.setContentView(WXSDKManager.getInstance().getWXRenderManager().getWXComponent(page.instance.getInstanceId(), "root").getHostView());
        View input = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(page.instance.getInstanceId(), "in").getHostView();
        assertTrue(input.requestFocus());
        page.call("TSLUtility", "inputBlur", "in");
        assertFalse(input.hasFocus());
    }

    @Test
    public void fileToBase64() throws Exception {
        File file = new File(activity.getFilesDir(), "f.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hi".getBytes("UTF-8"));
        }
        page.call("TSLUtility", "file2Base64", file.getPath(), "b64");
        // The two bytes "hi" encode to "aGk=", and the answer ends with a newline.
        assertEquals("aGk=\n", ((Map) page.last("b64")).get("result"));
    }

    @Test
    public void resourceUrlReadsTheAsset() {
        page.call("TSLUtility", "resourceURL", "dist/index.js", "res");
        // Only a non-empty file url for the asset path is checked, not its form.
        assertTrue(((String) ((Map) page.last("res")).get("fileurl")).length() > 0);
    }
}
