/*
 * Fetches an RSS feed, turns each item into a NewsEntity and lists the items with a thumbnail, a
 * title and a trimmed publish date; tapping a row opens MenuNewsDetail for that item. onCreate
 * prepares a cancellable progress dialog and calls getXML, which starts an AQuery request that
 * later calls newsCallBack by name. The callback builds the list and attaches a NewsListAdapter,
 * which shares the activity's AQuery for loading images.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.zalvolio.kaiticketing.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MenuNewsHeader extends Activity {
	private ArrayList<NewsEntity> mListNews = null;
	ListView contentlist;
	AQuery aq;
	View thisView;
	ProgressDialog progDailog;
	NewsListAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_header);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		contentlist = (ListView) findViewById(R.id.listNews);
		aq = new AQuery(this);
		progDailog = new ProgressDialog(this);
		progDailog.setIndeterminate(true);
		progDailog.setCancelable(true);
		progDailog.setInverseBackgroundForced(false);
		progDailog.setCanceledOnTouchOutside(true);
		progDailog.setMessage("Mohon Tunggu...");
		
		getXML();
	}

	public ArrayList<NewsEntity> getDummyData() {
		ArrayList<NewsEntity> thisListNews = new ArrayList<NewsEntity>();
		NewsEntity thisNews = new NewsEntity();
		thisNews.setSubject("test");
		thisNews.setBody("body");
		thisNews.setDatePublish("date");
		thisListNews.add(thisNews);
		return thisListNews;
	}
	
	public void getXML(){
		String url = "http://www.sentrajakarta.com/index.php/rss?format=feed";
		// AQuery finds the callback by reflection from this string, so renaming newsCallBack or
		// changing its (String, XmlDom, AjaxStatus) parameters breaks the link without any compile
		// error.
		aq.progress(progDailog).ajax(url, XmlDom.class, this,
				"newsCallBack");
	}
	public void newsCallBack(String url, XmlDom xml, AjaxStatus status){
		String body;
		// The list is replaced before the null check, so a failed fetch leaves an empty list and
		// no adapter is set on the ListView.
		this.mListNews = new ArrayList<NewsEntity>();
		if (xml == null) {
			return;
		}

		List<XmlDom> entries = xml.tags("item");
		for (XmlDom entry : entries) {
			NewsEntity thisNews = new NewsEntity();
			String src = "";
			body = entry.text("description");

			// First image in the description serves as the thumbnail
			Document doc = Jsoup.parse(body);
			// Only the first img in the description's HTML is used; items without one keep an
			// empty image source.
			Element img = doc.body().select("img").first();
			if (img != null) {
				src = img.attr("src");
			}

			thisNews.setSubject(entry.text("title"));
			thisNews.setImageSrc(src);
			thisNews.setBody(body);
			thisNews.setDatePublish(entry.text("pubDate"));
			mListNews.add(thisNews);
		}
		
		adapter = new NewsListAdapter(this, mListNews);
		contentlist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private class NewsListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<NewsEntity> mList;

		public NewsListAdapter(Context context,
				ArrayList<NewsEntity> mListNews) {
			this.mContext = context;
			this.mList = mListNews;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View gridView;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			
			final String subject = mList.get(position).getSubject();
			final String datePublish = mList.get(position).getDatePublish();
			final String body = mList.get(position).getBody();
			String imageSrc = mList.get(position).getImageSrc();
			// Drops the first five and the last five characters of pubDate; for a 31-character
			// value, characters 5 through 25 are kept. Values shorter than 10 characters make
			// substring throw.
			final String formatPubDate = datePublish.substring(5, datePublish.length() - 5);
			// Rows are inflated only when no recycled view is offered; the ViewHolder stored as
			// the tag keeps the child lookups so they are not repeated on reuse.
			if (convertView == null) {

				gridView = new View(mContext);

				gridView = inflater.inflate(R.layout.list_news_header, null);
				final ViewHolder holder = new ViewHolder();

				holder.Subject = (TextView) gridView
						.findViewById(R.id.txtmenu);

				holder.datePublish = (TextView) gridView
						.findViewById(R.id.txt_pubdate_list_news_header);

				holder.imgNews = (ImageView) gridView
						.findViewById(R.id.img_list_news_header);

				gridView.setTag(holder);

			} 
			else {
				gridView = convertView;
			}

			final ViewHolder holder = (ViewHolder) gridView.getTag();
			
			holder.Subject.setText(subject);
			holder.datePublish.setText(formatPubDate);
			
			// Loads the thumbnail with memory and file caching, no target width, and
			// black_transparent as the fallback image.
			aq.id(holder.imgNews).image(imageSrc, true, true, 0,R.drawable.black_transparent);
			
			// The listener is set again on each bind, so a recycled row opens the item now at this
			// position and not the one it first showed.
			gridView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(MenuNewsHeader.this,
							MenuNewsDetail.class);
					intent.putExtra("subject", subject);
					intent.putExtra("body", body);
					intent.putExtra("datePublish", formatPubDate);
					// SINGLE_TOP reuses a MenuNewsDetail that is already at the top of the task
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MenuNewsHeader.this.startActivity(intent);

				}

			});

			return gridView;

		}

		@Override
		public int getCount() {
			// Counts the activity's mListNews, which is the same list handed to this adapter in
			// newsCallBack.
			return mListNews.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	static class ViewHolder {
		public TextView Subject;
		public StringBuilder textBuilder = new StringBuilder();
		public TextView datePublish;
		public ImageView imgNews;
	}
}
