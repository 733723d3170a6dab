/*
 * Robolectric tests of SimpleCrypto. config_dectypt is expected to return a bundle unchanged for
 * an ordinary build. For a build whose issecret flag is true, it is expected to decrypt the bundle
 * with the seed and IV string resources. encrypt and decrypt must round-trip with a given IV, a
 * short IV, a null or empty IV, or no IV at all. Each test initializes the Weex SDK with the
 * application whose issecret answer config_dectypt should see, so the engine must be initialized
 * before config_dectypt is called.
 */
package tesla.ucmed.com.teslaui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.ucmed.com.teslaui.R;

@RunWith(RobolectricTestRunner.class)
public class SimpleCryptoTest {

    /**
     * A minimal one-node page used as the bundle throughout; decryption must give back exactly
     * this text.
     */
    private static final String PAGE = "{\"type\": \"div\", \"ref\": \"_root\"}";

    /**
     * The Robolectric application, which is created anew for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The application as a build whose bundles are encrypted (issecret true). */
    private Application secretBuild() {
        // Builds an application whose resources differ from the real ones in just one flag.
        final Resources res = app.getResources();
        // The new Resources shares the real asset manager, display metrics and configuration, so
        // strings such as seed and IV still resolve as in the real app.
        final Resources secret = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // The short-circuit makes issecret read true whatever its packaged value; every
                // other id falls through to the real lookup.
                return id == R.bool.issecret || super.getBoolean(id);
            }
        };
        // Anything that reads resources through this context gets the overridden Resources instead
        // of the application's own.
        final Context base = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return secret;
            }
        };
        // Application has no constructor taking a context, so the base is attached from an
        // instance initializer of an anonymous subclass, where the protected attachBaseContext is
        // reachable.
        return new Application() {
            {
                attachBaseContext(base);
            }
        };
    }

    @Test
    public void plainBundlesPassThrough() {
        // Initialized with the unmodified application, whose issecret setting the test expects to
        // leave bundles untouched.
        WXSDKEngine.initialize(app, new InitConfig.Builder().build());
        assertEquals(PAGE, SimpleCrypto.config_dectypt(PAGE));
    }

    @Test
    public void encryptedBundlesAreDecryptedWithTheSeedAndIv() throws Exception {
        String seed = app.getString(R.string.seed);
        String iv = app.getString(R.string.IV);
        // The argument order is key, text, IV; the same seed and IV resources are what
        // config_dectypt is expected to use for decryption.
        String encrypted = SimpleCrypto.encrypt(seed, PAGE, iv);
        // This guards the next assertion: if encrypt returned its input, a pass-through would also
        // make the decrypted text equal PAGE.
        assertNotEquals(PAGE, encrypted);

        // Re-initializing with the secret build must come before config_dectypt, so that the call
        // sees issecret as true.
        WXSDKEngine.initialize(secretBuild(), new InitConfig.Builder().build());
        assertEquals(PAGE, SimpleCrypto.config_dectypt(encrypted));
        // a wrong key gives an empty page instead of an exception
        assertEquals("", SimpleCrypto.config_dectypt(SimpleCrypto.encrypt("another16bytekey", PAGE, iv)));
    }

    @Test
    public void encryptAndDecryptWithAnIv() throws Exception {
        // as the utility module calls them: the key doubles as the IV, short IVs are padded with '0'
        String key = "0123456789abcdef";
        // The key is 16 ASCII characters, so 16 bytes. The non-ASCII text checks that the
        // character encoding survives the round trip.
        String enc = SimpleCrypto.encrypt(key, "病历 42", key);
        assertEquals("病历 42", SimpleCrypto.decrypt(key, enc, key));
        // "abc" has 3 characters, so 13 '0's bring it to the 16 of the second IV. Equal
        // ciphertexts show that both calls used the same IV.
        assertEquals(SimpleCrypto.encrypt(key, "x", "abc"), SimpleCrypto.encrypt(key, "x", "abc0000000000000"));
        // This checks that a null IV when encrypting and an empty IV when decrypting work
        // together.
        assertEquals("x", SimpleCrypto.decrypt(key, SimpleCrypto.encrypt(key, "x", null), ""));
        // without one, each message carries its own random IV
        assertEquals("病历 42", SimpleCrypto.decrypt(key, SimpleCrypto.encrypt(key, "病历 42")));
        // The same text under the same key must give different ciphertexts on two calls, which
        // only holds if each call picks a new IV.
        assertNotEquals(SimpleCrypto.encrypt(key, "x"), SimpleCrypto.encrypt(key, "x"));
    }
}
