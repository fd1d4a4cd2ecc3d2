/*
 * Lets the user pick a date in a slider dialog and shows the result in a label. The button's click
 * calls showDialog with id 0, and the activity's dialog management then calls onCreateDialog. That
 * builds a DefaultDateSlider from the current Calendar and mDateSetListener, and the slider hands
 * the chosen date to that listener, which rewrites the label.
 */
package com.talrimex.android.indonesia.dateslider;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;

import java.util.Calendar;

public class MinimalDemo extends Activity {
	
	private TextView dateText;
	static final int DEFAULTDATESELECTOR_ID = 0; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_main);
		dateText = (TextView) findViewById(R.id.selectedDateLabel);

		final Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);
		defaultButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DEFAULTDATESELECTOR_ID);
			}
		});

	}

	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		// Writes the prefix and a line break, then the day of month, full month name and year, all
		// taken from the same Calendar.
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// update the dateText view with the corresponding date
			MinimalDemo.this.dateText.setText(String.format(
					"The chosen date:%n" + "%te. %tB %tY", selectedDate,
					selectedDate, selectedDate));
		}
	};

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		final Calendar c = Calendar.getInstance();

		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			dialog = new DefaultDateSlider(this, mDateSetListener, c);
			break;
		default:
			// Any other id gets no dialog.
			dialog = null;
			break;
		}

		return dialog;
	}

}
