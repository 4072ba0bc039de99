package com.cymetor.torero;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * 
 * Activity that asks whether to upload the score to the global ranking
 *
 */
public class GlobalResults extends Activity {
	
	/**Score obtained in the game*/
	private int score;
	
	private UploadResultDialog urd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		score = getIntent().getIntExtra("score", 0);
		
		urd = new UploadResultDialog(this);
		
		// The score as result makes Game start GlobalScore; RESULT_OK makes it show the local
		// scores.
		Button uploadButton = (Button) urd.findViewById(R.id.uploadButton);
		uploadButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				end(score);
			}
		});
		
		Button cancelButton = (Button) urd.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				end(RESULT_OK);
			}
		});
		
		urd.show();
	}
	
	private void end(int _resultCode) {
		urd.dismiss();
		setResult(_resultCode);
		finish();
	}
}
