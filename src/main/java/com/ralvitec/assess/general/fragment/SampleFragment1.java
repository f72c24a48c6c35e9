package com.ralvitec.assess.general.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.general.R;

/**
 * A simple {@link BaseFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SampleFragment1.Callback} interface
 * to handle interaction events.
 * Use the {@link SampleFragment1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SampleFragment1 extends BaseFragment {


    /**
     * Tag used to identify this fragment.
     */
    public static final String TAG = "SampleFragment1";


    // the fragment initialization parameters
    private static final String ARG_PARAM = "param1";

    private String paramValue;
    private Callback callback;

    private Button   button;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param callback 回调路由函数
     *
     * @return A new instance of fragment SampleFragment1.
     */
    public static SampleFragment1 newInstance(
            Callback callback, String param) {
        // The param goes into the arguments bundle, so it survives recreation. The callback is
        // held only in a field and is replaced again in onAttach.
        SampleFragment1 fragment = new SampleFragment1();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM, param);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }


    public SampleFragment1() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when built with the bare constructor; paramValue then stays null.
        if (getArguments() != null) {
            paramValue = getArguments().getString(ARG_PARAM);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_sample_fragment1, container, false);

        button = (Button) view.findViewById(R.id.btn_go_fragment2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the callback is cleared in onDetach.
                if (callback != null) {
                    callback.onGoToFragment2(SampleFragment1.this);
                }
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity overrides any callback given to newInstance; a host without Callback
        // fails at attach time.
        if (context instanceof Callback) {
            callback = (Callback) context;
        } else {
            throw new RuntimeException(
                    context.toString() +
                    " must implement SampleFragment1.Callback");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment no longer references its host.
        callback = null;
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface Callback {
        /**
         * 到fragment2中
         * @param fragment1 调用此方法的fragment1的句柄
         */
        void onGoToFragment2(BaseFragment fragment1);
    }
}
