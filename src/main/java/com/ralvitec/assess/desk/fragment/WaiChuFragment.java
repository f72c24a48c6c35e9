/*
 * Runs an outing form with a start and a finish date-time, each chosen in two steps, plus a submit
 * row. Tapping a time row or its text starts a date picker; handler receives the date, asks for a
 * time, then writes "date time" into that row's text. Submit does no checks: it shows a success
 * toast and opens WorkActivity with currIndex 5.
 */
package com.ralvitec.assess.desk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.desk.util.DateTimePicker;

public class WaiChuFragment extends Fragment implements View.OnClickListener {
    RelativeLayout startTimeLayout;
    RelativeLayout finishTimeLayout;
    TextView startTimeText;
    TextView finishTimeText;
    View rootView;
    private DateTimePicker timePicker;

    /**
     * These must stay final and set from literals, because handler's switch labels need
     * compile-time constants. Messages 1 and 3 carry dates, and 2 and 4 carry times.
     */
    protected final int startTimeRequest = 1;
    protected final int startTimeResult = 2;
    protected final int finishTimeRequest = 3;
    protected final int finishTimeResult = 4;
    /**
     * Each holds the date text until the time arrives, then the date and time joined by a space.
     */
    protected String startTime = "";
    protected String finishTime = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取布局
        rootView = inflater.inflate(R.layout.fragment_wai_chu, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        RelativeLayout submit = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_time);
        finishTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_finish_time);
        startTimeText = (TextView) rootView.findViewById(R.id.tv_startTime_select);
        finishTimeText = (TextView) rootView.findViewById(R.id.tv_finishTime_select);
        startTimeLayout.setOnClickListener(this);
        finishTimeLayout.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        finishTimeText.setOnClickListener(this);
        // Submit ignores the chosen times and always reports success before starting WorkActivity.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getActivity(), WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new picker is made on every tap, and handler uses this same field for the time step.
        // So the time picker comes from the latest tap, and handler expects a tap to have happened
        // first.
        timePicker = new DateTimePicker();
        int i = v.getId();
        // The row and its text both start the same selection, so a tap on either one works.
        if (i == R.id.rl_start_time || i == R.id.tv_startTime_select) {
            timePicker.showDateWithWeekday(getActivity(), handler.obtainMessage(startTimeRequest));
            Log.d("testuser", "rl_start_time" + "...");
        } else if (i == R.id.rl_finish_time || i == R.id.tv_finishTime_select) {
            timePicker.showDateWithWeekday(getActivity(), handler.obtainMessage(finishTimeRequest));
            Log.d("testuser", "rl_finish_time" + "...");
        }
    }

    /**
     * For example, start date text D followed by time text T makes startTime "D T", which is then
     * shown in startTimeText. A new date message replaces the old value rather than appending to
     * it. msg.obj must not be null.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case startTimeRequest:
                    startTime = msg.obj.toString().trim();
                    timePicker.showTimePicker(getActivity(), handler.obtainMessage(startTimeResult));
                    break;

                case startTimeResult:
                    startTime += (" " + msg.obj.toString().trim());
                    startTimeText.setText(startTime.trim());
                    break;
                case finishTimeRequest:
                    finishTime = msg.obj.toString().trim();
                    timePicker.showTimePicker(getActivity(), handler.obtainMessage(finishTimeResult));
                    break;

                case finishTimeResult:
                    finishTime += (" " + msg.obj.toString().trim());
                    finishTimeText.setText(finishTime.trim());
                    break;
            }

        }
    };
}
