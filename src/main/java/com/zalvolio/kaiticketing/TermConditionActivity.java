package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Booking terms, opened from BookingInfo; the text is the term_condition_isi string. Back closes
 * it and returns to BookingInfo.
 */
public class TermConditionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_term_condition);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onBackPressed() {
		// Only finishes, so the BookingInfo underneath shows again as it was.
		finish();
	}
}
