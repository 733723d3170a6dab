/*
 * Shows one prompt dialog at a time from a shared static Dialog built from dialog_prompt_layout,
 * with a message, an optional title and one or two buttons. Every overload funnels into the
 * eight-argument form, filling in an empty title, cancelable true and showLeftText false. A static
 * isShowing flag blocks new prompts until the dialog is cancelled. Both button listeners cancel
 * the dialog, and DismissOnCancelListener then clears the flag.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tesla.ucmed.com.bluetoothkit.R;

public class DialogUtil {

    private static Dialog dialog = null;
    /**
     * It is package-private so DismissOnCancelListener can clear it. In the code here it is reset
     * only by that listener, by a finishing activity or by an exception while building.
     */
    static boolean isShowing = false;

    /**
     * Cancelling, rather than dismissing, fires the cancel listener that clears isShowing. Any
     * exception is printed and ignored.
     */
    public static void cancelDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void showDialog(Activity activity, int txtResId) {
        showDialog(activity, activity.getString(txtResId));
    }

    public static void showDialog(Activity activity, String txt) {
        // Uses the built-in button label, with no second button and no callback.
        showDialog(activity, txt, "\u0237\ufffd\ufffd", null, null);
    }

    public static void showDialog(Activity activity, int txtResId, int btnResId,
                                  int oBtnResId, View.OnClickListener OnClickCallback) {
        showDialog(activity, activity.getString(txtResId),
                activity.getString(btnResId), activity.getString(oBtnResId),
                OnClickCallback);
    }

    public static void showDialog(Activity activity, String txt,
                                  String btnText, String oBtnText,
                                  View.OnClickListener OnClickCallback) {
        showDialog(activity, "", txt, btnText, oBtnText, OnClickCallback, true, false);
    }

    public static void showDialog(Activity activity, String txt,
                                  String btnText,
                                  View.OnClickListener OnClickCallback) {
        showDialog(activity, "", txt, btnText, null, OnClickCallback, true, false);
    }

    public static void showDialog(Activity activity, String title,
                                  String txt,
                                  String btnText, String oBtnText,
                                  View.OnClickListener OnClickCallback) {
        showDialog(activity,title,txt,btnText,oBtnText,OnClickCallback,true, false);
    }

    public static void showDialog(Activity activity, String title,
                                  String txt,
                                  String btnText, String oBtnText,
                                  View.OnClickListener OnClickCallback, boolean cancelable) {
        showDialog(activity,title,txt,btnText,oBtnText,OnClickCallback, cancelable, false);
    }

    public static void showDialog(Activity activity, String title,
                                  String txt,
                                  String btnText, String oBtnText,
                                  View.OnClickListener OnClickCallback, boolean cancelable, boolean showLeftText) {
        // A call made while a prompt is up is dropped, not queued.
        if(isShowing) return;
        isShowing = true;
        try {
            if(txt == null) txt = "";
            // Each call replaces the static dialog, so cancelDialog acts on the newest one.
            dialog = new Dialog(activity, tesla.ucmed.com.bluetoothkit.R.style.CustomDialogStyle);
            View view = LayoutInflater.from(activity).inflate(tesla.ucmed.com.bluetoothkit.R.layout.dialog_prompt_layout, null);
            TextView textview = (TextView) view.findViewById(tesla.ucmed.com.bluetoothkit.R.id.dialog_prompt_tv_msg);
            Button button = (Button) view.findViewById(tesla.ucmed.com.bluetoothkit.R.id.dialog_prompt_btn_ok);
            Button oButton = (Button) view.findViewById(tesla.ucmed.com.bluetoothkit.R.id.dialog_prompt_btn_cancel);

            // An empty or null title leaves the title view as the layout defines it.
            if(!TextUtils.isEmpty(title)){
                TextView titleView = (TextView)view.findViewById(tesla.ucmed.com.bluetoothkit.R.id.dialog_prompt_tv_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            if(showLeftText){
                textview.setGravity(Gravity.LEFT);
            }
            textview.setText(txt);

            button.setText(btnText);
            // The same callback goes to both buttons, and each is wrapped so the dialog is
            // cancelled before the callback runs.
            button.setOnClickListener(new OkClickListener(OnClickCallback));

            // With no second-button text, the second button is removed and the divider is hidden
            // but keeps its space.
            if (TextUtils.isEmpty(oBtnText)) {
                View line = view.findViewById(tesla.ucmed.com.bluetoothkit.R.id.dialog_prompt_tv_line);
                line.setVisibility(View.INVISIBLE);
                oButton.setVisibility(View.GONE);
            } else {

                oButton.setText(oBtnText);
                oButton.setOnClickListener(new CancelClickListener(OnClickCallback));
            }
            dialog.setContentView(view);
            // This setting governs the back key; button clicks still cancel through their
            // listeners.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(new DismissOnCancelListener());
            // A finishing activity cannot host the window, so the prompt is skipped and the flag
            // is released.
            if(!activity.isFinishing()) dialog.show();
            else
                isShowing = false;
        } catch (Exception e) {
            // Releasing the flag here keeps one failed build from blocking every later prompt.
            isShowing = false;
            e.printStackTrace();
        }
    }
}
