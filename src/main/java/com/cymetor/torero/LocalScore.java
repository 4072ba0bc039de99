/*
 * Reads the stored local records and lays them out as a two-column table built in code, one row
 * per record, with the name on the left and the points on the right, both in a custom font loaded
 * from the assets.
 */
package com.cymetor.torero;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * 
 * Activity for the local highscores
 *
 */
public class LocalScore extends Activity {
	
	private Typeface customTypeface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		customTypeface = Typeface.createFromAsset(getAssets(),"numbersfont.ttf");
		
		Resources res = getResources();
		        
		RecordsManagement rm = new RecordsManagement();
		String records[][] = rm.getRecords(this.getApplicationContext());
				
		TableLayout table = new TableLayout(this);
		table.setStretchAllColumns(true);
		
		// The row count comes from getLength on the records object, while records[0] holds the
		// names and records[1] the points, both read at the same index i.
		for (int i=0; i < rm.getLength(); i++)
		{
			TableRow row = new TableRow(this);
			
			TextView nombre = new TextView(this);
			TextView puntos = new TextView(this);
			
			row.addView(nombre);
			row.addView(puntos);
						
			table.addView(row);

			nombre.setText(records[0][i]);
			nombre.setPadding(10,10,0,0);
			nombre.setTypeface(customTypeface);
            
			// The score gets the localized points label appended after a space.
			puntos.setText(records[1][i] + " " + res.getText(R.string.points));
			puntos.setPadding(0,10,10,0);
			puntos.setGravity(Gravity.RIGHT);
			puntos.setTypeface(customTypeface);
		}
		
		// The table itself becomes the whole content view, so no layout resource is inflated.
		setContentView(table);
	}
	
	/**
	 * Called by the system when the device configuration changes while your activity is running
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
