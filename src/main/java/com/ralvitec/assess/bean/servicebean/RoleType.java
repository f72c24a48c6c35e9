/*
 * A user role as read from JSON: the role code and its display name, plus either one kindergarten
 * or a list of kindergartens. defaultKindergartenId picks the working kindergarten, preferring the
 * single one over the list.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Role type bean.
 */
public class RoleType extends BaseBean {
    @Expose
    public int role_type; //用户类型， 1-园长， 2-老师， 3-家长 4- 审核员

    @Expose
    public String name; //用户类型名称

    @Expose
    public List<KindergartenBean> kindergartens;

    @Expose
    public KindergartenBean kindergarten;

    public RoleType() {
    }

    /**
     * Copies references only, so the copy and the source share the same kindergartens list and
     * KindergartenBean objects. A null role leaves role_type at 0 and every reference null.
     */
    public RoleType(RoleType role) {
        if (role != null) {
            this.role_type = role.getRoletype();
            this.name = role.getName();
            this.kindergartens = role.getKindergartens();
            this.kindergarten = role.getKindergarten();
        }
    }

    public int getRoletype() {
        return role_type;
    }

    public void setRoletype(int role_type) {
        this.role_type = role_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<KindergartenBean> getKindergartens() {
        return kindergartens;
    }

    public void setKindergartens(List<KindergartenBean> kindergartens) {
        this.kindergartens = kindergartens;
    }

    public KindergartenBean getKindergarten() {
        return kindergarten;
    }

    public void setKindergarten(KindergartenBean kindergarten) {
        this.kindergarten = kindergarten;
    }

    /**
     * Returns the id of kindergarten when it is set. Otherwise it takes the first list entry and
     * returns that id. It returns -1 when the list is null or empty, or when the first entry is
     * null.
     */
    public long defaultKindergartenId() {
        if (kindergarten != null) {
            return kindergarten.getId();
        } else if (getKindergartens() != null && getKindergartens().size() > 0) {
            long kindergartenId;
            // Writing the first entry into the field is a side effect. From then on,
            // getKindergarten and later calls return that entry without reading the list again. If
            // the entry is null, the field stays null and the call returns -1.
            kindergarten = getKindergartens().get(0);
            if (kindergarten != null) {
                kindergartenId = kindergarten.getId();
                return kindergartenId;
            }
        }
        return -1;
    }
}
