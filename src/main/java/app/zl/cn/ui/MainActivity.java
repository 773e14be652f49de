/*
 * Hosts the main screen in a sliding menu with a left menu, a right secondary menu and a content
 * area. onCreate installs MenuFragment, RightMenuFragment and a HomeFragment, starts an update
 * check and registers for push, recording success or failure through PreferenceHelper.
 * MenuFragment reports picks through selectItem, which swaps the content fragment by position and
 * closes the menus, while action bar items toggle the left or right menu. Activity results are
 * passed on to whatever fragment currently fills the content area.
 */
package app.zl.cn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.zl.cn.R;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.app.UpdateManager;
import app.zl.cn.ui.fragment.DjfgFragment;
import app.zl.cn.ui.fragment.GcsyFragment;
import app.zl.cn.ui.fragment.HomeFragment;
import app.zl.cn.ui.fragment.JlsxFragment;
import app.zl.cn.ui.fragment.MenuFragment;
import app.zl.cn.ui.fragment.QfwyFragment;
import app.zl.cn.ui.fragment.RightMenuFragment;
import app.zl.cn.ui.fragment.jdbgFragment;
import app.zl.cn.util.PreferenceHelper;
import app.zl.cn.view.VideoView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * @ClassName: MainActivity
 * 程序主界面
 */
public class MainActivity extends SlidingFragmentActivity implements
		MenuFragment.SLMenuListOnItemClickListener {
	private SlidingMenu mSlidingMenu;
	/**
	 * mContext and mActivity are both this activity, handed with the application to every content
	 * fragment's constructor.
	 */
	private Context mContext;
	private Activity mActivity;

	@Override
	@SuppressLint({ "NewApi", "NewApi" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;
		setTitle("GovernmentView");

		setContentView(R.layout.frame_content);

		setBehindContentView(R.layout.frame_left_menu);
		mSlidingMenu = getSlidingMenu();
		// LEFT_RIGHT enables both sides; the secondary menu set next is the right one.
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		mSlidingMenu.setSecondaryMenu(R.layout.frame_right_menu);
		mSlidingMenu
				.setSecondaryShadowDrawable(R.drawable.drawer_shadow);
		mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		// Margin touch mode opens a menu only on a swipe from the screen edge, leaving other
		// horizontal gestures to the content.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The home item toggles the left menu (see onOptionsItemSelected), so it must be tappable.
		getActionBar().setHomeButtonEnabled(true);

		// One transaction fills all three containers, so both menus and the first content appear
		// together.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.left_menu, new MenuFragment());
		fragmentTransaction.replace(R.id.right_menu,
				new RightMenuFragment());
		HomeFragment homeFragment = new HomeFragment(BaseApplication.mApplication,
				mContext, mActivity);
		fragmentTransaction.replace(R.id.content, homeFragment);
		fragmentTransaction.commit();

		UpdateManager.getUpdateManager().checkAppUpdate(this, false);

		// The callbacks only record through setNotification whether registration worked, and log
		// the returned data.
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						PreferenceHelper
								.setNotification(getApplicationContext(), true);
						Log.e("+++ register push sucess. token:", "" + data.toString());
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						PreferenceHelper.setNotification(
								getApplicationContext(), false);
						Log.e("+++ register push Fail:", "" + data.toString());
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	@SuppressLint("NewApi") public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as handled and is replaced by the superclass answer only for items not listed
		// here.
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		// Refresh only shows a toast; no content is reloaded.
		case R.id.action_refresh:
			Toast.makeText(getApplicationContext(), R.string.refresh,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.action_person:
			// Toggles the right menu: a second tap while it shows returns to the content.
			if (mSlidingMenu.isSecondaryMenuShowing()) {
				mSlidingMenu.showContent();
			} else {
				mSlidingMenu.showSecondaryMenu();
			}
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The video lists start full screen from this activity, so its result goes on to them.
		getSupportFragmentManager().findFragmentById(R.id.content).onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint({ "NewApi", "NewApi" }) @Override
	public void selectItem(int position, String title) {

		Fragment fragment = null;

		// Positions 0 to 6 follow the menu order; 3 gives jdbgFragment and 5 a VideoView. Any
		// other position leaves fragment null, so only the error is logged and the screen stays as
		// it was.
		switch (position) {
			case 0:
				fragment = new HomeFragment(BaseApplication.mApplication, mContext,
						mActivity);
				break;
			case 1:
				fragment = new GcsyFragment(BaseApplication.mApplication, mContext, mActivity);
				break;
			case 2:
				fragment=new JlsxFragment(BaseApplication.mApplication, mContext, mActivity);
			break;
			case 3:
				fragment = new jdbgFragment(BaseApplication.mApplication, mContext,
						mActivity);
				break;
			case 4:
				fragment = new DjfgFragment(BaseApplication.mApplication, mContext,
						mActivity);
				break;
			case 5:
				fragment = new VideoView(BaseApplication.mApplication, mContext, mActivity);
				break;
			case 6:
				fragment=new QfwyFragment(BaseApplication.mApplication, mContext, mActivity);
				break;
			
		}

		if (fragment != null) {
			// Replacing R.id.content drops the previous content fragment; the new one is what
			// onActivityResult forwards results to from then on.
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content, fragment)
					.commit();

			setTitle(title);

			// Closes whichever menu is open so the newly chosen content is visible.
			mSlidingMenu.showContent();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
}
