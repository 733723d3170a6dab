/*
 * Builds ready-to-use Android dialogs: a loading dialog, several AlertDialog confirmations that
 * share one title and an OK/cancel pair, a list picker, a date picker preset to today, and a
 * picture-source sheet pinned to the bottom of the screen. Each static method builds a new dialog
 * from the given context and returns it without showing it, so the caller must call show() and
 * handle dismissal. Button presses reach the caller only through the listener passed in, and no
 * state is kept between calls.
 */
package com.ixvivik.medicaleducation.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rubik.waplink.utils.ScreenUtils;
import com.ixvivik.medicaleducation.R;
import com.ixvivik.medicaleducation.widget.LoadingDialog;
import com.yaming.utils.ViewUtils;

import java.util.Calendar;

/**
 * Holds only static methods; the private constructor stops anyone creating an instance.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * 加载对话框。
	 */
	public static Dialog createLoadingDialog(final Context activity) {
		// Uses the shared loading text resource by passing it to the two-argument overload.
		return createLoadingDialog(activity, R.string.dialog_loading_text);
	}

	/**
	 * 加载对话框。
	 */
	public static Dialog createLoadingDialog(final Context activity, final int id) {
		// id is a string resource id passed to LoadingDialog.setMessage, not literal text.
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setMessage(id);
		return dialog;
	}

	/**
	 * 确认对话框。
	 */
	public static Dialog createConfirmDialog(final Context activity,
											 final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_talk_close);
		// A null listener on cancel just dismisses the dialog, so the caller's listener runs only
		// on OK.
		builder.setNegativeButton(R.string.dialog_cancle, null);
		builder.setPositiveButton(R.string.dialog_ok, listener);
		return builder.create();
	}

	/**
	 * 删除确认对话框。
	 */
	public static Dialog createDeleteConfirmDialog(final Context activity,
												   final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_news_delete);
		builder.setNegativeButton(R.string.dialog_cancle, null);
		builder.setPositiveButton(R.string.dialog_ok, listener);
		return builder.create();
	}

	/**
	 * 关闭并删除确认对话框。
	 */
	public static Dialog createCloseAndDeleteDialog(final Context activity,
													final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_news_close_and_delete);
		builder.setNegativeButton(R.string.dialog_cancle, null);
		builder.setPositiveButton(R.string.dialog_ok, listener);
		return builder.create();
	}

	/**
	 * 可自定义消息内容的对话框。
	 */
	public static Dialog createMessageDialog(final Context activity,
											 final String message, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(message);
		// One listener serves both buttons, so it must tell them apart by its which argument,
		// DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE.
		builder.setNegativeButton(R.string.dialog_cancle, listener);
		builder.setPositiveButton(R.string.dialog_ok, listener);
		return builder.create();
	}

	/**
	 * 带有确认按钮的对话框。
	 */
	public static Dialog createOkDialog(final Context activity,
										final String message, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_ok, listener);
		return builder.create();
	}

	/**
	 * 带有取消和退出按钮的对话框。
	 */
	public static Dialog createExitDialog(final Context activity,
										  final String message, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(message);
		// Cancel and exit share one listener here too, and which tells them apart.
		builder.setNegativeButton(R.string.dialog_cancle, listener);
		builder.setPositiveButton(R.string.dialog_out, listener);
		return builder.create();
	}

	/**
	 * 带有删除和编辑按钮的对话框。
	 */
	public static Dialog createEditDeleteDialog(final Context activity, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_title);
		// Delete is the negative button and edit the positive, so the listener sees
		// BUTTON_NEGATIVE for delete.
		builder.setNegativeButton(R.string.delete, listener);
		builder.setPositiveButton(R.string.edit, listener);
		return builder.create();
	}

	/**
	 * 列表弹出式对话框。
	 */
	public static Dialog createListDialog(final Context activity,
										  final String title, final String[] items,
										  final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// With setItems, the listener's which argument is the index of the tapped entry, e.g. 1
		// for items[1].
		builder.setItems(items, listener);
		return builder.create();
	}

	/**
	 * 根据当前日期生成 DatePickerDialog 对话框。
	 */
	public static DatePickerDialog createDatePickerDialog(Context activity,
														  DatePickerDialog.OnDateSetListener listener) {
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so today's date is
		// preselected with no adjustment.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, listener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	/**
	 * 选择图片 dialog
	 */
	@SuppressLint("InflateParams")
	public static Dialog createPictureDialog(final Context activity, final View.OnClickListener listener) {
		Dialog dialog = new Dialog(activity, R.style.PhotoDialog);
		// With a null parent the layout's root params are not applied, so setContentView below
		// supplies the width and height.
		View view = LayoutInflater.from(activity).inflate(R.layout.dailog_online_take_picture, null);
		((Button) view.findViewById(R.id.picture_type_1)).setOnClickListener(listener);
		((Button) view.findViewById(R.id.picture_type_2)).setOnClickListener(listener);
		// All four buttons share one listener, which must switch on the clicked view's id; the
		// third is passed to ViewUtils.setGone with true and still gets the listener.
		Button thirdOption = (Button) view.findViewById(R.id.picture_type_3);
		ViewUtils.setGone(thirdOption, true);
		thirdOption.setOnClickListener(listener);
		((Button) view.findViewById(R.id.picture_type_4)).setOnClickListener(listener);
		// The content is as wide as the screen and only as tall as its buttons.
		int w = ScreenUtils.getScreenWidth(activity);
		dialog.setContentView(view, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Bottom gravity pins the window to the lower edge of the screen, and a tap outside closes
		// it.
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		return dialog;
	}

}
