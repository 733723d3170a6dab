/*
 * Exposes contact-book actions to Weex JavaScript by handing a phone number, and for
 * insertNewContact also a name, to the system contacts app through insert, insert-or-edit or edit
 * intents. It also offers a name lookup by phone number. editContact and lookupContactByPhone read
 * the contacts provider, so they first ask for READ_CONTACTS through AndPermission with request
 * code 100. Only when that is granted do they call their do... counterpart, which queries the
 * ContentResolver. Every intent and query goes through the context of the hosting Weex instance,
 * mWXSDKInstance.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Map;

public class ContactsModule extends WXModule {

    @JSMethod
    public void createConstant(String phone) {
        // 创建联系人的Intent
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        // 设置数据的类型
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        // 把电话添加至Extra
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // 启动
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens the system insert-or-edit screen, where the user either creates a contact or picks one
     * to receive the number, which is filed as a work phone.
     */
    @JSMethod
    public void addConstant(String phone) {
        // 添加联系人的Intent
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // 设置数据的类型
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // 把电话添加到Extra
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // 手机的类型
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // 启动
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Reads "phone" and "name" from the JS option map; a missing key becomes an empty string, so
     * the editor still opens with that field blank.
     */
    @JSMethod
    public void insertNewContact(Map option) {
        // 插入联系人
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // 设置数据的类型
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // 电话
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, option.containsKey("phone")?option.get("phone").toString():"");
        // 姓名
        intent.putExtra(ContactsContract.Intents.Insert.NAME, option.containsKey("name")?option.get("name").toString(): "");
        // 自动完成后返回页面
        intent.putExtra("finishActivityOnSaveCompleted", true);
        // 启动
        if (intent.resolveActivity(mWXSDKInstance.getContext().getPackageManager()) != null) {
            // resolveActivity returned an app that handles inserting raw contacts, so starting it
            // cannot fail for want of a handler.
            mWXSDKInstance.getContext().startActivity(intent);
        }else{
            // With no contacts app to handle the intent, the user sees a long toast instead of the
            // screen opening.
            Toast.makeText(mWXSDKInstance.getContext(),"找不到通讯录",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as addConstant, but the number is filed as a mobile phone, the editor is asked to
     * close after saving, and a missing contacts app gives a toast.
     */
    @JSMethod
    public void addToExistContact(String phone) {
        // 添加联系人
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // 设置数据的类型
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // 把电话添加到Extra
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // 手机的类型
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // 自动完成后返回页面
        intent.putExtra("finishActivityOnSaveCompleted", true);
        if (intent.resolveActivity(mWXSDKInstance.getContext().getPackageManager()) != null) {
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            Toast.makeText(mWXSDKInstance.getContext(), "找不到通讯录", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The number is kept final so the permission callback, which may run later, can still pass it
     * to doEditContact.
     */
    @JSMethod
    public void editContact(final String phone) {
        AndPermission.with(mWXSDKInstance.getContext()).requestCode(100).permission(new String[]{Manifest.permission.READ_CONTACTS})
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        doEditContact(phone);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();

    }

    /**
     * Needs READ_CONTACTS to have been granted, which editContact ensures before calling it.
     */
    final void doEditContact(String phone) {
        // Uri.encode escapes characters such as '+' or spaces, so a number like "+86 138" stays
        // one path segment of the filter URI.
        Uri personUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(phone));
        // lookupContact turns the filter URI into a contact URI, or returns null when no contact
        // matches.
        Uri contactUri = ContactsContract.Contacts.lookupContact(mWXSDKInstance.getContext().getContentResolver(), personUri);
        if (null == contactUri) {
            Toast.makeText(mWXSDKInstance.getContext(), "不存在此联系人", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            // The contact URI and the single-item MIME type together select the contacts app's
            // edit screen for that one contact.
            intent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * The JS callback gets the display name, or null when nothing matched, and it is called only
     * after READ_CONTACTS has been granted.
     */
    @JSMethod
    public void lookupContactByPhone(final String phone, final JSCallback callback) {
        AndPermission.with(mWXSDKInstance.getContext()).requestCode(100).permission(new String[]{Manifest.permission.READ_CONTACTS})
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        callback.invoke(doLookupContactByPhone(phone));
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                }).start();

   }

    /**
     * Returns the display name of the first contact whose phone number matches, or null when the
     * provider returns no cursor or no rows.
     */
    final String doLookupContactByPhone(String phone){
        String name = null;
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = null;
        // Only DISPLAY_NAME is projected, which is why the name is read from column 0 below.
        cursor = mWXSDKInstance.getContext().getContentResolver().query(personUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if(cursor != null){
            try{
                // When several contacts share the number, only the first row is used.
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on this path as well.
                    return name;
                }
            }finally {
                cursor.close();
            }
        }
        return name;
    }
}
