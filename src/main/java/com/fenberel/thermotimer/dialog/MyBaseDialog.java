/*
 * Shows a confirm/cancel dialog, cached per Activity, with body text that can be swapped on each
 * show. Confirm calls the listener's onConfirm and then dismisses, while cancel only dismisses.
 * Both paths end in the dismiss listener, so a confirm yields onConfirm followed by onDismiss.
 * setListener can be called at any time before a click, because the handlers read the field when
 * they run.
 */
package com.fenberel.thermotimer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenberel.thermotimer.R;

/**
 * Confirm/cancel dialog whose body text is set from content, cached as one shared instance.
 */
public class MyBaseDialog {
	/**
	 * Shared cache that getInstance matches against the Activity it was built with.
	 */
	private static MyBaseDialog instance;
	String title, content;
	Dialog dialog;
	Context context;
	public interface ConfirmDialogListener{
		public void onConfirm();
		public void onDismiss();
	}
	ConfirmDialogListener confirmDialogListener;
	public void setListener(ConfirmDialogListener confirmDialogListener) {
		this.confirmDialogListener = confirmDialogListener;
	}
	TextView confirmBT, cancelBT, tipContent, titleTV;
	/**
	 * The cached instance is reused only for the same Activity, and then the new title and content
	 * are ignored; use show(String) to change the text. A different Activity replaces the cache.
	 */
	public static MyBaseDialog getInstance(Activity context, String title, String content){
		// Matching uses reference identity, so a recreated Activity always gets a new dialog.
		if(instance != null && context == instance.context){
			
		}
		else instance = new MyBaseDialog(context, title, content);
		return instance;
	}
	/**
	 * Public, so callers can also build a dialog outside the cache.
	 */
	public MyBaseDialog(Activity context, String title, String content) {
		this.context = context;
		this.title  = title;
		this.content = content;
		dialog = new Dialog(context, R.style.baseDialogStyle);
		// Inflated with a null root and then set as the dialog's content.
		View view = LayoutInflater.from(context).inflate(R.layout.bluetoothscan_dialog_layout, null);
		dialog.setContentView(view);
		
		// Dialog width is 80% of the screen width
		Window dialogWindow = dialog.getWindow();
		WindowManager m = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();  // Get the current window attributes
		// For example, a display 1080 px wide gives a width of 864 px.
		p.width = (int)(d.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
		
		initView();
	}
	private void initView(){
		confirmBT = (TextView)dialog.findViewById(R.id.sure_button);
		cancelBT = (TextView)dialog.findViewById(R.id.cancel_button);
		tipContent = (TextView)dialog.findViewById(R.id.dialog_contect);	
		// Shows the content passed in when the dialog was built; show(String) replaces it later.
		tipContent.setText(content);
		confirmBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss.
				if(confirmDialogListener != null) confirmDialogListener.onConfirm();
				dialog.dismiss();				
			}
		});
		cancelBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(confirmDialogListener != null) confirmDialogListener.onDismiss();
				
			}
		});
	}
	/**
	 * Returns the Dialog, which is null only if construction failed, so callers can adjust it
	 * further.
	 */
	public Dialog show(){
		if(dialog != null)dialog.show();
		return dialog;
	}
	public Dialog show(String content){
		// The new text is stored even when the views are missing, and it is set before show so a
		// reused instance shows it.
		this.content = content;
		if(dialog != null && tipContent != null){
			tipContent.setText(content);
			dialog.show();
		}
		return dialog;		
	}	
}
