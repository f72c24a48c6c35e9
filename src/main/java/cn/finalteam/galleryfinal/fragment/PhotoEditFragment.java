/*
 * Title-bar fragment whose host context must implement PhotoEditCallback, or attaching fails.
 * After the view is created it binds the title bar views from the inflated layout, then attaches
 * click listeners. A tap on the back icon or the back text goes to onActivityBackPressed. Hiding
 * and showing the fragment replay its pause and resume callbacks.
 */
package cn.finalteam.galleryfinal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.R;

public class PhotoEditFragment extends BasePhotoFragment implements View.OnClickListener {

    public static final String TAG = PhotoEditFragment.class.getSimpleName();

    private View titleBar;
    private ImageView backButton;

    private LinearLayout titleLayout;

    private TextView titleText;

    private TextView nextText;
    private TextView backText;

    public interface PhotoEditCallback extends MediaCallback {
    }

    private PhotoEditCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast below needs the host to implement PhotoEditCallback; any other context makes
        // attachment throw IllegalArgumentException.
        if (!(context instanceof PhotoEditCallback)) {
            throw new IllegalArgumentException("The context must implements {" + TAG + "#Callback}");
        }
        callback = (PhotoEditCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setListeners, because setListeners dereferences the fields it
        // fills; swapping them throws NullPointerException.
        this.initViews();
        this.setListeners();
        this.initData();
    }

    private void initViews() {
        titleBar = findView(R.id.titlebar);
        backButton = findView(R.id.iv_back);
        titleLayout = findView(R.id.ll_title);
        titleText = findView(R.id.tv_title);
        nextText = findView(R.id.tv_next);
        backText = findView(R.id.tv_back);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The icon and the text back controls take the same path; any other clicked view is
        // ignored.
        if (v == backButton || v == backText) {
            onActivityBackPressed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment through a transaction doesn't deliver its own resume or
        // pause callbacks, so visibility changes replay them here.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }
}
