/*
 * Business-trip form built on LeaveBaseFragment: it inflates its own layout, reuses the inherited
 * field lookup, relabels the reason and type rows, and offers train, plane and bus as the
 * transport choices. Tapping the start or finish time row opens a date picker whose result comes
 * back as a Message to the handler, which stores and shows the text. The type row opens the
 * inherited option dialog with the travelTypes list. The submit row shows a toast and opens
 * WorkActivity with currIndex 5.
 */
package com.ralvitec.assess.desk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.desk.util.DateTimePicker;

import java.util.ArrayList;

public class BusinessTravelFragment extends LeaveBaseFragment {
    private EditText reasonEdit2;
    private EditText departureEdit; //始发地
    private EditText destinationEdit;
    private TextView hintText;
    private DateTimePicker timePicker;
    private LinearLayout innerLayout;
    private ArrayList<String> travelTypes=new ArrayList<String>();
    RelativeLayout leaveTypeLayout;//请假类型选择框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        rootView=inflater.inflate(R.layout.fragment_business_travel,container,false);
        initTravelView();

        return rootView;
    }

    private void initTravelView() {
        initView();
        travelTypes.add("火车");
        travelTypes.add("飞机");
        travelTypes.add("汽车");
        reasonText.setText("出差事由");
        typeLabel.setText("交通工具");
        timePicker=new DateTimePicker();
        leaveTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_leaveType);
        leaveTypeLayout.setOnClickListener(this);
        RelativeLayout rt=(RelativeLayout)rootView.findViewById(R.id.rl_submit);
        // This is registered after initView, so it replaces the listener initView set on rl_submit
        // and is what a tap on that row runs.
        rt.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Receives the picker results: msg.what says which row was picked (startTimeCode or
     * finishTimeCode), and msg.obj is turned into trimmed text, kept in the inherited value field
     * and shown in the matching TextView.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case startTimeCode:
                    startTimeValue =msg.obj.toString().trim();
                    startTimeText.setText(startTimeValue.trim());
                    break;
                case finishTimeCode:
                    finishTimeValue=msg.obj.toString().trim();
                    finishTimeText.setText(finishTimeValue.trim());
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Dispatches taps by view id. Each picker call hands over a Message already addressed to
     * handler with that row's code, so the picked value lands in the right field.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_submit) {
                String reason=reasonEdit.getText().toString().trim();
                String departure=departureEdit.getText().toString().trim();
                String destination=destinationEdit.getText().toString().trim();

                // The checks run in the order departure, destination, reason, and only the first
                // empty field is reported.
                if(TextUtils.isEmpty(departure)){
                    Toast.makeText(context, "始发地不能为空！", Toast.LENGTH_SHORT).show();

                }
                else if(TextUtils.isEmpty(destination)){
                    Toast.makeText(context,"目的地不能为空！",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(reason)){
                    Toast.makeText(context, "请假事由不能为空！", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.rl_start_time) {
                timePicker.showDatePicker(context,handler.obtainMessage(startTimeCode));
        } else if (id == R.id.rl_finish_time) {
                timePicker.showDatePicker(context,handler.obtainMessage(finishTimeCode));
        } else if (id == R.id.llBack) {
                getActivity().finish();
        } else if (id == R.id.rl_leaveType) {
                // custom_alert_title2 becomes the dialog title; the inherited dialog writes the
                // chosen entry to typeValueText.
                showOptionDialog(travelTypes, R.layout.custom_alert_title2);
        }
    }
}
