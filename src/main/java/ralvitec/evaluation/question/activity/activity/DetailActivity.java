/*
 * Shows one question's stem and answer. loadDetail reads the "code" intent extra and requests the
 * detail URL with it as "id", and onSuccess writes the first returned entry's qcStem and qcAnswer
 * into the two text views. The content layout and the network-error layout are switched so that
 * only one is visible. A missing network or a failed request shows the error layout, whose refresh
 * text calls loadDetail again.
 */
package ralvitec.evaluation.question.activity.activity;

import ralvitec.evaluation.question.activity.bean.DescribeBean;
import ralvitec.evaluation.question.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.activity.AbsBaseActivity;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.HashMap;

public class DetailActivity extends AbsBaseActivity implements View.OnClickListener, ResponseListener {

    private TextView titleText;
    private TextView contentText;
    private LinearLayout contentLayout;
    private RelativeLayout networkErrorLayout;
    private TextView refreshText;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.detaillayout, null);
        return view;
    }

    @Override
    protected void bindViews(final View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.tv_base_title);
        title.setText(getString(R.string.detail));
        ImageView back = rootView.findViewById(R.id.img_base_title_back);
        back.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.detailTitle);
        contentText = (TextView) rootView.findViewById(R.id.detailContent);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentId);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.netWorkDisenable);
        refreshText = (TextView) networkErrorLayout.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected void setupListeners(final View rootView) {
        loadDetail();
    }

    /**
     * A code of 0, which is also the default when the extra is absent, sends no request and leaves
     * both layouts as the layout file set them. Any other code is sent as a string, e.g. code 42
     * becomes "42".
     */
    public void loadDetail() {
        int code = getIntent().getIntExtra("code", 0);
        if (code != 0) {
            if (!NetworkUtils.isNetworkAvailable(DetailActivity.this)) {
                ToastUtil.show(DetailActivity.this, getString(R.string.no_network));
                showNetworkError(true);
            } else {
                showNetworkError(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", "" + code);
                String url = String.format(ApiUrls.qcDetailUrl, ApiUrls.getCaseUrl());
                // This activity implements ResponseListener and is passed to the request manager
                // before the request, so the outcome is handled by onSuccess or onFailure below.
                requestManager.dispatchRequest(DetailActivity.this);
                requestManager.requestKlassesByUrl("get", url, null, params, DescribeBean.class, 0);
            }
        }
    }

    /**
     * Both loadDetail and onFailure route through here, so the content and the error layout are
     * never both shown by this class.
     */
    private void showNetworkError(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the refresh text and the title-bar back image get this listener, so any other click
        // is the back image and closes the screen.
        if (view.getId() == R.id.refreshText) {
            loadDetail();
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        Object data = response.getExtra();
        // Results of any other type are ignored, and only the first element of data is shown.
        if (data instanceof DescribeBean) {
            DescribeBean describeBean = (DescribeBean) data;
            titleText.setText(describeBean.data.get(0).qcStem);
            contentText.setText(describeBean.data.get(0).qcAnswer);
        }
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        showNetworkError(true);
    }
}
