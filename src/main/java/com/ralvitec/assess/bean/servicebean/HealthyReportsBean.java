/*
 * Holds a list of report entries, each with a kid's gender, name, avatar and report id as a
 * string.
 */
package com.ralvitec.assess.bean.servicebean;

import java.util.List;

public class HealthyReportsBean extends BaseBean {
    
    public List<HealthyReport> reports;
    
    public static class HealthyReport extends BaseBean {
        
        public int gender;
        public String name;
        public String avatar;
        public String report_id;
    }
    
    
}
