/*
 * Checks the TSLContacts module's contact intents and phone lookup under Robolectric. Module
 * methods are called through JsPage; the intents they start are taken in order from the activity's
 * shadow, and toasts are read from ShadowToast. FakeContacts is registered under the contacts
 * authority to answer lookup and edit. resolvable() registers a target activity so the package
 * manager can resolve an intent. insertNewContact and addToExistContact start only once such a
 * target exists, while createConstant and addConstant start without one.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsModuleTest {
    /** The contacts provider: one contact "Ann" (id 7, lookup key "key") with the number 123. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, and only a URI ending in 123 gets a
            // row, so any other number finds nothing.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("123".equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Columns are filled by name, and every column other than _id and lookup gets
                    // Ann, so whichever name column the module asks for reads Ann.
                    row[i] = "_id".equals(projection[i]) ? 7 : "lookup".equals(projection[i]) ? "key" : "Ann";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query is used; the other provider methods return fixed empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity activity;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerModule("TSLContacts", ContactsModule.class);
        page = new JsPage(activity);
    }

    private Intent started() {
        // Each call removes the next started intent from the shadow's queue, so calls must follow
        // the order in which the module started them; null means none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "contacts.app";
        info.activityInfo.name = "Editor";
        // Registers the info for an intent with this action and type, so that a query for that
        // intent finds one activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void createAndAddConstantOpenTheContactsApp() {
        page.call("TSLContacts", "createConstant", "555");
        Intent create = started();
        assertEquals(ContactsContract.Intents.Insert.ACTION, create.getAction());
        // createConstant uses the raw_contact dir type and passes the number as the phone extra.
        assertEquals("vnd.android.cursor.dir/raw_contact", create.getType());
        assertEquals("555", create.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        page.call("TSLContacts", "addConstant", "555");
        Intent add = started();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        // addConstant marks the number as a work phone.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
                add.getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 0));
    }

    @Test
    public void insertAndAddToExistStartOnlyWhenAnAppResolves() {
        page.call("TSLContacts", "insertNewContact", java.util.Collections.singletonMap("name", "Bo"));
        // With no resolvable app nothing is started, and the module shows the toast text asserted
        // next.
        assertNull(started());
        assertEquals("找不到通讯录", ShadowToast.getTextOfLatestToast());
        resolvable(new Intent(Intent.ACTION_INSERT).setType(ContactsContract.RawContacts.CONTENT_TYPE));
        page.call("TSLContacts", "insertNewContact", java.util.Collections.singletonMap("name", "Bo"));
        Intent insert = started();
        assertEquals("Bo", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // With no phone given, the phone extra is an empty string, and the flag to finish after
        // saving is set.
        assertEquals("", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertTrue(insert.getBooleanExtra("finishActivityOnSaveCompleted", false));
        resolvable(new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE));
        page.call("TSLContacts", "addToExistContact", "555");
        // Unlike addConstant, addToExistContact marks the number as mobile.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                started().getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 0));
    }

    @Test
    public void lookupAndEditFindTheContactByPhone() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // READ_CONTACTS is granted before the lookup so the provider query can run.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        page.call("TSLContacts", "lookupContactByPhone", "123", "name");
        assertEquals("Ann", page.last("name"));
        page.call("TSLContacts", "lookupContactByPhone", "999", "none");
        assertTrue(page.results.containsKey("none"));
        // An unknown number still answers its callback, with null as the value.
        assertNull(page.last("none"));
        page.call("TSLContacts", "editContact", "123");
        Intent edit = started();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // Editing opens the contact URI built from the _id 7 that the provider returned for 123.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), edit.getData());
        page.call("TSLContacts", "editContact", "999");
        // For a number the provider does not know, the asserted toast is shown.
        assertEquals("不存在此联系人", ShadowToast.getTextOfLatestToast());
    }
}
