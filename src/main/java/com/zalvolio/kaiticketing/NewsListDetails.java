/*
 * Displays one news item: the title extra goes into a text view, and the full-text extra is
 * rendered as HTML in a WebView with zoom. Both extras are put by NewsList and must be present.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class NewsListDetails extends Activity{
	Intent intent;
	TextView tv_news_detail_subject,tv_news_detail_date_publish;
	WebView wv_news_detail_body;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		intent = getIntent();
		tv_news_detail_subject = (TextView)findViewById(R.id.tv_news_detail_subject);
		tv_news_detail_subject.setText(intent.getStringExtra("title_").toString());
		wv_news_detail_body = (WebView) findViewById(R.id.wv_news_detail_body);
		// JavaScript stays off, so any scripts in the news HTML do not run.
		wv_news_detail_body.getSettings().setJavaScriptEnabled(false);
		wv_news_detail_body.getSettings().setBuiltInZoomControls(true);
		wv_news_detail_body.getSettings().setSupportZoom(true);
		// A null base URL means the HTML is loaded as given, decoded as UTF-8.
		wv_news_detail_body.loadDataWithBaseURL(null,intent.getStringExtra("full_text_").toString(), "text/html", "UTF-8", null);
	}
}
