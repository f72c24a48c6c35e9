/*
 * Wraps one StateListDrawable created in the constructor; each add method appends state entries to
 * it and build returns that same instance. StateListDrawable shows the first entry whose state set
 * matches, so call order sets priority. Entries added after addDefaultState are never shown,
 * because its wildcard matches every state. A negated id limits an entry to views that lack that
 * state.
 */
package com.ralvitec.assess.framework.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

/**
 * StateListDrawable Builder
 */
public class StateListDrawableBuilder {
    private StateListDrawable stateList;

    private StateListDrawableBuilder() {
        stateList = new StateListDrawable();
    }

    public static StateListDrawableBuilder create() {
        return new StateListDrawableBuilder();
    }

    /**
     * 某个状态要显示的图片（ 可以为颜色，但是推荐使用drawable）
     */
    public StateListDrawableBuilder addDefaultState(Drawable drawable) {
        // StateSet.WILD_CARD is an empty set and matches every state.
        stateList.addState(StateSet.WILD_CARD, drawable);
        return this;
    }
    public StateListDrawableBuilder addPressedCheckedSelectedState(Drawable drawable) {
        // These are three separate single-state entries, so any one of pressed, checked or
        // selected is enough; all three share one drawable instance.
        stateList.addState(new int[] { StateConstants.statePressed }, drawable);
        stateList.addState(new int[] { StateConstants.stateChecked }, drawable);
        stateList.addState(new int[] { StateConstants.stateSelected }, drawable);
        return this;
    }
    /**
     * 控制是否有焦点
     */
    public StateListDrawableBuilder addFocusedState(boolean enable, Drawable drawable) {
        stateList.addState(new int[] { enable ? StateConstants.stateFocused : -StateConstants.stateFocused }, drawable);
        return this;
    }
    /**
     * 控制是否可用
     */
    public StateListDrawableBuilder addEnabledState(boolean enable, Drawable drawable) {
        stateList.addState(new int[] { enable ? StateConstants.stateEnabled : -StateConstants.stateEnabled }, drawable);
        return this;
    }
    /**
     * 控制是否按下
     */
    public StateListDrawableBuilder addPressedState(boolean enable, Drawable drawable) {
        stateList.addState(new int[] { enable ? StateConstants.statePressed : -StateConstants.statePressed }, drawable);
        return this;
    }
    /**
     * 控制是否选中
     */
    public StateListDrawableBuilder addCheckedState(boolean enable, Drawable drawable) {
        stateList.addState(new int[] { enable ? StateConstants.stateChecked : -StateConstants.stateChecked }, drawable);
        return this;
    }
    public StateListDrawableBuilder addSelectedState(boolean enable, Drawable drawable) {
        stateList.addState(new int[] { enable ? StateConstants.stateSelected : -StateConstants.stateSelected }, drawable);
        return this;
    }
    /**
     * 构造 StateListDrawable对象.
     */
    public StateListDrawable build() {
        // No copy is made, so an add call after build changes the drawable already returned.
        return stateList;
    }

}
