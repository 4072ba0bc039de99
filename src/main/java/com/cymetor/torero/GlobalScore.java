package com.cymetor.torero;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * Activity that sends the score to the global ranking server and shows the ranking it answers
 *
 */
public class GlobalScore extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.score);
		
		// Leaving this screen shows the local scores.
		setResult(RESULT_OK);
		
		TextView ranking = new TextView(this);
		ranking.setTypeface(Typeface.createFromAsset(getAssets(), "numbersfont.ttf"));
		try {
			// The server answers the ranking as pieces separated by '*', shown one to a line.
			ranking.setText(Parse.DatosEnFilas(upload(getIntent().getIntExtra("score", 0))));
		} catch (IOException e) {
			e.printStackTrace();
			ranking.setText("The global ranking can't be reached now. Try again later.");
		}
		((ScrollView) findViewById(R.id.ScrollView02)).addView(ranking);
	}
	
	/**
	 * Sends the score to the ranking server
	 * 
	 * @param _score score obtained in the game
	 * @return the server's answer
	 */
	private String upload(int _score) throws IOException {
		URL url = new URL(getResources().getString(R.string.ranking_server) + "?score=" + _score);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer answer = new StringBuffer("");
			int ch;
			while ((ch = reader.read()) != -1) {
				answer.append((char) ch);
			}
			reader.close();
			return answer.toString();
		} finally {
			connection.disconnect();
		}
	}
}
