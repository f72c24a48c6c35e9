/*
 * Model of one page of question list results: data carries count and the page's ListData entries
 * (id, roleId, qcStem, title, qcType), and QuestionListView replaces data.list with its
 * accumulated list.
 */
package ralvitec.evaluation.question.activity.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;

import java.util.ArrayList;

public class QuestionBean extends BaseBean{
	
	public QuestionData data;
	
	public String msg;
	
	public class QuestionData extends BaseBean{
		
		public int count;
		
		public ArrayList<ListData> list;
		
		public class ListData extends BaseBean{

			public int id;
			
			public int roleId;
			
			public String qcStem;
			
			public String title;
			
			public int qcType;
			
		}
		
	}
}
