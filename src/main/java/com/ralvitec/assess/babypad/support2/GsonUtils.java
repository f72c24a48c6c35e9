/*
 * Holds one shared Gson that reads and writes only fields marked with @Expose.
 */
package com.ralvitec.assess.babypad.support2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
	
	public static  Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
}
