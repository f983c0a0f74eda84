/*
 * Creates view animations with a set duration. Each call builds a new animation, which the field
 * keeps only until the next call, so callers must hold their own reference.
 */
package com.garralia.theme;

import android.content.Context;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	private Context context;
	private TranslateAnimation translateAnimation;
	private ScreenUtils screenUtils;
	private ScaleAnimation scaleAnimation;
	
	public AnimationFactory(Context context) {
		this.context=context;
		screenUtils=new ScreenUtils(context);
	}
	
	/**
	 * 创建一个缩放动画
	 */
	public ScaleAnimation createScaleAnimation(int from_x,int to_x,int from_y,int to_y,int duration){
		// The scale factors are ints, so only whole multiples such as 0 (collapsed) or 1 (original
		// size) can be given.
		scaleAnimation=new ScaleAnimation(from_x, to_x, from_y, to_y);
		scaleAnimation.setDuration(duration);
		return scaleAnimation;
	}
	
	/**
	 * 平移动画
	 */
	public TranslateAnimation createTranslateAnimation(float from_x,float to_x,float from_y,float to_y,int duration){
		// The four-argument constructor takes absolute pixel offsets, so -45f means 45 px up.
		translateAnimation = new TranslateAnimation(from_x, to_x, from_y, to_y);
        translateAnimation.setDuration(duration);
        return translateAnimation;
	}

}
