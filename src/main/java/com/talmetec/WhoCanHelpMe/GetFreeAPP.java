/*
 * Shows a static screen from a layout resource under a fixed, hard-coded title.
 */
package com.talmetec.WhoCanHelpMe;

import android.app.Activity;
import android.os.Bundle;

public class GetFreeAPP extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.getfreeapp);
        this.setTitle("Bluefern Studio Activity");
	}

}
