/*
 * Builds numbered question title rows for the list adapter it extends. It reuses a holder stored
 * in each recycled view's tag. It reads the context and question fields from QuestionListAdapter,
 * so those must be set before any row is drawn. As in QuestionAdapter, numbering starts at "1. "
 * for position 0.
 */
package ralvitec.evaluation.question.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ralvitec.evaluation.question.activity.adapter2.QuestionListAdapter;
import ralvitec.evaluation.question.R;

public class QuestionItemAdapter extends QuestionListAdapter {

	public QuestionItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		QuestionItemHolder holder;
		// A new row is inflated and its two TextViews are looked up only when no view is offered
		// for recycling.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listviewitem, null);
			holder = new QuestionItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.questionTitle);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (QuestionItemHolder) convertView.getTag();
		}
		holder.number.setText((position + 1) + ". ");
		holder.title.setText(question.data.list.get(position).title);
		return convertView;
	}

	public class QuestionItemHolder {
		public TextView number;
		public TextView title;
	}
}
