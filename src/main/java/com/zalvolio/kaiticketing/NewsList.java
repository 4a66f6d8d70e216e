/*
 * Fetches news items from the server and lists each one's title and intro. Tapping an item opens
 * NewsListDetails with its title and full text. A progress dialog is shown before the request and
 * dismissed in the callback on both success and failure. Items are added to the adapter one at a
 * time as the "result" array is read.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.utility.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsList extends Activity {
	private AQuery aq;
	Intent intent;
	/**
	 * Shown in onCreate before the request starts and dismissed only in the request callback.
	 */
	ProgressDialog loading;
	public ListView listView;
	public ItemAdapter adapterList;
	JSONArray newsItems = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_header);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aq = new AQuery(getApplicationContext());
		intent = getIntent();
		listView = (ListView) findViewById(R.id.listNews);
		listView.setFadingEdgeLength(0);
		// The adapter starts empty and is filled later by the callback, so the list shows nothing
		// until the reply arrives.
		adapterList = new ItemAdapter(getApplicationContext());
		listView.setAdapter(adapterList);
		loading = new ProgressDialog(NewsList.this);
		loading.setMessage(getResources().getString(R.string.isi_loading));
		loading.setCanceledOnTouchOutside(false);
		loading.show();
		doPost();
	}
	private void doPost(){
		String FULL_URL_POST = Constant.Code.GetNews;
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("key","YOUR_API_KEY");
        params.put("device", "oma-andro");		
        aq.ajax(FULL_URL_POST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
        	
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null reply makes json.toString() throw. The catch turns this, like any missing
				// key, into the "news failed" toast.
				try {
					Log.i("========json=========", json.toString());
					JSONObject jsonObj = new JSONObject(json.toString());
			        newsItems = jsonObj.getJSONArray("result");			 
			        JSONObject c;
			        for (int j = 0; j < newsItems.length(); j++) {
			           c = newsItems.getJSONObject(j);				
			   		   String judul = c.getString("title");
			   		   String intro = c.getString("intro_text");
			   		   String full = c.getString("full_text");
			           Log.i("========hasil=========", judul);
			   		   // Items parsed before a failing entry stay in the list, because the adapter
			   		   // is updated inside the loop.
			   		   adapterList.add(new MenuItemSlide(judul, intro, full));
				    }
				} catch (Exception e) {
					Toast toast = Toast.makeText(aq.getContext(), getResources().getString(R.string.pengambilan_data_news_gagal), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
				// This runs after both the try and the catch, so the dialog closes whether parsing
				// succeeded or not.
				loading.dismiss();
			}
		  });
	}
	@Override
	public void onBackPressed() {
		Intent intents = new Intent(NewsList.this,MainActivity.class);
		startActivity(intents);
		finish();
	}
	/**
	 * Holds one news entry: title, intro text (HTML shown in the list) and full text (passed on to
	 * the detail screen).
	 */
	private class MenuItemSlide {
		public String judul_,intro_,full_;

		public MenuItemSlide(String judul_, String intro_,
				String full_) {
			this.judul_ = judul_;
			this.intro_ = intro_;
			this.full_ = full_;
		}
	}
	public class ItemAdapter extends ArrayAdapter<MenuItemSlide> {

		public ItemAdapter(Context context) {
			// The resource id is 0 because getView inflates its own row layout and never uses the
			// adapter's default one.
			super(context, 0);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				// Recycled rows skip inflation. Their text and click listener are reset below, so
				// each row always reflects its current position.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_news_header,null);
			}
			TextView Intros = (TextView) convertView.findViewById(R.id.txtmenu);
			TextView Judul = (TextView) convertView.findViewById(R.id.txt_pubdate_list_news_header);			
			Judul.setText(getItem(position).judul_);
			Intros.setText(Html.fromHtml(getItem(position).intro_));	
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsList.this,NewsListDetails.class);
					intent.putExtra("title_",getItem(position).judul_);
					intent.putExtra("full_text_",getItem(position).full_);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} 
			});
			// The slide-in animation runs every time a row is bound, including rows recycled while
			// scrolling.
			Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.push_left_in);
			convertView.startAnimation(animation);
			return convertView;
		}
	}
}
