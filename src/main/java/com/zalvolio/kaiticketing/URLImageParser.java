package com.zalvolio.kaiticketing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Html.ImageGetter that hands out an empty placeholder at once and fills it with the image from
 * its URL when the download is done, then lays the TextView out again so the image shows.
 */
public class URLImageParser implements Html.ImageGetter {
	Context c;
	TextView container;

	public URLImageParser(TextView t, Context c) {
		this.c = c;
		this.container = t;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Returned at once with zero-size bounds, so it takes no space until the image arrives.
		URLDrawable urlDrawable = new URLDrawable();
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
		// Starts one background download per image in the HTML.
		asyncTask.execute(source);
		return urlDrawable;
	}

	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			return fetchDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A failed download leaves the placeholder empty and zero-size.
			if (result == null) {
				return;
			}
			// Takes the image's intrinsic pixel size. For example, a 120x80 image gets bounds
			// 0,0,120,80.
			urlDrawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
			urlDrawable.drawable = result;
			// setting the same text again measures the image span with its new bounds
			container.invalidate();
			container.setText(container.getText());
		}

		public Drawable fetchDrawable(String urlString) {
			try {
				InputStream is = new URL(urlString).openStream();
				Drawable drawable = Drawable.createFromStream(is, "src");
				is.close();
				// createFromStream returns null for data it cannot decode. setBounds then throws,
				// and the catch returns null.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			} catch (Exception e) {
				Log.e("URLImageParser", e.toString());
				return null;
			}
		}
	}

	/**
	 * Placeholder returned to Html.fromHtml; draws the downloaded image once it is set.
	 */
	public class URLDrawable extends BitmapDrawable {
		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			// Draws nothing until onPostExecute sets the downloaded image.
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
