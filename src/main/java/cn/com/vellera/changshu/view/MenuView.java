/*
 * A RelativeLayout that plays a press animation when touched. Both constructors load the down and
 * up animations from resources, and onTouchEvent starts the down one when a finger lands and the
 * up one when it lifts.
 */
package cn.com.vellera.changshu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.com.vellera.changshu.R;

public class MenuView extends RelativeLayout {
	private int vWidth, vHeight;
	private Animation animation_up;
	private Animation animation_down;
	private boolean isReduce = false;
	private boolean isRecover = false;
	/**
	 * Held scale factor for a shrink effect; the shown touch handling reads it nowhere, as the
	 * scaling comes from the loaded animation resources.
	 */
	private float minScal = 0.85f;
	public MenuView(Context context) {
		super(context);
		initAnim(context);
	}
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnim(context);
	}
	
	private void initAnim(Context context){
		animation_up = AnimationUtils.loadAnimation(context, R.anim.menu_up);
		animation_down = AnimationUtils.loadAnimation(context, R.anim.menu_down);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	 
	private void initi(){
		// Content size is the view size minus padding on each side, so it is only meaningful after
		// layout has given the view a size.
		vWidth = this.getWidth() - getPaddingLeft() - getPaddingRight();
		vHeight = this.getHeight() - getPaddingTop() - getPaddingBottom();
		Log.i("vWidth + vWidth", vWidth + " " + vHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {//自定义一个事件监听
		super.onTouchEvent(event);
		// Masking strips the pointer index bits, so a multi-touch action still compares equal to
		// the plain constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.i("ACTION_DOWN", "ACTION_DOWN");
			this.startAnimation(animation_down);
			break;

		case MotionEvent.ACTION_UP:
			Log.i("ACTION_UP", "ACTION_UP");
			this.startAnimation(animation_up);
			break;

		}
		// Returning true claims the gesture; without it the view would not receive the later
		// ACTION_UP and the up animation would never play.
		return true;
	}
}
