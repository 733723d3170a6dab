/*
 * Drives device 1, the ECG strap, through MachineManger with Robolectric's ShadowBluetoothGatt
 * playing the strap: connect, service discovery, the one-byte start command, then heart-rate and
 * ECG notifications sent by calling the GATT callback directly. The handler passed to Handle runs
 * on its own HandlerThread and copies every message into a queue, from which next() picks the
 * wanted code. Frames go to GoMore's mMessagePool, whose monitor the worker holds while parsing,
 * so an empty synchronized block on it waits until the worker is idle again. Ten drawn frames make
 * one 10 s record in the SQL service, and the panic flag and Stop change how the following records
 * are stored.
 */
package tesla.ucmed.com.bluetoothkit.yKCare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;
import tesla.ucmed.com.bluetoothkit.yKCare.ecg.Signals;

/** The ECG chest strap (device 1) through MachineManger, with Robolectric's GATT shadows as the strap. */
@RunWith(RobolectricTestRunner.class)
public class MachineMangerEcgTest {
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Filled from the HandlerThread and drained by the test thread, hence a blocking queue.
     */
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private ShadowBluetoothGatt gatt;
    private BluetoothGattService hrService;
    /**
     * GoMore's mMessagePool, taken by reflection; the tests lock it only to wait for the worker to
     * let go of it.
     */
    private Object pool;
    /**
     * When false, sendFrame leaves out the heart-rate notification.
     */
    private boolean withRate = true;

    /**
     * The client characteristic configuration descriptor is added to every characteristic so that
     * turning notifications on has a descriptor to write.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, java.util.UUID uuid, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties, 0);
        ch.addDescriptor(new BluetoothGattDescriptor(GlobalData.CLIENT_CHARACTERISTIC_CONFIG, 0));
        service.addCharacteristic(ch);
        return ch;
    }

    /**
     * Messages with other codes are dropped, so asking for a later code discards earlier ones. The
     * 10 s limit applies to each poll, not to the whole search.
     */
    private Message next(int what) throws InterruptedException {
        for (Message msg; (msg = messages.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (msg.what == what) return msg;
        }
        throw new AssertionError("no message " + what);
    }

    /**
     * The callback is called with a null gatt, as if the strap had sent a notification; the
     * characteristic carries the value.
     */
    private void notify(java.util.UUID uuid, byte[] value) {
        BluetoothGattCharacteristic ch = hrService.getCharacteristic(uuid);
        ch.setValue(value);
        gatt.getGattCallback().onCharacteristicChanged(null, ch);
    }

    // One heart rate, then one frame: 255 raw samples as 340 base64 characters in 20 packages of 17, each with its Z byte.
    private void sendFrame(byte[] raw, byte z) {
        // The first byte is the heart-rate flags with bit 0 clear, so the rate is one byte, 72.
        if (withRate) notify(GlobalData.HRMEASUREMENT_CHARACTERISTIC_UUID, new byte[] {0x02, 72});
        // 255 bytes encode to 255 / 3 * 4 = 340 base64 characters, and NO_WRAP keeps line breaks
        // out of the count.
        byte[] text = Base64.encode(raw, Base64.NO_WRAP);
        for (int k = 1; k <= 20; k++) {
            byte[] pkg = new byte[20];
            pkg[0] = (byte) 0xEC;
            pkg[1] = z;
            pkg[2] = (byte) k;
            // Each 20-byte package holds the 0xEC marker, the Z byte, the 1-based package index
            // and 17 text bytes; package k carries characters (k - 1) * 17 up to k * 17.
            System.arraycopy(text, (k - 1) * 17, pkg, 3, 17);
            notify(GlobalData.ECGDISPLAY_CHARACTERISTIC_UUID, pkg);
        }
    }

    // A frame sent once the one before is parsed (the worker holds the pool until it waits again),
    // as the strap sends one a second.
    private void drawnFrame(byte[] raw) throws InterruptedException {
        sendFrame(raw, (byte) 1);
        // Message 10 marks a drawn frame.
        next(10);
        // This empty block returns only once the worker has released the pool, so the next frame
        // cannot reach it mid-parse.
        synchronized (pool) {
        }
    }

    @Test
    public void strapStreamsDrawsRecordsAndSendsPanicRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        GlobalData data = GlobalData.Inst();
        data.Init(app);
        data.mUserInfo.UserId = "u1";
        data.mbPanicPressed = false;
        // mbPanicPressed starts false so the first record is kept unuploaded; the panic branch
        // later sets it.
        data.mECGUploadPanic = 10;

        HandlerThread thread = new HandlerThread("ecg");
        thread.start();
        MachineManger manger = data.mMachineManger;
        // The private mECG field is read through reflection to reach the GoMore worker and its
        // pool.
        java.lang.reflect.Field ecg = MachineManger.class.getDeclaredField("mECG");
        ecg.setAccessible(true);
        pool = ((GoMore) ecg.get(manger)).mMessagePool;
        manger.Handle(1, new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the Looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
        manger.Start(1);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        manger.ConnectDevice(1, device, false);
        // ConnectDevice opens one GATT on the device; its shadow is the strap's side for the rest
        // of the test.
        gatt = shadowOf(shadowOf(device).getBluetoothGatts().get(0));

        BluetoothGattService battery = new BluetoothGattService(GlobalData.BATTERY_SERVICE_UUID, 0);
        characteristic(battery, GlobalData.BATTERYLEVEL_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY).setValue(new byte[] {85});
        hrService = new BluetoothGattService(GlobalData.HEARTRATE_SERVICE_UUID, 0);
        characteristic(hrService, GlobalData.HRMEASUREMENT_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(hrService, GlobalData.ECGDISPLAY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(hrService, GlobalData.BTCOMMAND_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        gatt.addDiscoverableService(battery);
        gatt.addDiscoverableService(hrService);
        // Connecting starts service discovery, which finds the two services added just before.
        gatt.notifyConnection(MAC);

        assertEquals(MAC, next(3).getData().getString("device_addr"));
        // The connection messages arrive in this order, 3 with the address and then 2 with arg1 2,
        // because next() drops any message it passes over.
        assertEquals(2, next(2).arg1);
        // Battery read, three notifications on, then the 0xED start command.
        for (long end = System.currentTimeMillis() + 10000; gatt.getLatestWrittenBytes() == null
                || gatt.getLatestWrittenBytes().length != 1; ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertArrayEquals(new byte[] {(byte) 0xED}, gatt.getLatestWrittenBytes());

        byte[] raw = new byte[255];
        // Samples run 0..199 and then 0..54, so sample 199 holds the largest value, 199.
        for (int i = 0; i < 255; i++) raw[i] = (byte) (i % 200);
        sendFrame(raw, (byte) 0); // a zero Z byte: the frame is skipped, parsing goes on
        sendFrame(raw, (byte) 1);
        // Only the frame with Z byte 1 reaches the draw step; next(10) would skip a draw from the
        // zero-Z frame, which is why the draw's contents are asserted here.
        Message draw = next(10);
        synchronized (pool) {
        }
        assertEquals(1, draw.arg1);
        assertEquals(72, draw.arg2);
        assertEquals(85, draw.getData().getInt("battery_power"));
        Signals signals = (Signals) draw.obj;
        assertEquals(255, signals.mRhythmSamplesPerSecond);
        // Each raw byte is scaled by 16 in the drawn lead: 199 becomes 3184.
        assertEquals(199 * 16, signals.mLead[0].mRhythm[199]);
        // Nine more frames make ten, one 10 s record.
        for (int f = 1; f < 10; f++) drawnFrame(raw);

        // The 10 s record goes to ECGAnalysis, which keeps it in the cache, unuploaded.
        TelemonitorEcgTb first = null;
        for (long end = System.currentTimeMillis() + 10000; first == null; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            // The record is written by another thread, so the cache is polled for up to 10 s; the
            // range 0..Long.MAX_VALUE covers every start time.
            java.util.List<TelemonitorEcgTb> list = data.mSQLService.GetAllUnuploadEcgRecord("u1", 0, Long.MAX_VALUE);
            if (list != null) first = list.get(0);
        }
        assertEquals(72, first.HEART_RATE);
        assertEquals(10000, first.RECORD_DURATION);
        // Size check: 24 leading bytes plus 2550 samples (255 per second for 10 s) at two bytes
        // each, 5124 bytes in all.
        assertEquals(2 + 13 + 9 + 255 * 10 * 2, first.ECG_RAW_STANDARD.length);

        // Panic: the next record is stored as sent (state 99), one more follows, then message 8.
        data.mbPanicPressed = true;
        // Twenty frames are two 10 s records, the one stored as sent and the one that follows it.
        for (int f = 0; f < 20; f++) drawnFrame(raw);
        next(8);
        assertFalse(data.mbPanicPressed);
        // Start time plus 20000 ms finds a record begun within 20 s after the first one.
        TelemonitorEcgTb panic = data.mSQLService.GetLastEcgRecordBefroeTime("u1", first.RECORD_START_DATETIME + 20000, true);
        assertNotNull(panic);
        assertEquals(99, panic.STATE);
        assertEquals(1, panic.IS_UPLOAD);
        assertNotNull(data.mSQLService.GetLastEcgRecordBefroeTime("u1", first.RECORD_START_DATETIME + 30000, true));

        // The ten frames without a heart rate still make a record, and its rate is 0, as checked
        // at the end.
        withRate = false; // ten frames and no heart rate still make a record
        for (int f = 0; f < 10; f++) drawnFrame(raw);
        withRate = true;
        // Two drawn frames start the last record, which the third queued frame and Stop complete.
        for (int f = 0; f < 2; f++) drawnFrame(raw);
        GoMore goMore = (GoMore) ecg.get(manger);
        // The worker thread must be parked in Object.wait inside GoMore$1.run before the frame is
        // slipped into the pool, or it could take the frame at once.
        await(() -> inside("Object.wait", "GoMore$1.run"));
        byte[] third = new byte[360]; // queued, its worker not woken
        // The first 340 bytes are the frame's base64 text; the last 20 are all set to 1.
        System.arraycopy(Base64.encode(raw, Base64.NO_WRAP), 0, third, 0, 340);
        java.util.Arrays.fill(third, 340, 360, (byte) 1);
        Thread stop = new Thread(() -> manger.Stop(1)); // the three frames make the last record
        // Both monitors are held while the frame is added, and goMore's stays held while Stop runs
        // for 300 ms, so any step of Stop or of the worker that needs goMore's monitor waits until
        // this block ends.
        synchronized (goMore) { // the worker waits to draw the third frame while stop runs
            synchronized (pool) {
                goMore.mMessagePool.add(third);
            }
            stop.start();
            Thread.sleep(300);
        }
        // Stop runs on its own thread and may block; join bounds the wait at 10 s.
        stop.join(10000);
        assertTrue(gatt.isClosed());
        java.util.List<TelemonitorEcgTb> last = data.mSQLService.GetAllUnuploadEcgRecord("u1", first.RECORD_START_DATETIME + 20000, Long.MAX_VALUE);
        // Unuploaded records started 20 s or more after the first: the rate-less record comes
        // first, then the last one, 3 frames long, so 3000 ms at rate 72.
        assertEquals(0, last.get(0).HEART_RATE);
        assertEquals(3000, last.get(1).RECORD_DURATION);
        assertEquals(72, last.get(1).HEART_RATE);
        thread.quit();
    }

    // Whether one thread is inside each of these methods ("SimpleClassName.method").
    private static boolean inside(String... methods) {
        return Thread.getAllStackTraces().values().stream().anyMatch(st -> java.util.Arrays.stream(methods).allMatch(m ->
                java.util.Arrays.stream(st).anyMatch(f -> m.equals(f.getClassName().replaceAll(".*\\.", "") + "." + f.getMethodName()))));
    }

    /**
     * Polls every 10 ms and fails once 10 s have passed without the condition holding.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    /**
     * The strap never answers a battery read; the test checks that the reading thread, blocked in
     * BluetoothLeService.readCharacteristic, leaves it once the link drops.
     */
    @Test
    public void aReadLeftUnansweredEndsWhenTheLinkDrops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GlobalData.Inst().Init(app);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        GlobalData.Inst().mMachineManger.ConnectDevice(1, device, false);
        gatt = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
        BluetoothGattService battery = new BluetoothGattService(GlobalData.BATTERY_SERVICE_UUID, 0);
        // Read-only, no notify: after connecting, the only request sent to the strap is this read.
        characteristic(battery, GlobalData.BATTERYLEVEL_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
        gatt.addDiscoverableService(battery);
        gatt.notifyConnection(MAC); // the strap never answers the battery read
        await(() -> inside("BluetoothLeService.readCharacteristic"));
        gatt.notifyDisconnection(MAC);
        // A thread still inside readCharacteristic after the disconnect would fail this wait after
        // 10 s.
        await(() -> !inside("BluetoothLeService.readCharacteristic"));
    }
}
