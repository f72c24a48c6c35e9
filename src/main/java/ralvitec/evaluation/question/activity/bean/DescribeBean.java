/*
 * Gson-annotated model of a description response: data holds Detail entries with question fields
 * and the answer text, each Detail holds Medias entries with thumbnail, urls and urlNames strings,
 * and msg carries the response message.
 */
package ralvitec.evaluation.question.activity.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DescribeBean extends BaseBean{
    
    @SerializedName("data")
    public ArrayList<Detail> data;
    
    public String msg;
    
    public class Detail extends BaseBean{
        
        @SerializedName("id")
        public int id;
        
        @SerializedName("roleId")
        public int roleId;
        
        @SerializedName("qcAnswer")
        public String qcAnswer;
        
        @SerializedName("title")
        public String title;
        
        @SerializedName("qcType")
        public int qcType;
        
        @SerializedName("qcStem")
        public String qcStem;
        
        @SerializedName("media")
        public ArrayList<Medias> media;
        
        /**
         * One media attachment of a question; its isClick field has no SerializedName key, so Gson
         * fills it only from a JSON key literally named isClick, and otherwise it stays false
         * until code sets it.
         */
        public class Medias extends BaseBean{
            
            @SerializedName("thumbnail")
            public String thumbnail;
            
            @SerializedName("urls")
            public String urls;
            
            @SerializedName("urlNames")
            public String urlNames;
            
            //表示是否已被点击
            public boolean isClick;
        }
        
    }

}
