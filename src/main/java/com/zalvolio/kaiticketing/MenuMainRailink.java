/*
 * Shows a four-button menu whose image buttons open booking search, booking-code search, the saved
 * booking-code list and an about screen, each with the same slide transition. Before the clicks
 * are wired, onCreate reads the display density and, for medium density, the exact pixel height.
 * It then writes one fixed pixel height into the layout parameters of all four buttons. Back does
 * not simply pop this screen: it starts MainActivity and then finishes this activity.
 */
package com.zalvolio.kaiticketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MenuMainRailink extends Activity{
	final Context context = this;
	
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_railink);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // All four lookups expect the ids to exist in activity_railink; a missing one gives null,
        // and the later getLayoutParams call on it throws.
        ImageView btn_book_railink = (ImageView)findViewById(R.id.buttonBookingRailink);
        ImageView btn_code_railink = (ImageView)findViewById(R.id.buttonBookingCodeRailink);
        ImageView btn_history_railink = (ImageView)findViewById(R.id.buttonHistoryRailink);
        ImageView btn_info_railink = (ImageView)findViewById(R.id.buttonInfoRailink);        
        
		// Button heights in pixels, chosen per screen density
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills metrics with the default display's density bucket and pixel size, and these two
		// values pick the button height below.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only the four listed density buckets are handled; any other bucket matches no case, so
		// the heights from the XML layout stay as they are.
		switch(metrics.densityDpi){
			case DisplayMetrics.DENSITY_LOW:
				Log.e("SIZE SCREEN HEIGHT", String.valueOf(metrics.heightPixels));
	        	Log.e("DENSITY", "LOW");
	        	// The cast requires each button's parent to be a LinearLayout, otherwise it throws
	        	// ClassCastException. Changing the params object in place during onCreate takes
	        	// effect because the first layout pass has not run yet; the same change made later
	        	// would also need requestLayout.
	        	LinearLayout.LayoutParams paramsm = (LinearLayout.LayoutParams)btn_book_railink.getLayoutParams();
	        	paramsm.height = 48;
	        	
	        	LinearLayout.LayoutParams paramsm3 = (LinearLayout.LayoutParams)btn_code_railink.getLayoutParams();
	        	paramsm3.height = 48;

	        	LinearLayout.LayoutParams paramsm4 = (LinearLayout.LayoutParams)btn_history_railink.getLayoutParams();
	        	paramsm4.height = 48;

	        	LinearLayout.LayoutParams paramsm5 = (LinearLayout.LayoutParams)btn_info_railink.getLayoutParams();
	        	paramsm5.height = 48; 
			break;
			case DisplayMetrics.DENSITY_MEDIUM:
				int heightS = metrics.heightPixels;
				Log.e("SIZE SCREEN HEIGHT", String.valueOf(heightS));
				Log.e("DENSITY", "MEDIUM");
				// Medium density picks by exact screen height: 976 pixels gives 160-pixel buttons,
				// 1232 gives 220, and any other height, even one pixel off, falls back to 80.
				if(heightS == 976){
		        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btn_book_railink.getLayoutParams();
		        	params.height = 160;
		        
		        	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)btn_code_railink.getLayoutParams();
		        	params3.height = 160;

		        	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)btn_history_railink.getLayoutParams();
		        	params4.height = 160;

		        	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)btn_info_railink.getLayoutParams();
		        	params5.height = 160;
				}
				else if (heightS == 1232){
		        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btn_book_railink.getLayoutParams();
		        	params.height = 220;
		        
		        	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)btn_code_railink.getLayoutParams();
		        	params3.height = 220;

		        	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)btn_history_railink.getLayoutParams();
		        	params4.height = 220;

		        	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)btn_info_railink.getLayoutParams();
		        	params5.height = 220;
				}
				else{
		        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btn_book_railink.getLayoutParams();
		        	params.height = 80;
		        
		        	LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)btn_code_railink.getLayoutParams();
		        	params3.height = 80;

		        	LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)btn_history_railink.getLayoutParams();
		        	params4.height = 80;

		        	LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)btn_info_railink.getLayoutParams();
		        	params5.height = 80;
				}
	        break;
			case DisplayMetrics.DENSITY_HIGH:
	        	Log.e("SIZE SCREEN HEIGHT", String.valueOf(metrics.heightPixels));
	        	Log.e("DENSITY", "HIGH");
	        	LinearLayout.LayoutParams seveninc = (LinearLayout.LayoutParams)btn_book_railink.getLayoutParams();
	        	seveninc.height = 140;
	        	
	        	LinearLayout.LayoutParams seveninc3 = (LinearLayout.LayoutParams)btn_code_railink.getLayoutParams();
	        	seveninc3.height = 140;

	        	LinearLayout.LayoutParams seveninc4 = (LinearLayout.LayoutParams)btn_history_railink.getLayoutParams();
	        	seveninc4.height = 140;

	        	LinearLayout.LayoutParams seveninc5 = (LinearLayout.LayoutParams)btn_info_railink.getLayoutParams();
	        	seveninc5.height = 140;
	        break;
			// Extra-high density uses 220 pixels, the same as the 1232-pixel medium-density case.
			case DisplayMetrics.DENSITY_XHIGH:
	        	LinearLayout.LayoutParams teninc = (LinearLayout.LayoutParams)btn_book_railink.getLayoutParams();
	        	teninc.height = 220;
	        	
	        	LinearLayout.LayoutParams teninc3 = (LinearLayout.LayoutParams)btn_code_railink.getLayoutParams();
	        	teninc3.height = 220;

	        	LinearLayout.LayoutParams teninc4 = (LinearLayout.LayoutParams)btn_history_railink.getLayoutParams();
	        	teninc4.height = 220;

	        	LinearLayout.LayoutParams teninc5 = (LinearLayout.LayoutParams)btn_info_railink.getLayoutParams();
	        	teninc5.height = 220;
	        break;
		}
        		
		// Each handler starts its target screen and then calls overridePendingTransition, which
		// must follow startActivity to replace the default animation for that launch.
		btn_book_railink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(MenuMainRailink.this,MenuBookingSearch.class);
				startActivity(intents);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}		
		});
		
		btn_code_railink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(MenuMainRailink.this,BookingCodeSearch.class);
				startActivity(intents);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}		
		});
		
		btn_history_railink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(MenuMainRailink.this, BookingCodeList.class);
		        // With CLEAR_TOP, if BookingCodeList is already in the task, the activities above
		        // it are cleared rather than a second copy being stacked on top.
		        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        // Launched for a result with request code 0, but this class does not override
		        // onActivityResult, so any result is left to the default Activity handling.
		        startActivityForResult(newIntent, 0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}		
		});
		
		btn_info_railink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(MenuMainRailink.this,MenuAbout.class);
				startActivity(intents);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}		
		});
    }
	
    /**
     * Replaces the default back behaviour: a fresh MainActivity is started with the same slide
     * animation, then finish removes this menu so the user does not come back to it from there.
     */
    public void onBackPressed(){
   	 	Intent intents = new Intent(this,MainActivity.class);
		 startActivity(intents);	
		 overridePendingTransition(R.anim.right_in, R.anim.left_out);
		 finish();
    }
}
