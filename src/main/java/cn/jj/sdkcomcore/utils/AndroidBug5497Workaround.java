/*
 * Keeps the activity's first content view as tall as the visible part of the window. A
 * global-layout listener on that view reads the window's visible frame on each layout pass. When
 * that height differs from the last one applied, it becomes the view's layout height and a new
 * layout is requested. The listener is the only thing holding the instance, so the caller gets
 * nothing back.
 */
package cn.jj.sdkcomcore.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Full-screen pages do not resize when the soft keyboard opens: this fits the page's content to
 * the visible part of the window on every layout.
 */
public class AndroidBug5497Workaround {
	private final View mChildOfContent;
	private final FrameLayout.LayoutParams frameLayoutParams;
	/**
	 * Starts at 0, so the first pass with a nonzero visible height always applies it.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		// The activity's content view must already be set, or child 0 is null and the constructor
		// throws.
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		Rect visible = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(visible);
		// A visible frame with top 0 and bottom 1200 gives a height of 1200.
		int usableHeightNow = visible.bottom - visible.top;
		// Without this check, each requestLayout would trigger another global layout and so
		// another resize.
		if (usableHeightNow != usableHeightPrevious) {
			frameLayoutParams.height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
