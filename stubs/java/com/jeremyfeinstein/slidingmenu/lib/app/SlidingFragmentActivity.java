/*
 * Stand-in for the sliding menu library's activity: its content view is a SlidingMenu whose
 * content gets the activity's layout and whose left menu gets the behind view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.getContent().removeAllViews();
		getLayoutInflater().inflate(layoutResID, mSlidingMenu.getContent(), true);
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.getContent().removeAllViews();
		mSlidingMenu.getContent().addView(view);
	}

	/**
	 * Calling this is optional here, whereas the library throws after onCreate if this was not
	 * called in it.
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.getMenu().removeAllViews();
		getLayoutInflater().inflate(layoutResID, mSlidingMenu.getMenu(), true);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
