/*
 * Builds the app's styled pop-up dialogs and returns them unshown for the caller to show. Each
 * builder wraps a custom view (DialogView, NotificationDialogView or OneButtonDialogView) in an
 * android Dialog, then fills its image, message, button labels, background colour and click
 * listeners. Every full builder follows the same steps: replace a non-positive ratioX with 1,
 * scale a base width by it, give the view that width with wrapped height, set it as the content,
 * then force the same width onto the window attributes. Several builders only fix some arguments
 * and delegate to buildWarningDialog, buildNotifyDialog or buildOneButtonDialog.
 */
package tw.ralsaren.qrpoint.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.view.dialog.DialogView;
import tw.ralsaren.qrpoint.view.dialog.NotificationDialogView;
import tw.ralsaren.qrpoint.view.dialog.OneButtonDialogView;

public class DialogFactory {

	/**
	 * Returns the one instance held by DialogFactoryHolder. The private holder class is only
	 * initialized on the first call here, and the JVM does that once, so every caller shares the
	 * same factory.
	 */
	public static DialogFactory getInstance() {
		return DialogFactoryHolder.INSTANCE;
	}

	/**
	 * Amber hint dialog with the update icon. Both button texts are hidden, so no click listeners
	 * are attached and the caller gets no button callback.
	 */
	public Dialog buildHintDialog(Context context, float ratioX,
			String text) {
		// A zero or negative ratio would give a zero or negative width, so it falls back to 1,
		// which gives the plain 798 px base width.
		if(ratioX <= 0)
			ratioX = 1;

		DialogView dialog = new DialogView(context);
		// Width scales linearly from a 798 px base and is truncated to an int. For example, ratioX
		// 1.5 gives 1197, and ratioX 0.75 gives 598.5, which becomes 598.
		int dialogW = (int) (798 * ratioX);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		dialog.setRatioX(ratioX);
		dialog.rightText.setVisibility(View.GONE);
		dialog.leftText.setVisibility(View.GONE);
		dialog.content.setText(text);
		dialog.image.setImageResource(R.mipmap.icon_update);
		dialog.setRoundBackColor(Color.argb(255, 245, 186, 35));
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		Window window = publicdialog.getWindow();
		// Without this, the window keeps the size its dialog style gives it. Copying the current
		// attributes first keeps every other setting, while the width is set to match the content
		// view and the height wraps it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * Green success dialog with the OK icon. The right button reads "確認", the left keeps whatever
	 * text DialogView gives it, and each gets its matching listener.
	 */
	public Dialog buildSuccessDialog(Context context, float ratioX,
			String message, View.OnClickListener leftclick, View.OnClickListener rightclick) {
		if(ratioX <= 0)
			ratioX = 1;

		DialogView dialog = new DialogView(context);
		int dialogW = (int) (798 * ratioX);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		dialog.setRatioX(ratioX);
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.image.setImageResource(R.mipmap.icon_ok_white);
		dialog.content.setText(message);
		dialog.rightText.setText("確認");
		dialog.setRoundBackColor(Color.argb(255, 141, 204, 78));
		dialog.leftText.setOnClickListener(leftclick);
		dialog.rightText.setOnClickListener(rightclick);
		Color.argb(255, 249, 86, 95);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * Delegates to buildWarningDialog with a fixed offline message saying the app needs a network
	 * connection. The right button therefore reads "確認" and the left keeps its default text.
	 */
	public Dialog buildNetWarningDialog(Context context, float ratioX, View.OnClickListener leftclick, View.OnClickListener rightclick) {
		return buildWarningDialog(
				context,
				ratioX,
				"親愛的用戶您好！\n您現在正處於離線狀態，本應用程式的功能需使用網路連線，請立即開啟您的手機網路。",
				leftclick, rightclick);

	}
	/**
	 * Passes "關閉" as rightString and "前往" as leftString, so the right button shows "關閉" and the
	 * left shows "前往". The delegate takes rightString before leftString.
	 */
	public Dialog buildNotifyDialog(Context context, float ratioX, String message, View.OnClickListener leftclick,
									View.OnClickListener rightclick) {
		return buildNotifyDialog(context, ratioX, message, "關閉", "前往", leftclick, rightclick);
	}

	/**
	 * Passes an empty leftString, which the seven-argument overload skips, so the left button
	 * keeps the view's default text.
	 */
	public Dialog buildWarningDialog(Context context, float ratioX, String message, View.OnClickListener leftclick,
									 View.OnClickListener rightclick) {
		return buildWarningDialog(context, ratioX, message, "確認", "", leftclick, rightclick);
	}

	/**
	 * Red notification dialog on NotificationDialogView with a wider 850 px base, so ratioX 2
	 * gives 1700 px.
	 */
	public Dialog buildNotifyDialog(Context context, float ratioX,
								   String message, String rightString, String leftString, View.OnClickListener leftclick, View.OnClickListener rightclick) {
		if(ratioX <= 0)
			ratioX = 1;

		NotificationDialogView dialog = new NotificationDialogView(context);
		int dialogW = (int) (850 * ratioX);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		dialog.setRatioX(ratioX);
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.image.setImageResource(R.mipmap.notification_dialog_icon);
		dialog.content.setText(message);
		dialog.rightText.setText(rightString);
		// A null or empty leftString leaves the left label as it is instead of blanking it. The
		// left listener below is attached either way.
		if(!TextUtils.isEmpty(leftString)) {
			dialog.leftText.setText(leftString);
		}
		dialog.setRoundBackColor(Color.argb(255, 249, 86, 95));
		dialog.leftText.setOnClickListener(leftclick);
		dialog.rightText.setOnClickListener(rightclick);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * Amber warning dialog on DialogView with the notification icon. It uses the same 850 px base
	 * and the same label rules as buildNotifyDialog.
	 */
	public Dialog buildWarningDialog(Context context, float ratioX,
			String message, String rightString, String leftString, View.OnClickListener leftclick, View.OnClickListener rightclick) {
		if(ratioX <= 0)
			ratioX = 1;

		DialogView dialog = new DialogView(context);
		int dialogW = (int) (850 * ratioX);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		dialog.setRatioX(ratioX);
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.image.setImageResource(R.mipmap.icon_notification);
		dialog.content.setText(message);
		dialog.rightText.setText(rightString);
		if(!TextUtils.isEmpty(leftString)) {
			dialog.leftText.setText(leftString);
		}
		dialog.setRoundBackColor(Color.argb(255, 245, 186, 35));
		dialog.leftText.setOnClickListener(leftclick);
		dialog.rightText.setOnClickListener(rightclick);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * Red dialog with the cross icon and a "確認" right button. Its sizing matches the 798 px
	 * builders.
	 */
	public Dialog buildQRFailedDialog(Context context, float ratioX,
			String message, View.OnClickListener leftclick, View.OnClickListener rightclick) {
		if(ratioX <= 0)
			ratioX = 1;

		DialogView dialog = new DialogView(context);
		int dialogW = (int) (798 * ratioX);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		dialog.setRatioX(ratioX);
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.image.setImageResource(R.mipmap.icon_no_white);
		dialog.content.setText(message);
		dialog.rightText.setText("確認");
		dialog.setRoundBackColor(Color.argb(255, 249, 86, 95));
		dialog.leftText.setOnClickListener(leftclick);
		dialog.rightText.setOnClickListener(rightclick);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * The three one-button presets differ only in colour, icon and title: red with "錯誤", amber
	 * with "通知", and green with "成功". All of them label the button "確認".
	 */
	public Dialog buildFailedAlertDialog(Context context, float ratioX, String message, View.OnClickListener onClickListener) {
		return buildOneButtonDialog(context, ratioX, message, Color.argb(255, 249, 86, 95), R.mipmap.icon_no_white, "錯誤", "確認", onClickListener);
	}

	public Dialog buildInfoAlertDialog(Context context, float ratioX, String message, View.OnClickListener onClickListener) {
		return buildOneButtonDialog(context, ratioX, message, Color.argb(255, 245, 186, 35), R.mipmap.icon_notification, "通知", "確認", onClickListener);
	}

	public Dialog buildSuccessAlertDialog(Context context, float ratioX, String message, View.OnClickListener onClickListener) {
		return buildOneButtonDialog(context, ratioX, message, Color.argb(255, 141, 204, 78), R.mipmap.icon_ok_white, "成功", "確認", onClickListener);
	}

	/**
	 * Amber "掃描成功" dialog with the point icon, using the AnimateCustomDialog style instead of
	 * TransCustomDialog. The ratio is logged before it is clamped. Only the outer width scales,
	 * because setRatioX is not called on OneButtonDialogView.
	 */
	public Dialog buildPointAlertDialog(Context context, float ratioX, String message, View.OnClickListener onClickListener) {
		Log.e(Const.TAG, "ratioX : " + ratioX);
		if (ratioX <= 0)
			ratioX = 1;

		OneButtonDialogView dialog = new OneButtonDialogView(context);
		int dialogW = (int) (798 * ratioX);
		Log.e(Const.TAG, "dialogW : " + dialogW);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		Dialog publicdialog = new Dialog(context, R.style.AnimateCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.title.setText("掃描成功");
		dialog.image.setImageResource(R.mipmap.pointicon);
		dialog.content.setText(message);
		dialog.rightText.setText("確認");
		dialog.setRoundBackColor(Color.argb(255, 245, 186, 35));
		dialog.rightText.setOnClickListener(onClickListener);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * The caller picks the background colour, the centre image resource id, the title and the
	 * button text. The listener goes on rightText, which is the only button wired.
	 */
	public Dialog buildOneButtonDialog(Context context, float ratioX, String message, int backColor, int centerImage, String title, String buttonText, View.OnClickListener onClickListener) {
		Log.e(Const.TAG, "ratioX : " + ratioX);
		if (ratioX <= 0)
			ratioX = 1;

		OneButtonDialogView dialog = new OneButtonDialogView(context);
		int dialogW = (int) (798 * ratioX);
		Log.e(Const.TAG, "dialogW : " + dialogW);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.title.setText(title);
		dialog.image.setImageResource(centerImage);
		dialog.content.setText(message);
		dialog.rightText.setText(buttonText);
		dialog.setRoundBackColor(backColor);
		dialog.rightText.setOnClickListener(onClickListener);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * Red dialog with the cross icon whose right button reads "重試". Everything else matches the
	 * failed-QR dialog.
	 */
	public Dialog buildFailedDialog(Context context, float ratioX,
			String message, View.OnClickListener leftclick, View.OnClickListener rightclick) {
		if(ratioX <= 0)
			ratioX = 1;

		DialogView dialog = new DialogView(context);
		int dialogW = (int) (798 * ratioX);
		RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(dialogW, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialog.setLayoutParams(rrl);
		dialog.setRatioX(ratioX);
		Dialog publicdialog = new Dialog(context, R.style.TransCustomDialog);
		publicdialog.setContentView(dialog);
		dialog.image.setImageResource(R.mipmap.icon_no_white);
		dialog.content.setText(message);
		dialog.rightText.setText("重試");
		dialog.setRoundBackColor(Color.argb(255, 249, 86, 95));
		dialog.leftText.setOnClickListener(leftclick);
		dialog.rightText.setOnClickListener(rightclick);
		Window window = publicdialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.width = dialogW;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return publicdialog;
	}

	/**
	 * Holds the shared factory in a static field that is created when this class is first
	 * initialized.
	 */
	private static class DialogFactoryHolder {
		public static final DialogFactory INSTANCE = new DialogFactory();
	}
}
