/*
 * Overtime form that collects a start and finish date-time in two steps: tapping a time row opens
 * a weekday date picker, and the handler, on receiving that date, opens a time picker and joins
 * both parts into the displayed text. Messages carry one of four codes so the handler knows which
 * row and which step a result belongs to. The submit row shows a toast and opens WorkActivity with
 * currIndex 5.
 */
package com.ralvitec.assess.desk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.desk.util.DateTimePicker;

public class JiaBanFragment extends Fragment implements View.OnClickListener{
    View rootView;
    private RelativeLayout submitLayout;
    private RelativeLayout startTimeLayout;
    private RelativeLayout finishTimeLayout;
    TextView startTimeView;
    TextView finishTimeView;
    TextView reasonView;
    private DateTimePicker timePicker;
    /**
     * Codes 1 and 3 mark a date result for the start and finish rows; codes 2 and 4 mark the time
     * result that follows.
     */
    protected final int startTimeCode=1;
    protected final int startValueCode=2;
    protected final int finishTimeCode=3;
    protected final int finishValueCode=4;
    /**
     * These hold the date part between the two picker steps, then the full date and time text.
     */
    protected String startTimeText ="";
    protected String finishTimeText="";
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case startTimeCode:
                    // The date replaces any earlier value, so picking again starts the text over
                    // rather than appending to it.
                    startTimeText =msg.obj.toString().trim();
                    // timePicker is set in onClick before any date picker is shown, so it is
                    // non-null when this step runs.
                    timePicker.showTimePicker(getActivity(),handler.obtainMessage(startValueCode));
                    break;
                case startValueCode:
                    // The parts are joined with one space, so a date part D and a time part T show
                    // as "D T".
                    startTimeText=startTimeText+" "+msg.obj.toString().trim();
                    startTimeView.setText(startTimeText.trim());
                    break;
                case finishTimeCode:
                    finishTimeText=msg.obj.toString().trim();
                    timePicker.showTimePicker(getActivity(),handler.obtainMessage(finishValueCode));
                    break;
                case finishValueCode:
                    finishTimeText=finishTimeText+" "+msg.obj.toString().trim();
                    finishTimeView.setText(finishTimeText.trim());
                    break;


            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_jia_ban,container,false);
        initView();
        return rootView;
    }

    private void initView() {
        submitLayout=(RelativeLayout)rootView.findViewById(R.id.rl_submit);
        startTimeView=(TextView)rootView.findViewById(R.id.tv_startTime_select);
        finishTimeView=(TextView)rootView.findViewById(R.id.tv_finishTime_select);
        reasonView=(TextView)rootView.findViewById(R.id.tv_leaveReason);
        startTimeLayout=(RelativeLayout)rootView.findViewById(R.id.rl_start_time);
        finishTimeLayout=(RelativeLayout)rootView.findViewById(R.id.rl_finish_time);
        submitLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        finishTimeLayout.setOnClickListener(this);
        // This is set after the setOnClickListener(this) call above, so it replaces that listener
        // for the submit row.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), WorkActivity.class);
                Bundle  bundle=new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A fresh picker is made on each tap, before the handler's time step uses it.
        timePicker=new DateTimePicker();
        int id = v.getId();
        if (id == R.id.rl_submit) {
        } else if (id == R.id.rl_start_time) {
                timePicker.showDateWithWeekday(getActivity(), handler.obtainMessage(startTimeCode));
        } else if (id == R.id.rl_finish_time) {
                timePicker.showDateWithWeekday(getActivity(), handler.obtainMessage(finishTimeCode));
        }
    }
}
