/*
 * Drives the Weex "bluetooth" module as a page would, through the bridge's callModuleMethod with
 * callback ids passed as JSON arguments. Each callback the module fires reaches the instance's
 * JSListener and is kept in js as an id and value pair, which results and await filter by id.
 * Robolectric shadows stand in for the adapter, the LE scanner and the RFCOMM socket, and the
 * module binds to the BluetoothService built in setUp. A local HttpServer records the SOAP bodies
 * the upload queue posts, so the connection test can follow a measurement from the socket to the
 * server.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.weex_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import tesla.lanrelor.com.bluetoothkit.yKCare.DeviceInfo;
import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;

/** Module "bluetooth" as a page calls it through the Weex bridge; Robolectric's Bluetooth shadows are the devices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = yKCare_BlueToothTest.ShadowSppDevice.class)
public class yKCare_BlueToothTest {

    /** The insecure RFCOMM socket the module asks for is the shadow's socket, as the secure one is. */
    @Implements(BluetoothDevice.class)
    public static class ShadowSppDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Delegating gives both socket kinds the shadow's socket, so the feeder the connection
            // test takes for the same UUID writes into the stream the module reads.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /**
     * Filled on the main looper by the JS listener in arrival order; each entry is {callbackId,
     * data}.
     */
    private final List<Object[]> js = new ArrayList<>();
    /**
     * Written by the HTTP server's handler thread and read by the test thread, so both sides lock
     * it.
     */
    private final List<String> soapCalls = new ArrayList<>();
    private WXSDKInstance instance;
    private BluetoothAdapter adapter;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All six permissions are granted, the Android 12 connect and scan ones included, so the
        // module's calls are not refused for lack of them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The upload queue talks to a local server named by the setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 picks a free port; every request body is stored whole and answered with 200 and
        // an empty SOAP envelope, as the test only inspects what was sent.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads to end of stream one byte at a time; the request's declared length is not
            // used.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            synchronized (soapCalls) {
                soapCalls.add(body.toString("UTF-8"));
            }
            byte[] reply = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body/></soap:Envelope>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The address is stored as host:port with no scheme, and commit writes it at once, so it
        // is in place before the first upload.
        app.getSharedPreferences("ykcare", 0).edit()
                .putString(GlobalData.SERVICE_ADDR, "127.0.0.1:" + server.getAddress().getPort()).commit();

        // Registering this service's binder for the BluetoothService component makes the module's
        // bindService connect to this instance.
        BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                service.onBind(new Intent(app, BluetoothService.class)));
        adapter = BluetoothAdapter.getDefaultAdapter();
        // mBtAdapter is static, so without this reset a test would start with the adapter an
        // earlier test opened or closed.
        yKCare_BlueTooth.mBtAdapter = null; // the module's static adapter from an earlier test
        // Starting disabled makes openBluetoothAdapter turn the adapter on, which the first test
        // checks.
        shadowOf(adapter).setEnabled(false);

        // Registered under "bluetooth", the module name that call passes to the bridge.
        WXSDKEngine.registerModule("bluetooth", yKCare_BlueTooth.class);
        instance = new WXSDKInstance(app);
        instance.setJSListener(new WXSDKInstance.JSListener() {
            @Override
            public void onCallback(String callbackId, Object data, boolean keepAlive) {
                js.add(new Object[] {callbackId, data});
            }

            @Override
            public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Arguments go as one JSON array, callback ids among them; idling the main looper afterwards
     * runs what the module posted, so synchronous results are in js when this returns.
     */
    private void call(String method, String args) {
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "bluetooth", method,
                JSONArray.parseArray(args));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Object> results(String callbackId) {
        List<Object> out = new ArrayList<>();
        // Keeps arrival order, so index 0 is the first result for that id.
        for (Object[] r : js) if (r[0].equals(callbackId)) out.add(r[1]);
        return out;
    }

    /**
     * Joins every body seen so far, so a fragment matches whichever request carried it.
     */
    private boolean sent(String text) {
        synchronized (soapCalls) {
            return String.join("\n", soapCalls).contains(text);
        }
    }

    // Runs the main looper until callbackId has had count results.
    private List<Object> await(String callbackId, int count) throws InterruptedException {
        // Gives up after 10 s with the callback id in the failure message, idling the main looper
        // every 20 ms so results posted from worker threads get delivered.
        for (long end = System.currentTimeMillis() + 10000; results(callbackId).size() < count; Thread.sleep(20)) {
            assertTrue("no result for " + callbackId, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results(callbackId);
    }

    @Test
    public void opensReportsStateAndClosesTheAdapter() {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        call("openBluetoothAdapter", "[\"open\",\"denied\"]");
        // Opening succeeds with true on the first callback id and nothing on the second, which the
        // test treats as the refusal id.
        assertEquals(true, results("open").get(0));
        assertTrue(results("denied").isEmpty());
        assertTrue(adapter.isEnabled());

        call("getBluetoothAdapterState", "[\"state\"]");
        // The state callback carries the raw adapter state constant.
        assertEquals(BluetoothAdapter.STATE_ON, results("state").get(0));

        call("closeBluetoothAdapter", "[\"closed\",\"closeFailed\"]");
        // closeBluetoothAdapter must also disable the adapter, not only drop the module's
        // reference to it.
        assertEquals(1, results("closed").size());
        assertFalse(adapter.isEnabled());
        // With the adapter dropped there is no state to report.
        call("getBluetoothAdapterState", "[\"state2\"]");
        assertTrue(results("state2").isEmpty());
        // Opened again, the module binds its scan service again.
        call("openBluetoothAdapter", "[\"open2\",\"denied\"]");
        // After the reopen exactly one service connection is bound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void thePageHearsEachAdapterStateChangeUntilClose() {
        Application app = RuntimeEnvironment.getApplication();
        call("openBluetoothAdapter", "[\"open\",\"denied\"]");
        call("onBluetoothAdapterStateChange", "[\"changed\"]");
        // Two broadcasts reach the page as two callbacks, each carrying the state from
        // EXTRA_STATE, in the order sent.
        for (int state : new int[] {BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Arrays.<Object>asList(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF), results("changed"));
        call("closeBluetoothAdapter", "[\"closed\",\"closeFailed\"]");
        // After close, a further STATE_ON broadcast adds nothing, so the count stays at two.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results("changed").size());
    }

    @Test
    public void scanListsEachNewMatchingDeviceThenTheWholeList() {
        call("openBluetoothAdapter", "[\"open\",\"denied\"]");
        // The filter object carries the name to match; "found" is called as matches arrive, and
        // "complete" when discovery stops.
        call("startBluetoothDevicesDiscovery", "[{\"name\":\"PC_300SNT\"},\"found\",\"complete\"]");
        // Exactly one LE scan callback is registered; the test feeds ScanResults to it directly.
        List<ScanCallback> scans = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, scans.size());
        BluetoothDevice monitor = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A lower-case name against an upper-case filter: the match ignores case.
        shadowOf(monitor).setName("pc_300snt-1");
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("Scale");
        // The scale comes first and the monitor twice, so both the filtering and a repeated
        // address are exercised.
        for (BluetoothDevice d : new BluetoothDevice[] {other, monitor, monitor}) {
            scans.get(0).onScanResult(1, new android.bluetooth.le.ScanResult(d, null, -50, 0));
        }
        // Nothing for the scale; the monitor is listed once, its name upper-cased.
        List<Object> found = results("found");
        assertEquals(2, found.size());
        // The second "found" result is the device list.
        List<?> list = (List<?>) found.get(1);
        assertEquals(1, list.size());
        assertEquals("PC_300SNT-1", ((DeviceInfo) list.get(0)).mDeviceName);
        assertEquals("00:11:22:33:44:55", ((DeviceInfo) list.get(0)).mMacAddress);

        call("stopBluetoothDevicesDiscovery", "[\"stopped\",\"stopFailed\"]");
        // The stop callback gets false, and "complete" gets the same list as the last "found".
        assertEquals(false, results("stopped").get(0));
        assertEquals(list, results("complete").get(0));
        // Stopping unregisters the scan callback.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectsToTheFourInOneAndReceivesItsMeasurements() throws Exception {
        call("openBluetoothAdapter", "[\"open\",\"denied\"]");
        // The MAC goes first, then the data and failure callback ids; every later event of this
        // link arrives on "data".
        call("createBLEConnection", "[\"00:11:22:33:44:77\",\"data\",\"connectFailed\"]");
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:77");
        // The first two data results are a device-info map naming the address, then the connected
        // status string.
        List<Object> data = await("data", 2);
        assertEquals("MESSAGE_DEVICE_INFO", ((Map<?, ?>) data.get(0)).get("type"));
        assertEquals("00:11:22:33:44:77", ((Map<?, ?>) data.get(0)).get("ConnectBTAddr"));
        assertEquals("connection_CONNECTED", data.get(1));

        // The monitor sends blood pressure 120/80 (mean 93, pulse 70), SpO2 98 % (pulse 71),
        // 36.55 degrees and glucose 5.6 mmol/L, the first frame split across two writes.
        PipedOutputStream wire = shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder();
        // The socket is the one for the standard Serial Port Profile UUID, and its feeder pipes
        // bytes into what the module reads; splitting the first frame across two writes and
        // flushes checks that partial frames are joined before parsing.
        wire.write(new byte[] {0x00, (byte) 0xAA, 1, 7, 0, 120, 0});
        wire.flush();
        wire.write(new byte[] {80, 0, 93, 70, (byte) 0xAA, 2, 2, 98, 71, (byte) 0xAA, 3, 2, 0x0E, (byte) 0x47,
                (byte) 0xAA, 4, 2, 0, 56});
        wire.flush();
        // Results 2 to 5 are the parsed readings as table objects, in the order the frames were
        // sent.
        data = await("data", 6);
        TelemonitorBphTb bp = (TelemonitorBphTb) data.get(2);
        assertEquals(120, bp.BLOOD_PRESSURE_H);
        assertEquals(80, bp.BLOOD_PRESSURE_L);
        assertEquals(93, bp.BLOOD_PRESSURE_AVERAGE);
        assertEquals(70, bp.HEART_RATE);
        assertEquals(98, ((TelemonitorSpo2Tb) data.get(3)).SPO2);
        assertEquals(36.55, ((TelemonitorTemperatureTb) data.get(4)).BODY_TEMPERATURE, 1e-9);
        assertEquals(5.6, ((TelemonitorSugarTb) data.get(5)).BLOOD_SUGAR, 1e-9);

        // Each reading is queued for upload to the server and sent.
        for (String method : new String[] {"UploadBP", "UploadSPO2", "UploadBodyTemperature", "UploadBloodSugar"}) {
            // Each reading must reach the server as its own SOAP call, found by its element name
            // under the n0 prefix; each method gets up to 10 s.
            for (long end = System.currentTimeMillis() + 10000; !sent("<n0:" + method); Thread.sleep(50)) {
                assertTrue(method, System.currentTimeMillis() < end);
            }
        }
        assertTrue(sent("<n0:BLOOD_PRESSURE_H>120<"));

        wire.close(); // the link drops
        data = await("data", 8);
        // End of stream is reported as "connectionLost", and then the link's status falls to none.
        assertEquals("connectionLost", data.get(6));
        assertEquals("connection_STATUS_NONE", data.get(7));

        call("closeBLEConnection", "[\"closedLink\",\"closeFailed\"]");
        // The close callback is given null.
        assertNull(results("closedLink").get(0));
    }
}
