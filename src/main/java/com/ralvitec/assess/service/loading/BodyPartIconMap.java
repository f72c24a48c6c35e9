/*
 * Builds a fixed lookup from body-part key strings to drawable resource ids when the object is
 * constructed. getIcons returns the map itself rather than a copy, so changes made through it are
 * seen by this instance. A key with no entry yields null from get.
 */
package com.ralvitec.assess.service.loading;

import com.ralvitec.assess.R;

import java.util.HashMap;

public class BodyPartIconMap {

	private HashMap<String, Integer> icons = new HashMap<String, Integer>();
	
	public BodyPartIconMap(){
		icons.put("left_hand_low", R.drawable.ic_left_arm_low);
		icons.put("left_hand_low", R.drawable.ic_left_arm_low);
		icons.put("left_hand_high", R.drawable.ic_left_arm_high);
		icons.put("left_leg_low", R.drawable.ic_left_leg_low);
		icons.put("left_leg_high", R.drawable.ic_left_leg_high);
		icons.put("right_hand_low", R.drawable.ic_right_arm_low);
		icons.put("right_hand_high", R.drawable.ic_right_arm_high);
		icons.put("right_leg_low", R.drawable.ic_right_leg_low);
		icons.put("right_leg_high", R.drawable.ic_right_leg_high);
		icons.put("chest_low", R.drawable.ic_chest_low);
		icons.put("chest_high", R.drawable.ic_chest_high);
	}

	public HashMap<String, Integer> getIcons() {
		return icons;
	}
}
