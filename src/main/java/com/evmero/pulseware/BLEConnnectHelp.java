/*
 * Shows a static connection help page, opened from the help link on the device list, and its title
 * back button simply closes it.
 */
package com.evmero.pulseware;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evmero.pulsewave.R;

public class BLEConnnectHelp extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bleconnect_help);
		super.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
