/*
 * Gson target for a teacher ranking, where mine_rank holds a single entry and teacher_ranks a list
 * of them, each with name, rank, teacher id and total. @SerializedName ties every field to its
 * JSON key, so renaming a Java field does not change the parsed JSON.
 */
package com.ralvitec.assess.practiceplan.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeacherSequenceBean {
	
	
	@SerializedName(value = "mine_rank")
	public Mine_rank mine_rank;
	
	@SerializedName(value = "teacher_ranks")
	public ArrayList<Teacher_ranks> teacher_ranks;
	
	public class Mine_rank{
		@SerializedName(value = "name")
		public String name;
		
		@SerializedName(value = "rank")
		public int rank;
		
		@SerializedName(value = "teacher_id")
		public int teacher_id;
		
		@SerializedName(value = "total")
		public int total;
	}

	public class Teacher_ranks{
		@SerializedName(value = "name")
		public String name;
		
		@SerializedName(value = "rank")
		public int rank;
		
		@SerializedName(value = "teacher_id")
		public int teacher_id;
		
		@SerializedName(value = "total")
		public int total;
	}

}
