// Stand-in for the Aviary SDK's photo editor activity (outside library): it makes no edit and returns the
// picture it was given (the intent's data), written to the "output" file, as its result (the result's data is
// the output's Uri); RESULT_CANCELED when the picture can't be read or written.
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri output = getIntent().getParcelableExtra("output");
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			OutputStream out = new FileOutputStream(output.getPath());
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
