// Stand-in for SlidingMenu: holds the activity's content and a menu beside it; the menu is shown over
// the content (leaving the behind offset free) by showMenu/toggle and hidden by showContent.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mContent;
	private final View mScrim;
	private final FrameLayout mMenu;
	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// While the menu shows, a tap on the content left free beside it closes the menu.
		mScrim = new View(context);
		mScrim.setVisibility(GONE);
		mScrim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(mScrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenu = new FrameLayout(context);
		mMenu.setClickable(true);
		mMenu.setVisibility(GONE);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		layoutMenu();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	/** Moves the activity's content view into this view, which takes its place (SLIDING_CONTENT). */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mContent.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenu, true);
	}

	public void showMenu() {
		mScrim.setVisibility(VISIBLE);
		mMenu.setVisibility(VISIBLE);
	}

	public void showContent() {
		mMenu.setVisibility(GONE);
		mScrim.setVisibility(GONE);
	}

	public void toggle() {
		if (mMenu.getVisibility() == VISIBLE) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void layoutMenu() {
		LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
		lp.gravity = mMode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		lp.leftMargin = mMode == LEFT ? 0 : mBehindOffset;
		lp.rightMargin = mMode == LEFT ? mBehindOffset : 0;
		mMenu.setLayoutParams(lp);
	}
}
