package com.cymetor.torero;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 
 * Game Over Dialog
 *
 */
public class GameOverDialog extends Dialog {

    /**Whether the dialog is marked as visible*/
    private boolean visible;
    	
    /**Context*/
    private Context context;
	
    private MediaPlayer mp;
    
    /** Shown text*/
    private String textContent;
	
    /**
	 * Creates a dialog showing the results of the current game and prompts for a name in case of a new record
	 * 
	 * @param _context Current context
     */
    public GameOverDialog(Context _context) {
		super(_context);
		
	    context = _context;
	    
	    // The layout is set here so findViewById works in setScore and setNewRecord.
	    setContentView(R.layout.endgame);
	    setTitle("GAME OVER");
    }
    
    /**
	 * Sets the score scored in current game in the score obtained text box
	 * 
	 * @param _score score obtained in the game
	 */
    public void setScore(String _score) {
		TextView score = (TextView)findViewById(R.id.showScore);
		score.setText(_score);
    }
    
    /**
	 * @return Visibility of the dialog
	 */
    public boolean isVisible() {
    	return visible;
    }    

    /**
	 * Makes the dialog visible or not
	 * 
	 * @param _visible visibility of the dialog
	 */
    public void setVisible(boolean _visible) {
    	visible = _visible;
    }   
    
    /**
	 * Prompts for a name when a new record highscore is reached
	 */
    public void setNewRecord() {
    	findViewById(R.id.newRecord).setVisibility(TextView.VISIBLE);
    	findViewById(R.id.nameEntry).setVisibility(TextView.VISIBLE);
	    ((EditText)findViewById(R.id.nameEntry)).addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Keeps the full new text for afterTextChanged to inspect.
				textContent = s.toString(); //get current content
			}
			//Removes the first character that is not a letter or a digit
    		public void afterTextChanged(Editable arg0)
    		{
    			// The delete calls this watcher again, so every such character goes, wherever it
    			// was typed or pasted.
    			for(int i = 0; i < textContent.length(); i++)
    			{
		    		char c = textContent.charAt(i);
		    		
	    			// Only ASCII letters and digits survive. Spaces, accents and symbols are
	    			// dropped.
	    			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')))
	    			{
		    			arg0.delete(i, i + 1);
		    			break;
	    			}
    			}
    		}
		});
    } 
    
    /**
	 * @return Name of the new high score
	 */
    public String getName() {
    	return ((EditText)findViewById(R.id.nameEntry)).getText().toString();
    }
	   	
    public Dialog onCreateDialog(int id) {
        return this;
    }
    
	/**
	 * Consumes every key except BACK and Enter
	 * 
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes the key, while BACK and ENTER fall through to default handling.
    	if (keyCode != KeyEvent.KEYCODE_BACK
    		&& keyCode != KeyEvent.KEYCODE_ENTER)
    		return true;
    	else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (keyCode != KeyEvent.KEYCODE_BACK
    		&& keyCode != KeyEvent.KEYCODE_ENTER)
    		return true;
    	else return super.onKeyUp(keyCode, event);
    }
    
}
