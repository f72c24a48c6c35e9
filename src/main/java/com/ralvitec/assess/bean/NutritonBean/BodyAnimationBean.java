/*
 * Pairs a Bitmap with its body part and title; NuriReportBean keeps a list of these.
 */
package com.ralvitec.assess.bean.NutritonBean;

import android.graphics.Bitmap;

public class BodyAnimationBean {
    public Bitmap bitmap;
    public String bodyPart;
    public String title;
}
