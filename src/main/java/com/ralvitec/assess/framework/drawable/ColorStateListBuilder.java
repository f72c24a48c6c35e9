/*
 * Collects state sets and colors in two parallel lists and turns them into a ColorStateList on
 * build. Each add method stores one state set and its color at the same index, either at the front
 * (default and pressed/checked/selected) or at the back (the single-state methods). ColorStateList
 * uses the color of the first state set that matches the view's state, so insertion position
 * decides priority. A negated attribute id in a set means the state must be absent.
 */
package com.ralvitec.assess.framework.drawable;

import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

public class ColorStateListBuilder {
    /**
     * Parallel to colors: entry i holds the state set for color i, and a null entry becomes an
     * empty array, which matches any state.
     */
    private List<List<Integer>> stateSets = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();

    public static ColorStateListBuilder create() {
        return new ColorStateListBuilder();
    }

    public ColorStateListBuilder addDefaultColor(int color) {
        // Inserted at index 0, so entries added earlier by the appending methods end up behind
        // this catch-all entry.
        stateSets.add(0, null);
        colors.add(0, color);
        return this;
    }
    /**
     * Each pass inserts at index 0, so after addDefaultColor the lists read selected, checked,
     * pressed, default.
     */
    public ColorStateListBuilder addPressedCheckedSelectedColor(int color) {
        // Three entries, inserted at the front so they are tried before an earlier default. Any one
        // of these states on its own selects the color.
        for (int state : new int[] { StateConstants.statePressed, StateConstants.stateChecked, StateConstants.stateSelected }) {
            List<Integer> stateSet = new ArrayList<>();
            stateSet.add(state);
            stateSets.add(0, stateSet);
            colors.add(0, color);
        }
        return this;
    }
    public ColorStateListBuilder addFocusedColor(boolean enable, int color) {
        List<Integer> stateSet = new ArrayList<>();
        // Negating the attribute id makes the entry match only when the view is not focused.
        stateSet.add(enable ? StateConstants.stateFocused : -StateConstants.stateFocused);
        stateSets.add(stateSet);
        colors.add(color);
        return this;
    }
    public ColorStateListBuilder addEnabledColor(boolean enable, int color) {
        List<Integer> stateSet = new ArrayList<>();
        stateSet.add(enable ? StateConstants.stateEnabled : -StateConstants.stateEnabled);
        stateSets.add(stateSet);
        colors.add(color);
        return this;
    }
    public ColorStateListBuilder addPressedColor(boolean enable, int color) {
        List<Integer> stateSet = new ArrayList<>();
        stateSet.add(enable ? StateConstants.statePressed : -StateConstants.statePressed);
        stateSets.add(stateSet);
        colors.add(color);
        return this;
    }
    public ColorStateListBuilder addCheckedColor(boolean enable, int color) {
        List<Integer> stateSet = new ArrayList<>();
        stateSet.add(enable ? StateConstants.stateChecked : -StateConstants.stateChecked);
        stateSets.add(stateSet);
        colors.add(color);
        return this;
    }
    public ColorStateListBuilder addSelectedColor(boolean enable, int color) {
        List<Integer> stateSet = new ArrayList<>();
        stateSet.add(enable ? StateConstants.stateSelected : -StateConstants.stateSelected);
        stateSets.add(stateSet);
        colors.add(color);
        return this;
    }
    /**
     * 构造 ColorStateList 对象.
     */
    public ColorStateList build() {
        // Both lists always grow together, so index i reads a state set and its own color.
        int[][] stateSet = new int[stateSets.size()][];
        int[] states = new int[stateSets.size()];
        for (int i = 0; i < stateSets.size(); i++) {
            stateSet[i] = toIntArray(stateSets.get(i));
            states[i] = colors.get(i);
        }
        return new ColorStateList(stateSet, states);
    }

    private int[] toIntArray(List<Integer> list) {
        int[] array = null;
        if (list != null && list.size() > 0) {
            array = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }
        } else {
            array = new int[] {};
        }
        return array;
    }
}
