/*
 * Lists test sessions as rows, each showing a date and a nested grid of question pictures. Each
 * row holder owns a question list and a PictureGridAdapter built around that same list object.
 * onBindViewHolder therefore only refills the list in place and notifies the nested adapter
 * instead of creating a new one. setData swaps the outer row list and refreshes every row.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.service.view.ScrollGridView;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.ProfessionDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @className：ProfessionAdapter
 * @description：专项测试adapter
 */
public class ProfessionAdapter extends RecyclerView.Adapter<ProfessionAdapter.QuestionHolder> {
    private Context context;
    private ArrayList<ProfessionDataBean.DataBean> dataList;

    public ProfessionAdapter(Context context, ArrayList<ProfessionDataBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(ArrayList<ProfessionDataBean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(context).inflate
                (R.layout.profession_test_pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        ProfessionDataBean.DataBean dataBean = dataList.get(position);
        holder.dateText.setText(dataBean.question_date);
        // Cleared and refilled in place because the nested adapter holds this exact list object;
        // assigning a new list here would leave the grid reading the old one.
        holder.questions.clear();
        // A row with no questions leaves the nested grid empty.
        if (dataBean != null && dataBean.questions.size() > 0) {
            holder.questions.addAll(dataBean.questions);
        }
        holder.picGridAdapter.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private ScrollGridView picGrid;
        private PictureGridAdapter picGridAdapter;
        /**
         * Handed to picGridAdapter by setQuestions in the constructor, so it must only be changed
         * in place, never reassigned.
         */
        List<ProfessionDataBean.DataBean.QuestionsBean> questions = new ArrayList<>();

        public QuestionHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                dateText = (TextView) itemView.findViewById(R.id.tv_time);
                picGrid = (ScrollGridView) itemView.findViewById(R.id.profession_pic_gridView);
                // Each holder builds its own nested adapter from the outer context, which
                // PictureGridAdapter casts to ProfessionTestActivity when a question loads.
                picGridAdapter = new PictureGridAdapter(context);
                picGridAdapter.setQuestions(questions);
                //设置适配器
                picGrid.setAdapter(picGridAdapter);
            }
        }
    }

}
