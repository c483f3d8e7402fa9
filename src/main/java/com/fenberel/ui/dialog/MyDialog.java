package com.fenberel.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenberel.thermotimer.R;

/**
 * A tip with one button. Only the button (onClick) and the back key (onKeyBack) close it; touching
 * outside does nothing.
 */
public class MyDialog {
	private Dialog dialog;
	private OnButtonListener listener;

	public interface OnButtonListener {
		void onKeyBack();

		void onClick();
	}

	public MyDialog(Activity activity, String tip, String buttonText, OnButtonListener listener) {
		this.listener = listener;
		dialog = new Dialog(activity, R.style.baseDialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.bluetoothscan_dialog_layout, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		// Dialog width is 80% of the screen width, as in MyBaseDialog.
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			p.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
			dialogWindow.setAttributes(p);
		}

		TextView tipContent = (TextView) dialog.findViewById(R.id.dialog_contect);
		tipContent.setText(tip);
		TextView sureBT = (TextView) dialog.findViewById(R.id.sure_button);
		sureBT.setText(buttonText);
		dialog.findViewById(R.id.cancel_button).setVisibility(View.GONE);
		sureBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyDialog.this.listener != null) MyDialog.this.listener.onClick();
				dialog.dismiss();
			}
		});
		// The back key is consumed on both down and up; only the up calls onKeyBack and closes.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (MyDialog.this.listener != null) MyDialog.this.listener.onKeyBack();
					dialog.dismiss();
				}
				return true;
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
