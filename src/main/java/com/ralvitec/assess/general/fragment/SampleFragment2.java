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
 * Counterpart of SampleFragment1: shows its own layout and routes back through onGoToFragment1.
 */
public class SampleFragment2 extends BaseFragment {

    public static final String TAG = "SampleFragment2";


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
     * @return A new instance of fragment SampleFragment2.
     */
    public static SampleFragment2 newInstance(
            Callback callback, String param) {
        // Only the param is stored in the arguments; the callback is a plain field that onAttach
        // overwrites.
        SampleFragment2 fragment = new SampleFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM, param);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }


    public SampleFragment2() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null if the fragment was created without arguments.
        if (getArguments() != null) {
            paramValue = getArguments().getString(ARG_PARAM);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_sample_fragment2, container, false);

        button = (Button) view.findViewById(R.id.btn_go_fragment1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click after onDetach does nothing because the callback is null then.
                if (callback != null) {
                    callback.onGoToFragment1(SampleFragment2.this);
                }
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement Callback throws RuntimeException.
        if (context instanceof Callback) {
            callback = (Callback) context;
        } else {
            throw new RuntimeException(
                    context.toString() +
                    " must implement SampleFragment2.Callback");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no reference to the old host remains after detach.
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
         * 到fragment1中
         * @param fragment2 调用此方法的fragment2的句柄
         */
        void onGoToFragment1(BaseFragment fragment2);
    }
}
