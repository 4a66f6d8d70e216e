/*
 * Shows one news item passed in the launching intent's extras. The subject and publish date go
 * into text views, and the HTML body is altered, passed through Jsoup's relaxed whitelist and
 * rendered in a WebView.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class MenuNewsDetail extends Activity {
	WebView wv_news_detail_body;
	TextView tv_news_detail_subject, tv_news_detail_date_publish;
	String subject = "";
	String body = "";
	String datePublish = "";
	String newString;
	String newString2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle extras = getIntent().getExtras();
		// The extras bundle must be present and must contain body; a missing bundle or body throws
		// NullPointerException here or on the replace below.
		this.subject = extras.getString("subject");
		this.body = extras.getString("body");
		this.newString = this.body.replace("Zemanta","");
		// Two line breaks are added after every closing anchor before cleaning; Jsoup.clean then
		// drops elements and attributes outside the relaxed whitelist, such as script tags.
		this.newString2 = Jsoup.clean(this.newString.replace("</a>","</a><br/><br/>"), Whitelist.relaxed());
		this.datePublish = extras.getString("datePublish");
		
		tv_news_detail_subject = (TextView) findViewById(R.id.tv_news_detail_subject);
		tv_news_detail_subject.setText(this.subject);
		tv_news_detail_date_publish = (TextView) findViewById(R.id.tv_news_detail_date_publish);
		tv_news_detail_date_publish.setText(this.datePublish);
		
		wv_news_detail_body = (WebView) findViewById(R.id.wv_news_detail_body);
		wv_news_detail_body.getSettings().setJavaScriptEnabled(true);
		wv_news_detail_body.getSettings().setBuiltInZoomControls(true);
		wv_news_detail_body.getSettings().setUseWideViewPort(true);
		wv_news_detail_body.getSettings().setLoadWithOverviewMode(true);
		wv_news_detail_body.getSettings().setSupportZoom(true);
		// With a null base URL, relative links and image paths in the body have nothing to resolve
		// against.
		wv_news_detail_body.loadDataWithBaseURL(null, newString2, "text/html", "UTF-8", null);
		Log.i("newString2",newString2);
		
	}

	
}
