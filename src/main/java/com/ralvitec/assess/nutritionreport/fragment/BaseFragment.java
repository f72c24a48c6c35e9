/*
 * Base for the report fragments. onCreateView asks the subclass to inflate its layout, then calls
 * initViews and initData on it in that order, and returns the view. Subclasses read dynamicBean,
 * which a caller supplies through setDynamicBean.
 */
package com.ralvitec.assess.nutritionreport.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.bean.NutritonBean.DynamicBean;

public abstract class BaseFragment extends Fragment {
    private View rootView;//缓存Fragment view
    protected DynamicBean dynamicBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh view is inflated on every onCreateView call, and it replaces the previous
        // rootView.
        rootView = inflateLayout();
        initViews(rootView);
        initData();
        return rootView;
    }

    /**
     * 加载布局文件
     */
    abstract public View inflateLayout();

    /**
     * 初始化view控件
     */
    abstract protected void initViews(View rootView);

    /**
     * 初始化data
     */
    abstract protected void initData();

    public void setDynamicBean(DynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }
}
