/*
 * Wraps a list of Labels groups in a single holder object.
 */
package com.ralvitec.assess.practiceplan.bean;

import java.util.ArrayList;

/**
 * @className: SelecetTagBean
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class SelecetTagBean {
    public ArrayList<Labels> labels;
}
