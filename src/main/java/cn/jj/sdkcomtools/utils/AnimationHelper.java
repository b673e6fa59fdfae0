/*
 * Starts one-off animations on views through two mechanisms. The raise...Animation methods wrap a
 * view Animation in an AnimationSet and start it with View.startAnimation, which draws the change
 * without altering the view's real properties. The raise...Animator methods build an
 * ObjectAnimator on a named property of any object; it calls that object's setter, so the value
 * stays at its end value. The two raiseAnimationList overloads start a frame animation, set either
 * as a background or as an image, and return it so the caller can stop it.
 */
package cn.jj.sdkcomtools.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationHelper {


    /**
     * 启动层动画,alpha
     */
	public static void raiseAlphaAnimation(View v, long duration, float from,
			float to){
		// The set shares its interpolator with its children, and each method adds exactly one
		// child, so the set only groups it. No fillAfter is set, so the view looks as before once
		// the animation ends.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setDuration(duration);
		animationSet.addAnimation(alphaAnimation);
		v.startAnimation(animationSet);
	}

	/**
	 * 软启动层动画,alpha	// andriod3.0以上可用
	 */
	public static void raiseAlphaAnimator(Object v, long duration, float from, float to){
		// The target needs a setAlpha(float) method, which is found by property name at runtime,
		// so any View works.
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", from, to);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * 启动资源中定义的层动画
	 */
	public static void raiseAnimation(Context context, View v, int nResid){

		AnimationSet animationSet = new AnimationSet(true);
		// If the resource loads as null, it is skipped and nothing starts.
		Animation animation = AnimationUtils.loadAnimation(context, nResid);
		if(animation!=null)
		{
			animationSet.addAnimation(animation);
			v.startAnimation(animationSet);
		}
	}


	/**
	 * 启动ANIMATION_LIST
	 */
	public static AnimationDrawable raiseAnimationList(Context context,View view, int resId) {
	    // The resource must be an animation-list drawable, because the background is cast to
	    // AnimationDrawable.
	    view.setBackgroundResource(resId);
	    AnimationDrawable anim = (AnimationDrawable)view.getBackground();
	    anim.start();
	    return anim;
	}


	/**
	 * 启动RotateAnimation
	 */
	public static void raiseRotateAnimation(View v, long duration,
			float fromDegrees, float toDegrees){
		AnimationSet animationSet = new AnimationSet(true);
		// Without pivot arguments, the rotation turns about the view's top-left corner, point
		// (0,0).
		RotateAnimation animation = new RotateAnimation(fromDegrees,toDegrees);
		animation.setDuration(duration);
		animationSet.addAnimation(animation);
		v.startAnimation(animationSet);
	}

	/**
	 * 软启动RotateAnimation。// andriod3.0以上可用
	 */
	public static void raiseRotateAnimator(Object v, long duration,
			float fromDegrees, float toDegrees){
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", fromDegrees, toDegrees);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * 启动ScaleAnimation
	 */
	public static void raiseScaleAnimation(View v, long duration, float fromX,
			float toX, float fromY, float toY){
		AnimationSet animationSet = new AnimationSet(true);
		// Scale factors are multipliers: fromX 1 and toX 2 double the drawn width, growing from
		// the top-left corner because no pivot is given.
		ScaleAnimation animation = new ScaleAnimation(fromX,toX,fromY,toY);
		animation.setDuration(duration);
		animationSet.addAnimation(animation);
		v.startAnimation(animationSet);
	}

	/**
	 * 启动ScaleX
	 */
	public static void raiseScaleXAnimator(Object v, long duration,
			float from, float to){
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleX", from, to);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * 启动ScaleY
	 */
	public static void raiseScaleYAnimator(Object v, long duration,
			float from, float to){
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "scaleY", from, to);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * 启动TranslateAnimation
	 */
	public static void raiseTranslateAnimation(View v, long duration,
			float fromX, float toX, float fromY, float toY){
		AnimationSet animationSet = new AnimationSet(true);
		// Offsets are in pixels, relative to the view's laid-out position.
		TranslateAnimation animation = new TranslateAnimation(fromX,toX, fromY,toY);
		animation.setDuration(duration);
		animationSet.addAnimation(animation);
		v.startAnimation(animationSet);
	}

	/**
	 * 软启动TranslateX
	 */
	public static void raiseTranslateXAnimator(Object v, long duration,
			float from, float to){
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", from, to);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * 软启动TranslateY
	 */
	public static void raiseTranslateYAnimator(Object v, long duration,

			float from, float to){
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", from, to);
		animator.setDuration(duration);
		animator.start();
	}

    /**
     * 启动ANIMATION_LIST
     */
    public static AnimationDrawable raiseAnimationList(Context context, ImageView v, int resId) {
    	// Here the frame animation is the image content rather than the background, so the view's
    	// background is left untouched.
    	v.setImageResource(resId);
        AnimationDrawable anim = (AnimationDrawable) v.getDrawable();
        anim.start();
        return anim;
    }


	/**
	 * 启动RotateAnimation
	 */
	public static void raiseRotateAnimation(View v, long duration,
			float fromDegrees, float toDegrees,int pivotX,float valueX,int pivotY,float valueY){

		// pivotX and pivotY are Animation pivot types, each paired with valueX or valueY. For
		// example, Animation.RELATIVE_TO_SELF with 0.5f on both axes turns about the view's
		// centre, while ABSOLUTE reads the values as pixels.
		AnimationSet animationSet = new AnimationSet(true);
		RotateAnimation animation = new RotateAnimation
				(
				fromDegrees,
				toDegrees,
				pivotX,
				valueX,
				pivotY,
				valueY
				);
		animation.setDuration(duration);
		animationSet.addAnimation(animation);
		v.startAnimation(animationSet);
	}

	/**
	 * 启动ScaleAnimation
	 */
	public static void raiseScaleAnimation(View v, long duration, float fromX,
			float toX, float fromY, float toY,int pivotX,float valueX,int pivotY,float valueY){
		AnimationSet animationSet = new AnimationSet(true);
		// The pivot arguments follow the same type-and-value pairs as the pivoted rotation
		// overload.
		ScaleAnimation animation = new ScaleAnimation(fromX,toX,fromY,toY, pivotX, valueX, pivotY, valueY);
		animation.setDuration(duration);
		animationSet.addAnimation(animation);
		v.startAnimation(animationSet);
	}
}
