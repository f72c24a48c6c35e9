/*
 * One audio clip of a question, read through Gson from audio_name, seq, audio_url, duration and
 * audio_type.
 */
package com.ralvitec.assess.bean.questionBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioInfoBean{
        @Expose
        @SerializedName(value = "audio_name")
	    public String audioTitle;
        
        @Expose
        @SerializedName(value = "seq")
	    public int seq;
        
        @Expose
        @SerializedName(value = "audio_url")
	    public String audioUrl;
        
        @Expose
        @SerializedName(value = "duration")
	    public int duration;
        
        @Expose
        @SerializedName(value = "audio_type")
	    public int audio_type;
        
	    public int playState = 0;
		
		/**
		 * 0学生音频,1老师音频，2无法区分
		 */
		public int serialNumber = 0;
}
