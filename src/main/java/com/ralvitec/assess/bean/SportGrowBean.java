/*
 * Pairs pie data kept as a raw String with a list of Form1Bean rows for a line form.
 */
package com.ralvitec.assess.bean;

import com.ralvitec.assess.bean.form.Form1Bean;

import java.util.List;

public class SportGrowBean {
    public String pieData;
    public List<Form1Bean> lineFormData;
}
