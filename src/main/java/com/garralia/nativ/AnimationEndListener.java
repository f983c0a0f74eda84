/*
 * When an animation ends, gives each of the owner's three image views a new random background and
 * restarts the owner's first animation on its first view, so the cycle keeps going.
 */
package com.garralia.nativ;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final BusyIndicator owner;
    
    AnimationEndListener(BusyIndicator indicator) {
        owner = indicator;
    }
    
    @Override
    public void onAnimationEnd(Animation anim) {
        // nextInt(5) returns 0 to 4, so backgrounds needs at least five entries.
        owner.imageViews[0].setBackgroundResource(owner.backgrounds[owner.random.nextInt(5)]);
        owner.imageViews[1].setBackgroundResource(owner.backgrounds[owner.random.nextInt(5)]);
        owner.imageViews[2].setBackgroundResource(owner.backgrounds[owner.random.nextInt(5)]);
        owner.imageViews[0].startAnimation(owner.animations[0]);
    }
    
    @Override
    public void onAnimationRepeat(Animation anim) {
    }
    
    @Override
    public void onAnimationStart(Animation anim) {
    }
}
