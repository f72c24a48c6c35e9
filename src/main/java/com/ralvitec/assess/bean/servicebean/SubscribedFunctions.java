/*
 * Keeps the set of subscribed function codes as bits of one long, so adding, removing and testing
 * a code each touch a single bit. A separate flag records whether class and kindergarten link info
 * has been loaded. Only a non-empty addFunctions sets the flag, and only removeAllFunctions or
 * setHasKdInfo clears it.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.Collection;
import java.util.Iterator;

public class SubscribedFunctions extends BaseBean {
    /**
     * Bit n set means code n is subscribed. After addFunction(1) and addFunction(3), the value is
     * 2 + 8 = 10.
     */
    private long SUBSCRIBED_FUNCTIONS = 0;
    private boolean hasKdInfo = false; //是否已经获得此用户班级与幼儿园的关联关系的信息，默认未获取;

    public  SubscribedFunctions() {

    }
    public void removeAllFunctions() {
        SUBSCRIBED_FUNCTIONS = 0;
        setHasKdInfo(false);
    }

    public  void addFunction(int which) {
        // ORs in one bit and leaves the other bits alone, so adding the same code twice changes
        // nothing. For example, which = 2 gives the mask 4, and 10 | 4 = 14.
        SUBSCRIBED_FUNCTIONS = SUBSCRIBED_FUNCTIONS | (1 << which);
    }

    public void addFunctions(Collection<Integer> which) {
        if (which == null || which.size() == 0) {
            return;
        }

        Iterator<Integer> ite = which.iterator();
        while(ite.hasNext()) {
            int item = ite.next();
            addFunction(item);
        }

        // Reached only after a non-empty collection. A null or empty collection returns early and
        // leaves the flag as it was.
        setHasKdInfo(true);
    }

    public  void removeFunction(int which) {
        // Clears only that bit. For example, 14 & ~4 = 10. Removing a code that is not set has no
        // effect.
        SUBSCRIBED_FUNCTIONS = SUBSCRIBED_FUNCTIONS & ~(1 << which);
    }

    public  boolean hasFunction(int which) {
        return (SUBSCRIBED_FUNCTIONS & (1 << which)) != 0;
    }

    public boolean hasKdInfo() {
        return hasKdInfo;
    }

    public void setHasKdInfo(boolean hasKdInfo) {
        this.hasKdInfo = hasKdInfo;
    }
}
