/*
 * Exercises SoapWrapper end to end against a TelemonitorServer running locally with two users, u1
 * and u2. setUp saves that server's address as GlobalData's service address before Init, and every
 * test then drives the shared mSoapWrapper. Login opens a session cookie that the later calls
 * depend on. Uploads either go straight through or pass through the background queue, which posts
 * its progress to a main-looper Handler, and the server's records are read back to check what
 * arrived. tearDown ends the wrapper first, then stops the server.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tempuri.telemonitor.TelemonitorServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import tesla.lanrelor.com.bluetoothkit.yKCare.GlobalData;
import tesla.lanrelor.com.bluetoothkit.yKCare.utils.SPHelper;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;

@RunWith(RobolectricTestRunner.class)
public class SoapWrapperTest {
    /**
     * Fixed epoch-millisecond base for every check time; offsets such as T + 60_000 (one minute)
     * and T + 3_600_000 (one hour) put records inside or outside a query window.
     */
    static final long T = 1_700_000_000_000L;
    TelemonitorServer server;
    SoapWrapper soap;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps records and changed passwords from leaking between tests;
        // addUser takes id, login name, password and display name, as the Login assertions below
        // show.
        server = new TelemonitorServer().start();
        server.addUser("u1", "zhang", "pw1", "Zhang San");
        server.addUser("u2", "li", "pw2", "Li Si");
        Application app = RuntimeEnvironment.getApplication();
        // The setting GlobalData reads points the client at the local server.
        new SPHelper(app).setStringData(GlobalData.SERVICE_ADDR, server.address());
        // Init has to run after the address is saved, since the wrapper it builds takes its server
        // from that setting.
        GlobalData.Inst().Init(app);
        soap = GlobalData.Inst().mSoapWrapper;
    }

    @After
    public void tearDown() {
        soap.Destroy();
        server.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each round
     * so Handler messages posted by the upload thread are delivered; if done is still false at the
     * end, the final assert fails the test.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void signInAndAccount() throws Exception {
        assertNull(soap.Login("zhang", "wrong"));
        UserInfo me = soap.Login("zhang", "pw1");
        assertEquals("u1", me.UserId);
        assertEquals("Zhang San", me.UserName);
        // Server time only has to agree with the local clock to within a minute, since both run on
        // this machine.
        assertTrue(Math.abs(soap.GetServerTime() - System.currentTimeMillis()) < 60_000);

        // The dictionary result is read from GlobalData's maps, not from a return value; the sex
        // dictionary must hold three codes, with "1" named 男.
        soap.GetDicts();
        assertEquals("男", GlobalData.Inst().mSexMap.get("1").Name);
        assertEquals(3, GlobalData.Inst().mSexMap.size());

        // With nothing published the app info is null; with versions 11 and 12 both published,
        // version 12 (1.2) is the one returned.
        assertNull(soap.GetServerAPPInfo());
        server.publishApp("ANDROID_PATIENT_CLIENT", 11, "1.1", "http://127.0.0.1/a11.apk", "old");
        server.publishApp("ANDROID_PATIENT_CLIENT", 12, "1.2", "http://127.0.0.1/a12.apk", "new");
        assertEquals("1.2", soap.GetServerAPPInfo().VERSION_NAME);

        // The session cookie from Login is what lets these through.
        me.Mobile = "13800000000";
        assertTrue(soap.UpdateUserInfo(me));
        assertFalse(soap.ChangePassword("wrong", "pw9"));
        assertTrue(soap.ChangePassword("pw1", "pw9"));
        // After the change the old password no longer signs in, and the mobile saved by
        // UpdateUserInfo comes back with the new login.
        assertNull(soap.Login("zhang", "pw1"));
        assertEquals("13800000000", soap.Login("zhang", "pw9").Mobile);
    }

    @Test
    public void callsWithoutSessionAreRefused() {
        UserInfo other = new UserInfo();
        other.UserId = "u1";
        assertFalse(soap.UpdateUserInfo(other));
        // Refused reads differ by call: the record query gives an empty list, while
        // GetLastOrderReport gives null, unlike the empty list a signed-in user gets in reports().
        assertTrue(soap.GetBPRecordByTime("u1", 0, Long.MAX_VALUE).isEmpty());
        assertNull(soap.GetLastOrderReport("u1", 5));
        soap.Login("li", "pw2");
        assertFalse(soap.UpdateUserInfo(other)); // u2 may not change u1
    }

    @Test
    public void uploadQueue() throws Exception {
        final List<String> msgs = new ArrayList<String>();
        // The handler turns each status message into "what:arg1"; the test expects the BP upload
        // to report what 4, with arg1 -1 when refused and 0 when sent, and 5, 6 and 7 once the
        // other three kinds are sent.
        soap.SetHandle(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                msgs.add(msg.what + ":" + msg.arg1);
            }
        });
        TelemonitorBphTb bp = new TelemonitorBphTb();
        bp.BLOOD_PRESSURE_H = 130;
        bp.BLOOD_PRESSURE_L = 85;
        bp.CHECK_DATETIME = T;
        soap.Upload(SoapWrapper.UPLOAD_BP, bp, true);
        await(() -> msgs.contains("4:-1"));
        // The pool is counted under its own monitor because the upload worker changes it from
        // another thread.
        synchronized (soap.mUploadPool) {
            assertEquals(1, soap.mUploadPool.size()); // not signed in: stays queued
        }

        soap.Login("zhang", "pw1");
        // Signing in alone is not what the test relies on to resend the held item; UploadNotify is
        // called after Login.
        soap.UploadNotify(); // the queue is tried again
        await(() -> msgs.contains("4:0"));
        // The server keeps fields as strings, so numbers are compared as text.
        assertEquals("130", server.records("TelemonitorBphTb").get(0).get("BLOOD_PRESSURE_H"));
        assertEquals("u1", server.records("TelemonitorBphTb").get(0).get("USER_ID"));

        TelemonitorSugarTb sugar = new TelemonitorSugarTb();
        sugar.BLOOD_SUGAR = 5.6;
        soap.Upload(SoapWrapper.UPLOAD_SUGAR, sugar, true);
        TelemonitorSpo2Tb spo2 = new TelemonitorSpo2Tb();
        spo2.SPO2 = 98;
        soap.Upload(SoapWrapper.UPLOAD_SPO2, spo2, true);
        TelemonitorTemperatureTb temp = new TelemonitorTemperatureTb();
        temp.BODY_TEMPERATURE = 36.6;
        soap.Upload(SoapWrapper.UPLOAD_TEMP, temp, true);
        await(() -> msgs.containsAll(Arrays.asList("5:0", "6:0", "7:0")));
        // Each kind lands in its own server table, and the table names differ from the client
        // classes, e.g. TelemonitorSugarTb goes to TelemonitorBloodSugarTb.
        assertEquals("5.6", server.records("TelemonitorBloodSugarTb").get(0).get("BLOOD_SUGAR"));
        assertEquals("98", server.records("TelemonitorSpo2Tb").get(0).get("SPO2"));
        assertEquals("36.6", server.records("TelemonitorBodyTemperatureTb").get(0).get("BODY_TEMPERATURE"));

        TelemonitorEcgTb ecg = new TelemonitorEcgTb();
        ecg.USER_ID = "u1";
        ecg.HEART_RATE = 72;
        ecg.RECORD_START_DATETIME = T;
        ecg.RECORD_DURATION = 10_000;
        ecg.ECG_RAW_STANDARD = new byte[]{1, 2, 3, 4, 5};
        ecg.ECG_RAW_ORIGINAL = new byte[]{9, 8, 7};
        // The ECG is saved in the local cache first, so that its IS_UPLOAD flag there can be
        // checked once the upload is done.
        GlobalData.Inst().mSQLService.AddEcgRecord(ecg);
        soap.Upload(SoapWrapper.UPLOAD_ECG, ecg, true);
        await(() -> server.records("TelemonitorEcgTb").size() == 1);
        Map<String, String> got = server.records("TelemonitorEcgTb").get(0);
        assertEquals("72", got.get("HEART_RATE"));
        assertEquals("u1", got.get("USER_ID")); // known from the cookie only
        // Byte arrays reach the server as Base64 text, so decoding them must give back the
        // original bytes.
        assertArrayEquals(ecg.ECG_RAW_STANDARD, Base64.getDecoder().decode(got.get("ECG_RAW_STANDARD")));
        assertArrayEquals(ecg.ECG_RAW_ORIGINAL, Base64.getDecoder().decode(got.get("ECG_RAW_ORIGINAL")));
        // The lookup time is T + 1 because the query finds a record that started before the given
        // time, and this one started at T.
        await(() -> GlobalData.Inst().mSQLService.GetLastEcgRecordBefroeTime("u1", T + 1, false).IS_UPLOAD == 1);

        soap.Destroy(); // the worker ends; later items stay queued
        // Waits until no thread has a frame in SoapWrapper$1, the anonymous class the test counts
        // as the upload worker, so the next Upload cannot be picked up by a worker that is still
        // finishing.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith("SoapWrapper$1")));
        // After Destroy the item only queues: the pool holds one entry and the server still has
        // just the first BP record.
        soap.Upload(SoapWrapper.UPLOAD_BP, bp, true);
        synchronized (soap.mUploadPool) {
            assertEquals(1, soap.mUploadPool.size());
        }
        assertEquals(1, server.records("TelemonitorBphTb").size());
    }

    @Test
    public void queuingDoesNotWaitForAnUploadUnderWay() throws Exception {
        soap.Login("zhang", "pw1");
        TelemonitorBphTb bp = new TelemonitorBphTb();
        Thread page = new Thread(() -> soap.Upload(SoapWrapper.UPLOAD_BP, bp, true));
        synchronized (server) { // the server holds the first upload
            soap.Upload(SoapWrapper.UPLOAD_BP, bp, true);
            // The pause lets the worker reach the server and block there, so the second Upload is
            // issued while the first is in flight.
            Thread.sleep(300);
            page.start();
            page.join(2000);
            // Upload from another thread must return within the 2 s join even though the first
            // send is held; a queue that waited for it would leave page alive.
            assertFalse(page.isAlive());
        }
        // Leaving the synchronized block releases the server, and both queued uploads finish,
        // giving two records.
        await(() -> server.records("TelemonitorBphTb").size() == 2);
    }

    @Test
    public void byteFieldsGoAsBase64() {
        // Round trip through a SoapObject only, with no server involved; the array covers bytes
        // above 127 and a zero byte.
        TelemonitorMrCopyTb copy = new TelemonitorMrCopyTb();
        copy.IMAGE = new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 42};
        org.ksoap2.serialization.SoapObject sent = new org.ksoap2.serialization.SoapObject(SoapWrapper.SOAP_NAMESPACE, "TelemonitorMrCopyTb");
        copy.ReflectToSoap(sent);
        TelemonitorMrCopyTb back = new TelemonitorMrCopyTb();
        back.ReflectAssign(sent);
        assertArrayEquals(copy.IMAGE, back.IMAGE);
    }

    @Test
    public void readRecordsBack() {
        soap.Login("zhang", "pw1");
        // Pressures come from the minute offset: T gives 120, T + 60_000 gives 121 and T +
        // 3_600_000 gives 180, so only the first two fall in the one-minute window queried below.
        for (long t : new long[]{T, T + 60_000, T + 3_600_000}) {
            TelemonitorBphTb bp = new TelemonitorBphTb();
            bp.BLOOD_PRESSURE_H = 120 + (int) ((t - T) / 60_000);
            bp.CHECK_DATETIME = t;
            assertTrue(soap.UploadBP(bp));
        }
        TelemonitorSugarTb sugar = new TelemonitorSugarTb();
        sugar.BLOOD_SUGAR = 6.1;
        sugar.CHECK_DATETIME = T;
        soap.UploadSugar(sugar);
        TelemonitorSpo2Tb spo2 = new TelemonitorSpo2Tb();
        spo2.SPO2 = 97;
        spo2.CHECK_DATETIME = T;
        soap.UploadSPO2(spo2);
        TelemonitorTemperatureTb temp = new TelemonitorTemperatureTb();
        temp.BODY_TEMPERATURE = 37.2;
        temp.CHECK_DATETIME = T + 60_000;
        soap.UploadTemperature(temp);

        // Both window ends are inclusive: the records at T and at exactly T + 60_000 come back
        // oldest first, and USER_ID is filled in even though the uploads never set it.
        List<TelemonitorBphTb> bps = soap.GetBPRecordByTime("u1", T, T + 60_000);
        assertEquals(2, bps.size());
        assertEquals(121, bps.get(1).BLOOD_PRESSURE_H);
        assertEquals(T + 60_000, bps.get(1).CHECK_DATETIME);
        assertEquals("u1", bps.get(0).USER_ID);
        // Asking for u2's records over the same window gives an empty list.
        assertTrue(soap.GetBPRecordByTime("u2", T, T + 60_000).isEmpty());
        assertEquals(6.1, soap.GetSugarRecordByTime("u1", T, T).get(0).BLOOD_SUGAR, 0);
        assertEquals(97, soap.GetSPO2RecordByTime("u1", T, T).get(0).SPO2);
        // The temperature was taken at T + 60_000, so the zero-width window [T, T] misses it while
        // [T, T + 60_000] finds it.
        assertTrue(soap.GetTEMPRecordByTime("u1", T, T).isEmpty());
        assertEquals(37.2, soap.GetTEMPRecordByTime("u1", T, T + 60_000).get(0).BODY_TEMPERATURE, 0);

        // Counts cover the same inclusive window: two BP readings, one each of sugar, SpO2 and
        // temperature, and no ECG because none was uploaded here.
        AllTaskRecordInfo all = soap.GetAllTaskRecordInfo("u1", T, T + 60_000);
        assertEquals(2, all.BphCount);
        assertEquals(1, all.BloodSugarCount);
        assertEquals(1, all.Spo2Count);
        assertEquals(1, all.BodyTemperatureCount);
        assertEquals(0, all.EcgCount);
    }

    @Test
    public void patientInfo() {
        soap.Login("zhang", "pw1");
        // Before any update the patient has no basic info, so GetPatientBasicInfo returns null.
        assertNull(soap.GetPatientBasicInfo("u1"));
        MrPatientBasicInfoTb info = new MrPatientBasicInfoTb();
        info.USER_ID = "u1";
        info.NAME = "Zhang San";
        info.SEX = "1";
        // -86_400_000 ms is one day before the epoch, so a negative timestamp must survive the
        // round trip.
        info.BIRTHDAY = -86_400_000L;
        assertTrue(soap.UpdatetPatientBasicInfo(info));
        info.PHONE = "13900000000";
        // The second call updates the existing entry rather than failing as a duplicate.
        assertTrue(soap.UpdatetPatientBasicInfo(info));
        MrPatientBasicInfoTb back = soap.GetPatientBasicInfo("u1");
        assertEquals("Zhang San", back.NAME);
        assertEquals("13900000000", back.PHONE);
        assertEquals(-86_400_000L, back.BIRTHDAY);
        // A field that was never set comes back null, not as an empty string.
        assertNull(back.ADDRESS);
    }

    /**
     * Builds an unsent message with no sender; the assertions below expect SEND_USER_ID to be
     * filled from the writer's session.
     */
    static TelemonitorMessageTb message(String to, String text, long time) {
        TelemonitorMessageTb m = new TelemonitorMessageTb();
        m.RECEIVE_USER_ID = to;
        m.MESSAGE_CONTENT = text;
        m.SEND_DATETIME = time;
        return m;
    }

    @Test
    public void messages() {
        // A second wrapper with its own session lets u2 reply; SetCustomServiceIP aims it at the
        // same server without going through GlobalData.
        SoapWrapper li = new SoapWrapper();
        li.SetCustomServiceIP(server.address());
        li.Login("li", "pw2");
        soap.Login("zhang", "pw1");
        assertTrue(soap.WriteMessage(message("u2", "How is my ECG?", T)));
        assertTrue(li.WriteMessage(message("u1", "It is normal.", T + 1000)));
        // A message to an unknown user id is refused with false.
        assertFalse(soap.WriteMessage(message("nobody", "lost", T + 2000)));

        // Only one entry comes back for u1: the latest message, which is u2's reply.
        List<TelemonitorMessageTb> newest = soap.GetUserRelativeMessage("u1");
        assertEquals(1, newest.size());
        assertEquals("It is normal.", newest.get(0).MESSAGE_CONTENT);
        assertEquals("u2", newest.get(0).SEND_USER_ID);

        List<TelemonitorMessageTb> talk = soap.GetMSGConversation("u1", "u2");
        assertEquals(2, talk.size());
        assertEquals("How is my ECG?", talk.get(0).MESSAGE_CONTENT);
        assertEquals("u1", talk.get(0).SEND_USER_ID);
        // A null partner gives the same two messages as naming u2, while u3, who exchanged
        // nothing, gives an empty list.
        assertEquals(2, soap.GetMSGConversation("u1", null).size());
        assertTrue(soap.GetMSGConversation("u1", "u3").isEmpty());
    }

    @Test
    public void caseHistory() {
        soap.Login("zhang", "pw1");
        TelemonitorMrCopyTb copy = new TelemonitorMrCopyTb();
        copy.COPY_TYPE = "1";
        copy.IMAGE_TYPE = "jpg";
        copy.COMMENTS = "discharge summary";
        copy.CHECK_DATETIME = T;
        copy.IMAGE = new byte[]{(byte) 0xFF, (byte) 0xD8, 10, 13, 0, 42};
        assertTrue(soap.HTTPUploadCaseHistory(copy));

        // The time search returns metadata only: IMAGE is null and has to be fetched by serial
        // number.
        List<TelemonitorMrCopyTb> found = soap.GetCaseHistoryByTime("u1", T - 1000, T + 1000);
        assertEquals(1, found.size());
        assertEquals("discharge summary", found.get(0).COMMENTS);
        assertNull(found.get(0).IMAGE);
        // A window starting at T + 1 excludes the copy taken at T.
        assertTrue(soap.GetCaseHistoryByTime("u1", T + 1, T + 1000).isEmpty());

        // Unknown serial numbers are skipped, so two ids yield one record, which carries the full
        // image and its check time.
        List<TelemonitorMrCopyTb> data = soap.GetCaseHistoryDataByIDs(Arrays.asList(found.get(0).SERIAL_NO, "unknown"));
        assertEquals(1, data.size());
        assertArrayEquals(copy.IMAGE, data.get(0).IMAGE);
        assertEquals(T, data.get(0).CHECK_DATETIME);
    }

    @Test
    public void reports() {
        soap.Login("zhang", "pw1");
        // Signed in with no reports, the result is an empty list.
        assertTrue(soap.GetLastOrderReport("u1", 5).isEmpty());
        // writeReport returns the new report's id, which is used below to change its status; the
        // u2 report must never appear in u1's list.
        String first = server.writeReport("u1", "Dr Wang", "sinus rhythm");
        server.writeReport("u2", "Dr Wang", "not for u1");
        server.writeReport("u1", "Dr Wang", "sinus tachycardia");

        List<TelemonitorReportTb> reports = soap.GetLastOrderReport("u1", 5);
        assertEquals(2, reports.size());
        // The second argument caps how many reports come back.
        assertEquals(1, soap.GetLastOrderReport("u1", 1).size());

        // After status 1 the first report drops out of the list, leaving only the later one.
        soap.SetOrderReportStatus(first, 1);
        reports = soap.GetLastOrderReport("u1", 5);
        assertEquals(1, reports.size());
        assertEquals("sinus tachycardia", reports.get(0).REPORT_CONTENT);
    }
}
