/*
 * Shows the details of one park in an activity. The park is picked by the required "index" extra,
 * used as a position in AppSettings.mapParks. Every time the activity resumes, onResume looks the
 * park up again and fills the text views through AQuery. It then calls setImage, which loads the
 * park's picture with a placeholder drawn first. setImage reads parkItem and aQuery, so it only
 * works after onResume has set both.
 */
package cn.com.vellera.changshu.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.changshu.entity.ParkItem;
import cn.com.vellera.lib.activity.BaseActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

public class ParkInfo extends BaseActivity {

	private ParkItem parkItem;
	private AQuery aQuery = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_info);
	}

	@Override
	protected void onResume() {
		super.onResume();
		aQuery = new AQuery(this);
		// getExtras() returns null when the intent carries no extras, so starting this activity
		// without "index" ends in a NullPointerException.
		int index = this.getIntent().getExtras().getInt("index");
		System.out.println("index<<<"+index);
		parkItem = AppSettings.mapParks.get(index);
		
		System.out.println("parkItem<<<"+parkItem);
		System.out.println("parkItem name<<<"+parkItem.getParkName());
		System.out.println("parkItem getParkAddr<<<"+parkItem.getParkAddr());
		System.out.println("parkItem getdPriceDay<<<"+parkItem.getdPriceDay());
		System.out.println("parkItem getFreePark<<<"+parkItem.getFreePark());
		aQuery.id(R.id.park_info_mingcheng).text(parkItem.getParkName());
		aQuery.id(R.id.park_info_dizhi).text("地址："+parkItem.getParkAddr());
		aQuery.id(R.id.park_info_baitian).text("白天价格："+parkItem.getdPriceDay());
		aQuery.id(R.id.park_info_wanshang).text("晚上价格："+parkItem.getdPriceNight());
		aQuery.id(R.id.park_info_free).text("空车位："+parkItem.getFreePark()+"个");
		aQuery.id(R.id.park_info_total).text("总车位："+parkItem.getTotalPark()+"个");
		aQuery.id(R.id.park_info_jianjie).text("简介："+parkItem.getDescription());
		this.setImage();
	}
	
	/**
	 * The noimg_loading drawable is rendered into a bitmap so that AQuery can show it as a
	 * placeholder while the remote image is downloading.
	 */
	private void setImage(){
		BitmapAjaxCallback cb = new BitmapAjaxCallback();
		Drawable d = getResources().getDrawable(R.drawable.noimg_loading);
		// A drawable with transparency gets ARGB_8888, which keeps alpha; an opaque one gets
		// RGB_565, which uses 2 bytes per pixel instead of 4.
		Bitmap defaultBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
        d.getIntrinsicHeight(),
        d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		 Canvas canvas = new Canvas(defaultBitmap);
		 // Without setBounds the drawable has empty bounds, so draw would paint nothing into the
		 // bitmap.
		 d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		 d.draw(canvas);

		cb.preset(defaultBitmap).url(parkItem.getImg()).animation(-1).ratio(1);
		// When the park has no image URL, no request is made and the view keeps the image from its
		// layout.
		if (parkItem.getImg() != null) {
			aQuery.id(R.id.park_info_img).image(cb);
		}
	}

}
