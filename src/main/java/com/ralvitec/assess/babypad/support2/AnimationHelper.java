package com.ralvitec.assess.babypad.support2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationHelper {
	
	/**
	 * The first phase moves translationY from upSpeed to distance over a fixed 300 ms,
	 * accelerating. The second drops from 30% of the height above rest to 0 over 1000 ms with a
	 * bounce.
	 */
	public AnimatorSet playBounce(View target, int duration, int upSpeed, int downSpeed, int distance) {
		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator mover = ObjectAnimator.ofFloat(target, "translationY", new float[]{upSpeed, distance});
		mover.setDuration(300);
		mover.setInterpolator(new AccelerateInterpolator());

		// The cast truncates: height 205 gives -61.5, then -61. Before layout, getHeight() is 0
		// and this phase does not move.
		ObjectAnimator mover2= ObjectAnimator.ofFloat(target, "translationY", new float[]{ (int) (-target.getHeight() * 0.3), 0 });
		mover2.setDuration(1000);
		mover2.setInterpolator(new BounceInterpolator());

		animatorSet.play(mover).before(mover2);
		animatorSet.start();

		return animatorSet;
	}

	public AnimatorSet playLoopTranslation(View target, float upSpeed, float startX, long durationOfUp, long durationOfDown) {
		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator mover = ObjectAnimator.ofFloat(target, "translationX", new float[]{0, upSpeed});
		mover.setDuration(durationOfUp);
		mover.setInterpolator(new LinearInterpolator());

		// After one pass from 0 to upSpeed, this repeats from startX to upSpeed forever. Cancel
		// the returned set to stop it.
		ObjectAnimator mover2= ObjectAnimator.ofFloat(target, "translationX", new float[]{ startX, upSpeed });
		mover2.setDuration(durationOfDown);
		mover2.setInterpolator(new LinearInterpolator());
		mover2.setRepeatCount(ObjectAnimator.INFINITE);

		animatorSet.play(mover).before(mover2);
		animatorSet.start();

		return animatorSet;
	}

	public RotateAnimation startRotation(View view, long duration, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
				pivotXType, pivotXValue, pivotYType, pivotYValue);
		
		// Repeats without end until the view's animation is cleared or cancelled.
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		view.startAnimation(rotateAnimation);
		return rotateAnimation;
	}
	
	public TranslateAnimation startTranslation(ImageView imageView, float fromXDelta, float toXDelta) {
		// Horizontal only, with a fixed 2000 ms pass, restarting from fromXDelta on every repeat.
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		translateAnimation.setDuration(2000);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setRepeatCount(Animation.INFINITE);


		imageView.startAnimation(translateAnimation);
		
		return translateAnimation;
	}

}
