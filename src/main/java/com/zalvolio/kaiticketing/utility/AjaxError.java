package com.zalvolio.kaiticketing.utility;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.zalvolio.kaiticketing.R;

/** The toast that a screen shows for a failed AQuery request, by its status code; other codes show nothing. */
public class AjaxError {

	public static void show(AQuery aq, AjaxStatus status, int duration) {
		Context context = aq.getContext();
		switch (status.getCode()) {
		case AjaxStatus.NETWORK: Toast.makeText(context, "NETWORK" + status.getCode(), duration).show(); break;
		case AjaxStatus.AUTH_ERROR: Toast.makeText(context, "AUTH_ERROR" + status.getCode(), duration).show(); break;
		case AjaxStatus.NETWORK_ERROR: Toast.makeText(context, context.getString(R.string.network_error), duration).show(); break;
		case AjaxStatus.TRANSFORM_ERROR: Toast.makeText(context, context.getString(R.string.transform_error), duration).show(); break;
		default:
		break;
		}
	}
}
