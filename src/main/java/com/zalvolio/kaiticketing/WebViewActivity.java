/*
 * Builds the payment page URL from the booking code and the payment method in GlobalClass and
 * loads it in a WebView with JavaScript turned on. The WebView keeps each link it is asked to
 * follow inside itself.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvolio.kaiticketing.utility.Constant;
import com.zalvolio.kaiticketing.utility.GlobalClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Payment page of the booking for the chosen payment method.
 */
public class WebViewActivity extends Activity {
	private WebView payment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_webview_payment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();

		String payment_url = null;
		try {
			// Both values are URL-encoded as UTF-8, so spaces or "&" in them can't break the
			// query; for example, "a b" becomes "a+b".
			payment_url = Constant.Code.PaymentPage
					+ "?booking_code=" + URLEncoder.encode(globalVariable.getKodeBooking(), "UTF-8")
					+ "&payment_method=" + URLEncoder.encode(globalVariable.getPaymentMethod(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		payment = (WebView) findViewById(R.id.wv_payment);
		payment.getSettings().setJavaScriptEnabled(true);
		payment.setWebViewClient(new MyBrowser());
		payment.loadUrl(payment_url);
	}

	/**
	 * Loading each requested URL in the same view and returning true keeps navigation inside this
	 * WebView instead of an outside browser.
	 */
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	// the booking is done: back goes home
	@Override
	public void onBackPressed() {
		// finish removes the payment page, so it is not returned to from MainActivity.
		Intent intents = new Intent(this, MainActivity.class);
		startActivity(intents);
		finish();
	}
}
