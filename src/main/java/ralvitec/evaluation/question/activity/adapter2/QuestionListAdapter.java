/*
 * Abstract list adapter over the list inside a QuestionBean. It answers count, item and id from
 * question.data.list and leaves the row views to subclasses through getItemView. setQuestion
 * replaces the data and refreshes the list.
 */
package ralvitec.evaluation.question.activity.adapter2;

import ralvitec.evaluation.question.activity.bean.QuestionBean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class QuestionListAdapter extends BaseAdapter {

    protected final Context context;
    protected QuestionBean question;

    public QuestionListAdapter(Context context) {
        this.context = context;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null question or an empty list gives 0 rows. When question is not null, question.data
        // is read without a null check.
        return question == null || question.data.list.size() <= 0 ? 0 : question.data.list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null under the same conditions that make getCount 0.
        return question == null || question.data.list.size() <= 0 ? null : question.data.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id follows the row's place, not its data, when the question is
        // replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
