/*
 * A sports project with its title, description, image paths and an int project type.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportProjectBean extends BaseBean {
    @Expose
    public String title;
    @Expose
    public String description;
    @Expose
    public List<String> images_paths;
    @Expose
    public int project_type;
}
