/*
 * A singleton that lays an image from the assets over an activity's content and pays coins through
 * a callback when the player takes it. show stores the callback and the drag flag, then on the UI
 * thread either adds a new image view with the gravity for the chosen slot, or clears an existing
 * view's drag offset and moves it there. The touch listener records the finger's raw position on
 * down and, while dragging is allowed, moves the view by translation once the finger passes the
 * touch slop. On up it takes the prize only if no drag happened. Taking reads the coin count,
 * calls back and removes the view; destroy also removes it and clears the singleton.
 */
package com.zennoza.promote.prize;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennoza.unions.util.PropertyUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * A floating prize over the activity's content. A tap takes it and gives the player coins; when
 * dragable, the player can also move it around by touch.
 */
public class JoyPrizeFrame {
	private static final String TAG = "JoyPrizeFrame";

	// Positions 1 to 9, in the order of JoyBannerAdPosition's constants: left top to right bottom.
	private static final int[] GRAVITIES = {
			Gravity.LEFT | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
			Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.CENTER, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
			Gravity.LEFT | Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM};

	private static JoyPrizeFrame mInstance = null;

	private final Activity mActivity;
	private ImageView mPrizeView = null;
	private JoyPrizeCallback mCallback;
	private boolean mDragable;

	/**
	 * These hold the finger's raw position at ACTION_DOWN and the view's translation at that
	 * moment, so each move sets the translation to the start value plus the finger's offset.
	 */
	private float mDownX, mDownY, mStartX, mStartY;
	/**
	 * Once a move passes the slop this is set, and it stays set for the rest of the gesture so
	 * that the ACTION_UP does not take the prize.
	 */
	private boolean mDragged;

	private JoyPrizeFrame(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Later Activity arguments are ignored until destroy drops the instance.
	 */
	public static JoyPrizeFrame getInstance(Activity activity) {
		// Only the first caller's activity is kept, so show and destroy act on that one.
		if (mInstance == null) {
			mInstance = new JoyPrizeFrame(activity);
		}
		return mInstance;
	}

	/**
	 * Shows the prize at position 1 to 9; a prize already shown moves there.
	 */
	public void show(final int position, JoyPrizeCallback callback, boolean dragable) {
		// The touch listener reads both fields on every event, so calling show again changes them
		// for a prize already on screen.
		mCallback = callback;
		mDragable = dragable;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// position counts from 1: 1 gives left top and 9 gives right bottom. A value
				// outside 1 to 9 throws ArrayIndexOutOfBoundsException inside the UI-thread task.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						GRAVITIES[position - 1]);
				if (mPrizeView == null) {
					mPrizeView = new ImageView(mActivity);
					mPrizeView.setImageDrawable(loadPrizeImage());
					mPrizeView.setOnTouchListener(mTouchListener);
					mActivity.addContentView(mPrizeView, params);
				} else {
					// A dragged prize keeps its translation, so it is cleared before the new
					// gravity applies; otherwise the prize would land offset from its slot by the
					// old drag.
					mPrizeView.setTranslationX(0);
					mPrizeView.setTranslationY(0);
					mPrizeView.setLayoutParams(params);
				}
				Log.i(TAG, "prize shown at " + position);
			}
		});
	}

	/**
	 * Removes the prize if it is shown and drops the instance.
	 */
	public void destroy() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removePrize();
			}
		});
		// The singleton is cleared at once, while the removal runs later on the UI thread, so a
		// getInstance in between already builds a new object with no view.
		mInstance = null;
	}

	private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mStartX = view.getTranslationX();
					mStartY = view.getTranslationY();
					mDragged = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getRawX() - mDownX;
					float dy = event.getRawY() - mDownY;
					int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
					// After mDragged is set the slop is no longer checked, so the view follows
					// every later move. Example: with slop 8, dx 5 leaves the view still, while dx
					// 12 moves it 12 from its start.
					if (mDragable && (mDragged || Math.abs(dx) > slop || Math.abs(dy) > slop)) {
						mDragged = true;
						view.setTranslationX(mStartX + dx);
						view.setTranslationY(mStartY + dy);
					}
					break;
				case MotionEvent.ACTION_UP:
					// When dragging is not allowed mDragged stays false, so a press that moves
					// still takes the prize on release.
					if (!mDragged) {
						takePrize();
					}
					break;
			}
			// Returning true consumes ACTION_DOWN, which the view needs in order to receive the
			// MOVE and UP events that follow.
			return true;
		}
	};

	private void takePrize() {
		// The count is read from the default properties file, with 500 when it is absent; a value
		// that is not a number throws NumberFormatException here.
		int coins = Integer.parseInt(PropertyUtil.getProperty(mActivity, "props_give_conis_number", "500"));
		Log.i(TAG, "prize taken: " + coins);
		mCallback.addCoin(coins);
		removePrize();
	}

	private void removePrize() {
		// The view is null when nothing is shown, so a second removal does nothing; clearing the
		// field makes the next show build a new view.
		if (mPrizeView != null) {
			((ViewGroup) mPrizeView.getParent()).removeView(mPrizeView);
			mPrizeView = null;
		}
	}

	private BitmapDrawable loadPrizeImage() {
		try {
			// If the asset cannot be opened the view gets a null drawable and shows no image.
			InputStream stream = mActivity.getAssets().open("joyad/prize.png");
			try {
				return new BitmapDrawable(mActivity.getResources(), BitmapFactory.decodeStream(stream));
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			return null;
		}
	}
}
