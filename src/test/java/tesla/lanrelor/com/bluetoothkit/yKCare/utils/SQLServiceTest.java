/*
 * Checks SQLService's local ECG cache. Three records are added for two users; the test then finds
 * the latest one before a time, marks it uploaded, lists the unuploaded ones, and clears the cache
 * by time and then entirely. Every record lasts 10000 ms, so a start of 20000 ends at 30000, and
 * the end-touching lookups rely on that.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;

@RunWith(RobolectricTestRunner.class)
public class SQLServiceTest {

    /**
     * Fills every column the lookups return; STATE 99 and the bytes are distinctive values read
     * back to show the whole row survives.
     */
    private static TelemonitorEcgTb record(String user, long start, int isUpload) {
        TelemonitorEcgTb tb = new TelemonitorEcgTb();
        tb.USER_ID = user;
        tb.IS_UPLOAD = isUpload;
        tb.HEART_RATE = 72;
        tb.LEADS_NUMBER = 1;
        tb.ECG_RAW_STANDARD = new byte[] {1, 2, 3};
        tb.RECORD_START_DATETIME = start;
        tb.RECORD_DURATION = 10000;
        tb.STATE = 99;
        return tb;
    }

    @Test
    public void ecgCacheAddFindMarkListAndClear() {
        SQLService sql = new SQLService(RuntimeEnvironment.getApplication());
        sql.AddEcgRecord(record("u1", 10000, 0));
        sql.AddEcgRecord(record("u1", 20000, 0));
        sql.AddEcgRecord(record("u2", 25000, 0));

        // The record before 30000 ends exactly there; before 31000 it does not touch.
        TelemonitorEcgTb last = sql.GetLastEcgRecordBefroeTime("u1", 30000, true);
        assertEquals(20000, last.RECORD_START_DATETIME);
        assertEquals(99, last.STATE);
        assertArrayEquals(new byte[] {1, 2, 3}, last.ECG_RAW_STANDARD);
        assertNull(sql.GetLastEcgRecordBefroeTime("u1", 31000, true));
        assertEquals(20000, sql.GetLastEcgRecordBefroeTime("u1", 31000, false).RECORD_START_DATETIME);

        sql.EcgUploaded("u1", 20000);
        assertEquals(1, sql.GetLastEcgRecordBefroeTime("u1", 30000, true).IS_UPLOAD);
        // Only the record at 10000 is still unuploaded once 20000 is marked; an empty result is
        // null rather than an empty list.
        List<TelemonitorEcgTb> unuploaded = sql.GetAllUnuploadEcgRecord("u1", 0, 30000);
        assertEquals(1, unuploaded.size());
        assertEquals(10000, unuploaded.get(0).RECORD_START_DATETIME);
        // The start bound is exclusive.
        assertNull(sql.GetAllUnuploadEcgRecord("u1", 10000, 30000));

        // Clearing before 15000 removes the record that starts at 10000, the only unuploaded one,
        // so the list is null again.
        sql.ClearECGCacheBefroeTime(15000);
        assertNull(sql.GetAllUnuploadEcgRecord("u1", 0, 30000));
        // ClearDataBase drops every user's records, u2's included.
        sql.ClearDataBase();
        assertNull(sql.GetLastEcgRecordBefroeTime("u2", 30000, false));
    }
}
