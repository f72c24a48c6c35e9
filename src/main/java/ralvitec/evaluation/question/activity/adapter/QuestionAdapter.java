/*
 * Lists questions in a RecyclerView as numbered titles. A tap opens a question screen chosen by
 * its type. setQuestion stores the data and redraws the list. The adapter is the single click
 * listener for all rows, and each row's position is carried in its tag. onClick uses that position
 * to find the question's id and its qcType.
 */
package ralvitec.evaluation.question.activity.adapter;

import ralvitec.evaluation.question.activity.activity.DetailActivity;
import ralvitec.evaluation.question.activity.activity.QuestionVideoActivity;
import ralvitec.evaluation.question.activity.bean.QuestionBean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralvitec.evaluation.question.R;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> implements View.OnClickListener {
	private final Context context;
	private QuestionBean question;

	public QuestionAdapter(Context context) {
		this.context = context;
	}

	public void setQuestion(QuestionBean question) {
		this.question = question;
		notifyDataSetChanged();
	}

	@Override
	public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.listviewitem, null);
		return new QuestionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(QuestionViewHolder holder, int position) {
		// Numbering is one-based: position 0 is shown as "1. ".
		holder.number.setText((position + 1) + ". ");
		// Safe from a null question only because getItemCount returns 0 until setQuestion supplies
		// one, so binding never happens before then.
		holder.title.setText(question.data.list.get(position).title);
		holder.item.setTag(position);
		holder.item.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		// A null question gives zero rows, which keeps onBindViewHolder and onClick from reading
		// question.
		if (question != null && question.data.list.size() > 0) {
			return question.data.list.size();
		} else {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		int id = question.data.list.get(position).id;
		// A qcType of 4 opens QuestionVideoActivity; any other value opens DetailActivity. Both
		// receive the question id under the extra "code".
		if (question.data.list.get(position).qcType == 4) {
			Intent intent = new Intent(context, QuestionVideoActivity.class);
			intent.putExtra("code", id);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("code", id);
			context.startActivity(intent);
		}
	}

	public class QuestionViewHolder extends RecyclerView.ViewHolder {
		private final LinearLayout item;
		private final TextView number;
		private final TextView title;

		public QuestionViewHolder(View itemView) {
			super(itemView);
			item = (LinearLayout) itemView.findViewById(R.id.questionListViewItem);
			number = (TextView) itemView.findViewById(R.id.number);
			title = (TextView) itemView.findViewById(R.id.questionTitle);
		}
	}
}
