/*
 * Clears DialogUtil.isShowing when the prompt is cancelled, so the next showDialog call can show.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.utils;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public void onCancel(DialogInterface dialog) {
        DialogUtil.isShowing = false;
    }
}
