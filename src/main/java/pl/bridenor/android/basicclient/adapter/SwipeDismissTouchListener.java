package pl.bridenor.android.basicclient.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that dismisses a view swiped sideways past half of its width.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

	/**
	 * canDismiss is asked once per gesture, when the move first passes the slop. onDismiss runs
	 * after the slide-out animation ends, with this listener's view and token.
	 */
	public interface DismissCallbacks {
		boolean canDismiss(Object token);

		void onDismiss(View view, Object token);
	}

	private final View mView;
	private final Object mToken;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private final long mAnimationTime;

	private float mDownX;
	private boolean mSwiping;

	public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
		mView = view;
		mToken = token;
		mCallbacks = callbacks;
		mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		mAnimationTime = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/**
	 * Returns false until the touch moves sideways past the touch slop, so a tap still reaches the
	 * view's own click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On ACTION_DOWN this uses the previous gesture's mDownX, but the value is not used in
		// that case.
		float deltaX = event.getRawX() - mDownX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mSwiping = false;
			return false;

		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && (Math.abs(deltaX) > mSlop) && mCallbacks.canDismiss(mToken)) {
				mSwiping = true;
				// Stops the parent, e.g. a ListView, from taking the gesture over as a scroll.
				mView.getParent().requestDisallowInterceptTouchEvent(true);
				// Cancels the view's pressed state and pending click.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				mView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (mSwiping) {
				mView.setTranslationX(deltaX);
				// Alpha fades with distance: a 100 px drag on a 400 px wide view gives 0.75, and a
				// 400 px drag gives 0.
				mView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / mView.getWidth()));
				return true;
			}
			return false;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			// Only an UP past half the width dismisses. On a 400 px view, 201 px dismisses and 200
			// px snaps back. CANCEL always snaps back.
			if ((event.getActionMasked() == MotionEvent.ACTION_UP) && (Math.abs(deltaX) > mView.getWidth() / 2)) {
				mView.animate()
						.translationX(deltaX > 0 ? mView.getWidth() : -mView.getWidth())
						.alpha(0f)
						.setDuration(mAnimationTime)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mCallbacks.onDismiss(mView, mToken);
								// The view may be reused, e.g. as a recycled list row.
								mView.setTranslationX(0f);
								mView.setAlpha(1f);
							}
						});
			} else {
				// Clearing the listener stops a dismiss listener left from an earlier animation on
				// this view from firing on the snap-back.
				mView.animate().translationX(0f).alpha(1f).setDuration(mAnimationTime).setListener(null);
			}
			return true;

		default:
			return false;
		}
	}
}
