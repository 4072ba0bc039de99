package com.cymetor.torero;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class UploadResultDialog extends Dialog {
	
	private Context context;
	
	public UploadResultDialog(Context _context) {
		super(_context);
		context=_context;
		setContentView(R.layout.globalscore);
		setTitle("GLOBAL SCORE");
	}

	/**
	 * Returns this dialog itself, whatever id is passed.
	 */
	public Dialog onCreateDialog(int id) {
	    return this;

	}
	
	// Consumes every key except back and enter
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode==KeyEvent.KEYCODE_BACK)||(keyCode==KeyEvent.KEYCODE_ENTER))
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}
	
	/**
	 * Same rule as onKeyDown: back and enter get the dialog's default handling, and every other
	 * key is consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode==KeyEvent.KEYCODE_BACK)||(keyCode==KeyEvent.KEYCODE_ENTER))
			return super.onKeyUp(keyCode, event);
		else
			return true;
	}
}
