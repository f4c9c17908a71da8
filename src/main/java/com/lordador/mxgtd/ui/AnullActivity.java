/*
 * An activity that adds nothing beyond the base onCreate.
 */
package com.lordador.mxgtd.ui;

import android.app.Activity;
import android.os.Bundle;

public class AnullActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
