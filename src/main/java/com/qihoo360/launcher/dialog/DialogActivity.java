/*
 * Base for activities shown as a dialog. onCreate applies the dialog theme, inflates the dialog
 * layout and wires its positive, negative and neutral buttons to this activity as their click
 * listener, so clicks reach the onClick that a concrete subclass supplies.
 */
package com.qihoo360.launcher.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.renrira.launcher.app.whitespot.R;

public abstract class DialogActivity extends Activity implements View.OnClickListener {
	private Button positiveButton;
	private Button neutralButton;
	private Button negativeButton;
	private LinearLayout contentPanel;

	public LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout picks
		// it up.
		setTheme(R.style.DialogActivity);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		initViews();
	}

	private void initViews() {
		positiveButton = (Button) findViewById(R.id.button_positive);
		positiveButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.button_negative);
		negativeButton.setOnClickListener(this);
		neutralButton = (Button) findViewById(R.id.button_neutral);
		neutralButton.setOnClickListener(this);
		contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
