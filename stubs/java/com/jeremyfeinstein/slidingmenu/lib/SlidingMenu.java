/*
 * Stand-in for the sliding menu library: a FrameLayout holding a left menu, a right (secondary)
 * menu and the content above them. Showing a menu slides the content aside; a horizontal drag
 * from a screen edge (TOUCHMODE_MARGIN) opens that side's menu, and a tap on the moved content
 * closes it again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mMenu, mSecondaryMenu, mContent;
	private final float mMargin;
	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private Drawable mShadow, mSecondaryShadow;
	private float mDownX, mDownY;
	private int mDragFrom = -1;
	// mDragFrom for a tap on the moved content, which closes the menu
	private static final int CLOSE = 3;

	public SlidingMenu(Context context) {
		super(context);
		mMargin = 48 * context.getResources().getDisplayMetrics().density;
		mMenu = addFrame(context, Gravity.LEFT);
		mSecondaryMenu = addFrame(context, Gravity.RIGHT);
		mContent = addFrame(context, Gravity.LEFT);
		mContent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		showContent();
	}

	private FrameLayout addFrame(Context context, int gravity) {
		FrameLayout frame = new FrameLayout(context);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return frame;
	}

	public FrameLayout getContent() {
		return mContent;
	}

	public FrameLayout getMenu() {
		return mMenu;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	/** Drawn beside the content's edge while the left menu shows. */
	public void setShadowDrawable(int res) {
		mShadow = getResources().getDrawable(res);
	}

	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadow = getResources().getDrawable(res);
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
	}

	/** The menus are the screen width less this offset wide. */
	public void setBehindOffsetRes(int res) {
		int width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(res);
		mMenu.getLayoutParams().width = width;
		mSecondaryMenu.getLayoutParams().width = width;
		requestLayout();
	}

	/** The menu fades while it slides; here it appears at once, so there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	private int menuWidth(FrameLayout menu) {
		int width = menu.getLayoutParams().width;
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Switches at once here, whereas the library slides the menu in with an animation.
	 */
	public void showMenu() {
		mSecondaryMenu.setVisibility(INVISIBLE);
		mMenu.setVisibility(VISIBLE);
		mContent.setTranslationX(menuWidth(mMenu));
	}

	public void showSecondaryMenu() {
		mMenu.setVisibility(INVISIBLE);
		mSecondaryMenu.setVisibility(VISIBLE);
		mContent.setTranslationX(-menuWidth(mSecondaryMenu));
	}

	public void showContent() {
		mMenu.setVisibility(INVISIBLE);
		mSecondaryMenu.setVisibility(INVISIBLE);
		mContent.setTranslationX(0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) mContent.getTranslationX();
		Drawable shadow = left > 0 ? mShadow : left < 0 ? mSecondaryShadow : null;
		if (shadow != null) {
			int edge = left > 0 ? left - mShadowWidth : getWidth() + left;
			shadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	/**
	 * True only for the left menu here, whereas the library's isMenuShowing is also true while the
	 * secondary menu shows.
	 */
	public boolean isMenuShowing() {
		return mMenu.getVisibility() == VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing() || isSecondaryMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private boolean isOverContent(float x) {
		float left = mContent.getTranslationX();
		return x >= left && x <= left + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragFrom = -1;
			if ((isMenuShowing() || isSecondaryMenuShowing()) && isOverContent(mDownX)) {
				mDragFrom = CLOSE;
				return true;
			}
			if (mTouchMode == TOUCHMODE_NONE) {
				return false;
			}
			boolean anywhere = mTouchMode == TOUCHMODE_FULLSCREEN;
			if ((anywhere || mDownX < mMargin) && mMode != RIGHT) {
				mDragFrom = LEFT;
			} else if ((anywhere || mDownX > getWidth() - mMargin) && mMode != LEFT) {
				mDragFrom = RIGHT;
			}
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mDragFrom >= 0) {
			float dx = ev.getX() - mDownX;
			return Math.abs(dx) > Math.abs(ev.getY() - mDownY) && Math.abs(dx) > mMargin / 4;
		}
		return false;
	}

	/**
	 * The content does not follow the finger here, and a menu opens only on release past 48dp,
	 * whereas the library drags the content live.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			return mDragFrom >= 0;
		}
		if (action == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (mDragFrom == CLOSE) {
				showContent();
			} else if (mDragFrom == LEFT && dx > mMargin) {
				showMenu();
			} else if (mDragFrom == RIGHT && dx < -mMargin) {
				showSecondaryMenu();
			}
			mDragFrom = -1;
		}
		return true;
	}
}
