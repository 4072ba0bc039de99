package com.cymetor.torero;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * 
 * Activity that shows the score of the game and asks for a name when it is a new record
 *
 */
public class Results extends Activity {
	
	/**Score obtained in the game*/
	private int score;
	
	/**Whether the score enters the records table*/
	private boolean newRecord;
	
	private GameOverDialog god;
	
	private RecordsManagement rm = new RecordsManagement();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		score = getIntent().getIntExtra("score", 0);
		
		god = new GameOverDialog(this);
		god.setScore(Integer.toString(score));
		
		newRecord = rm.isRecord(score, this);
		if (newRecord)
			god.setNewRecord();
		
		Button okButton = (Button) god.findViewById(R.id.okButton);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ok();
			}
		});
		
		god.show();
	}
	
	/**
	 * Saves the record, if there is one, and ends with the score as the result code
	 */
	private void ok() {
		if (newRecord) {
			String name = god.getName();
			// records.txt could not be read back with a row that starts with ';'
			if (name.length() == 0)
				return;
			rm.saveRecord(name, score, this);
		}
		god.dismiss();
		setResult(score);
		finish();
	}
}
