/*
 * An EditText that keeps only ASCII letters and digits. A text watcher strips any other character
 * after each change. Separately, key releases pass only digit, letter, delete and shift keys on to
 * the normal key-down handling.
 */
package com.cymetor.torero;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class RecordEditText extends EditText{

	private String textContent;
	private Context context;
	
	private RecordEditText ret = this;

	public RecordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// Android calls onTextChanged before afterTextChanged for the same edit, so textContent
		// already holds the text that the loop below scans.
		addTextChangedListener(new TextWatcher() {

			// The delete calls this watcher again, so every character that is not alphanumeric
			// goes, at any length and wherever it was typed or pasted.
			public void afterTextChanged(Editable s) {
				// borra el primer caracter que no es alfanumerico
				for(int i = 0; i < textContent.length(); i++)
				{
					char c = textContent.charAt(i);
					
					if((((c < 'a' || c > 'z') && (c  < 'A' || c > 'Z')) && (c  < '0' || c > '9')))
					{
						s.delete(i, i + 1);
						break;
					}
					
					
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textContent = s.toString();
				
			}
			
		});
	}

	/**
	 * Returning false means no key press is applied on the way down; onKeyUp decides which keys
	 * reach the editor.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Allowed keys are replayed through the parent's key-down handler on release, so a letter
		// is typed when the key is let go. Any other key returns false and is not typed.
		if((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)
			return super.onKeyDown(keyCode, event);
		
		return false;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
