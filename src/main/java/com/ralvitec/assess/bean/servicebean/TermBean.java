/*
 * A term entry in a popup list. The label falls back to a default when the name is empty. Two
 * terms are the same exactly when their pk matches, so lookups and selection state line up by pk.
 */
package com.ralvitec.assess.bean.servicebean;

import android.text.TextUtils;

/**
 * 学期
 */
public class TermBean extends BaseBean implements PopupItem {

    public int pk;
    public String name;
    public boolean isEarlyEdu; // 是否早教

    public boolean isChecked; // 选中状态（非网络请求属性，只用于显示当前所选状态）

    @Override
    public String getItemName() {
        // Removes only space characters, not tabs or other whitespace. A name "Term A" shows as
        // "TermA", and a null or empty name shows the fixed default label.
        return TextUtils.isEmpty(name) ? "学期" : name.replaceAll(" ", "");
    }

    @Override
    public void setItemChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean isItemChecked() {
        return isChecked;
    }

    @Override
    public boolean equals(Object o) {
        // Only pk is compared, so two TermBeans with the same pk but different names or isChecked
        // states are equal.
        if (o instanceof TermBean) {
            return pk == ((TermBean) o).pk;
        }
        // For any other type, the check falls back to the superclass equals.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returns pk so the hash stays consistent with equals. Changing pk while the bean sits in
        // a HashSet or HashMap would lose it.
        return pk;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEarlyEdu() {
        return isEarlyEdu;
    }

    public void setEarlyEdu(boolean earlyEdu) {
        isEarlyEdu = earlyEdu;
    }
}
