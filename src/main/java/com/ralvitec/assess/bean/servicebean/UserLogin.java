/*
 * Login result fields, all held as strings, including the numeric-looking id and klass_id.
 */
package com.ralvitec.assess.bean.servicebean;

public class UserLogin extends BaseBean {
    public String name;
    public String id;
    public String mobile;
    public String usertype;
    public String imgurl;
    public String klass_id;
    public String klass_name;
}
