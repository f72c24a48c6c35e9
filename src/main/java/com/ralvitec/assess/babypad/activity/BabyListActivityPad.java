/*
 * Screen where the user picks kids for an evaluation. onCreate loads the kid list from the API and
 * binds it to a BabyListController. A summary line counts kids by can_eval, and KidFilterPopup
 * narrows the list by age stage (month) or by class. All requests go through one HttpDispatcher
 * with this activity as listener, and onSuccess routes each response by its code: 2 is the kid
 * list, 0 the age stages and 1 the classes. Filter data is fetched on the first open of each
 * filter and then cached in monthBean and classBean. showOnlyView switches between the list,
 * error, empty-data and network-error layouts. Confirming passes the controller's static
 * selectedBabies to StartActvity.
 */
package com.ralvitec.assess.babypad.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.bean.KidBeanPad;
import com.ralvitec.assess.babypad.bean.MyBabyBean;
import com.ralvitec.assess.babypad.view.BabyListController;
import com.ralvitec.assess.babypad.view.KidFilterPopup;
import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.bean.servicebean.MonthBean;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.klass.KlassRequests;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BabyListActivityPad extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener, ResponseListener {

	private KidBeanPad kidData;
	/**
	 * Read from the "activityid" extra, default -1; only the value 0 lets the filter label setters
	 * enable or disable the list controller.
	 */
	private int activityId;
	private TextView monthTextView, klassTextView, summaryText;
	private RelativeLayout monthLayout, klassLayout;
	private ImageView backImage;
	private Button sureButton;
	private KidFilterPopup filterPopup = null;
	private View popupView;
	private LinearLayout padContainer, filterContainer, errorPage;
	private RelativeLayout babyInitDateNullLayout;
	private RelativeLayout networkDisabledLayout;
	private TextView titleText, titleFunctionText;
	private boolean selected = false;
	private View rootView;
	private ImageView monthTriangle, klassTriangle;
	private ListView babyListView;
	private BabyListController babyAdapter;
	private HttpDispatcher requestHelper;
	private static String activityIdTypeKey = "activityidType";
	private static String loginTypeKey = "loginType";
	/**
	 * Which filter header was opened last: 0 for month, 1 for class, -1 before either. onDismiss
	 * uses it to reset that header's look.
	 */
	private int filterType = -1;
	private int loginType;
	private static String uidKey = "uid";
	private MonthBean monthBean;
	private ClassBean classBean;
	public static String currentUid;
	/**
	 * The four mutually exclusive content views registered in initViews; showOnlyView shows one
	 * and hides the rest.
	 */
	private Map<Integer, View> viewsById = new HashMap<Integer, View>();
	ArrayList<String> haveEvalNames = new ArrayList<String>();
	ArrayList<String> notEvalNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUiUtil.applyBeforeCreate(this);
		super.onCreate(savedInstanceState);
		requestHelper = new HttpDispatcher();
		// selectedBabies is static and outlives any one screen, so it is cleared here so that a
		// previous visit's picks are not carried over.
		BabyListController.selectedBabies.clear();
		rootView = View.inflate(getApplicationContext(),
				R.layout.babylistviewpad, null);
		setContentView(rootView);
		currentUid = getIntent().getStringExtra(uidKey);
		activityId = getIntent().getIntExtra("activityid", -1);
		// loginType is read through activityIdTypeKey; it is passed on to KidFilterPopup when the
		// popup is first built.
		loginType = getIntent().getIntExtra(activityIdTypeKey, -1);
		initViews();
		// initViews must run first, because the response callbacks that loadKids triggers use the
		// views found there.
		loadKids();
		ActivityUiUtil.applyAfterCreate(this);
	}

	// 初始化views、页面管理器
	private void initViews() {
		padContainer = (LinearLayout) rootView
				.findViewById(R.id.padLinearLayout);
		monthLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_month);
		klassLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_klass);
		filterContainer = (LinearLayout) findViewById(R.id.mLinearLayout);
		monthTriangle = (ImageView) rootView
				.findViewById(R.id.monthSelectTriangle);
		klassTriangle = (ImageView) rootView
				.findViewById(R.id.klassSelectTriangle);
		monthTextView = (TextView) rootView
				.findViewById(R.id.monthText);
		klassTextView = (TextView) rootView
				.findViewById(R.id.klassText);
		backImage = (ImageView) rootView
				.findViewById(R.id.img_base_title_back);
		titleText = (TextView) rootView
				.findViewById(R.id.tv_base_title);
		titleFunctionText = (TextView) rootView
				.findViewById(R.id.tv_base_title_function);
		sureButton = (Button) rootView.findViewById(R.id.sureBt);
		summaryText = (TextView) findViewById(R.id.tv_text);
		babyListView = (ListView) rootView
				.findViewById(R.id.babyListViewPad);
		viewsById.put(R.id.babyListViewPad, babyListView);
		errorPage = (LinearLayout) rootView
				.findViewById(R.id.padErrorPage);
		viewsById.put(R.id.padErrorPage, errorPage);
		babyInitDateNullLayout = (RelativeLayout) findViewById(R.id.padBabyInitDateNullLayout);
		viewsById.put(R.id.padBabyInitDateNullLayout,
				babyInitDateNullLayout);
		networkDisabledLayout = (RelativeLayout) findViewById(R.id.netWorkDisenablePad);
		viewsById.put(R.id.netWorkDisenablePad,
				networkDisabledLayout);
		TextView networkdiseabledReLoadTextView = (TextView) findViewById(R.id.refreshTextPad);

		titleText.setText(getResources().getString(
				R.string.choose_baby));

		networkdiseabledReLoadTextView.setOnClickListener(this);
		monthLayout.setOnClickListener(this);
		klassLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		// Inflated once; the popup built in bindKids reuses this layout for every opening.
		popupView = View.inflate(getApplicationContext(),
				R.layout.popupwindowlistviewpad, null);
	}

	// 加载KidData数据
	private void bindKids() {
		// A missing or empty kid list hides the list and the button and shows the empty-data
		// layout instead; the controller is built either way, for the kids a filter loads later.
		babyAdapter = new BabyListController(this, babyListView, kidData);
		if (kidData == null || kidData.kids == null || kidData.kids.size() <= 0) {
			babyListView.setVisibility(View.GONE);
			sureButton.setVisibility(View.GONE);
			showOnlyView(R.id.padBabyInitDateNullLayout);
			sureButton.setVisibility(View.GONE);
		} else {
			showOnlyView(R.id.babyListViewPad);
			sureButton.setVisibility(View.VISIBLE);
			summaryText.setVisibility(View.VISIBLE);
			babyAdapter.setBabies(kidData.kids);
			ArrayList<MyBabyBean> beans = kidData.kids;
			notEvalNames.clear();
			haveEvalNames.clear();
			// A can_eval of 0 counts as not evaluable and any other value as evaluable. For
			// example, can_eval values 1, 0, 2 give the summary "2" + baby_text_true + ", 1" +
			// baby_text_false.
			for (int i = 0; i < beans.size(); i++) {
				if (beans.get(i).can_eval == 0) {
					notEvalNames.add(beans.get(i).name);
				} else {
					haveEvalNames.add(beans.get(i).name);
				}
			}
			summaryText
					.setText(haveEvalNames.size()
							+ getString(R.string.baby_text_true)
							+ ", "
							+ notEvalNames.size()
							+ getString(R.string.baby_text_false));
		}
		titleFunctionText.setVisibility(View.INVISIBLE);
		sureButton.setOnClickListener(this);
		// The popup is built on the first bind only and reused after later reloads; the dismiss
		// listener is set again each time.
		if (filterPopup == null) {
			filterPopup = new KidFilterPopup(babyAdapter, this, popupView,
					loginType);
		}
		filterPopup.setOnDismissListener(this);
		// 229 of 255 leaves the button about 90% opaque.
		sureButton.getBackground().setAlpha(229);
	}

	/**
	 * type 0 labels the month header and any other value labels the class header; this also marks
	 * a filter as chosen.
	 */
	public void setFilterLabel(String filterLabel, int type) {
		selected = true;
		if (activityId == 0) {
			babyAdapter.setEnabled(selected);
		}
		if (type == 0) {
			monthTextView.setText(filterLabel);
		} else {
			klassTextView.setText(filterLabel);
		}
	}

	public void setFilterLabelWithState(String filterLabel, int type,
			boolean isEnabled) {
		if (activityId == 0) {
			babyAdapter.setEnabled(isEnabled);
		}
		if (type == 0) {
			monthTextView.setText(filterLabel);
		} else {
			klassTextView.setText(filterLabel);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_base_title_back) {
			finish();
			return;
		}
		// Refresh skips the network check below: loadKids shows its own toast when offline, and
		// the popup is also asked to refetch kids for the current uid.
		if (id == R.id.refreshTextPad) {
			loadKids();
			if (filterPopup != null) {
				String url = String.format("%s/api/v1/kids",
						ApiUrls.getFurionUrl());
				filterPopup.requestKids(url, currentUid, KidBeanPad.class);
			}
		} else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// Age stages are fetched once with pf=preschool; the response arrives in onSuccess
			// with code 0, and later clicks reuse the cached monthBean.
			if (id == R.id.rl_month) {
				filterType = 0;
				if (monthBean == null) {
					LoadingDialogHelper.show(this);
					Map<String, String> params = new HashMap<String, String>();
					params.put("pf", "preschool");
					sendRequest(
							String.format("%s/api/v1/age_stages?",
									ApiUrls.getBaseUrl()), MonthBean.class,
							params, filterType);
				} else {
					showFilterPopup(filterContainer, monthBean, filterType);
				}
			} else if (id == R.id.rl_klass) {
				filterType = 1;
				if (classBean == null) {
					LoadingDialogHelper.show(this);
					// The class list is requested with filterType 1 and the child-evaluation
					// filter type; later clicks reuse the cached classBean.
					KlassRequests.loadKlasses(requestHelper, this, null, null,
							filterType, false,
							FunctionFilterType.buildType(FunctionFilterType.CHILD_EVALUATION));
				} else {
					showFilterPopup(filterContainer, classBean, filterType);
				}
			} else if (id == R.id.sureBt) {
				onSureClicked();
			}
		} else {
			ToastUtil.show(getApplicationContext(),
					getString(R.string.no_network));
			// Any filter or confirm tap while offline only shows the network-error layout; nothing
			// is sent.
			showNetworkError();
		}
	}

	private void sendRequest(String url, Class<MonthBean> clazz,
			Map<String, String> params, int filterType) {
		// Registers this activity as the listener before each request. filterType goes along as
		// the request code that onSuccess uses to route the response.
		requestHelper.dispatchRequest(this);
		requestHelper.requestKlassesByUrl("GET", url, null, params, clazz, filterType);
	}
	private void showFilterPopup(View parentView, Object bean, int filterType) {
		// Nothing opens until bindKids has built the popup after the first kid load.
		if (filterPopup == null) {
			return;
		}
		if (filterType == 0) {
			monthBean = (MonthBean) bean;
			String allMonth = getString(R.string.all_month);
			Month month = new Month();
			month.age_name = allMonth;

			// Puts an "all" entry at index 0. If the first item already has that name, the remove
			// and re-add leave the list unchanged, so reopening a cached list does not duplicate
			// it: [A, B] becomes [All, A, B] and stays so. An empty list gets no "all" entry.
			if (monthBean.age_stages.size() > 0) {
				if (monthBean.age_stages.get(0).age_name.equals(allMonth)) {
					monthBean.age_stages.add(0, monthBean.age_stages.remove(0));
				} else {
					monthBean.age_stages.add(0, month);
				}
			}
			filterPopup.setItems(monthBean.age_stages, filterType);

		} else if (filterType == 1) {
			classBean = (ClassBean) bean;
			String allClass = getString(R.string.all_class);
			Klass clazz = new Klass();
			clazz.name = allClass;
			if (classBean.klasses.size() > 0) {
				if (classBean.klasses.get(0).name.equals(allClass)) {
					classBean.klasses.add(0, classBean.klasses.remove(0));
				} else {
					classBean.klasses.add(0, clazz);
				}
			}

			filterPopup.setItems(classBean.klasses, filterType);
		}
		// The header is tinted blue only when the popup actually ended up showing; onDismiss turns
		// it back to grey.
		filterPopup.show((LinearLayout) parentView, -1, -1);
		boolean isShow = filterPopup.isShowing();
		if (filterType == 0) {
			if (isShow) {
				monthTriangle
						.setImageResource(R.drawable.pad_selecetbule);
				monthTextView.setTextColor(Color.parseColor("#00b8fc"));
			}
		} else {
			if (isShow) {
				klassTriangle
						.setImageResource(R.drawable.pad_selecetbule);
				klassTextView.setTextColor(Color.parseColor("#00b8fc"));
			}
		}
	}

	/**
	 * Recounts the summary the same way bindKids does, then replaces kidData. A non-empty list is
	 * shown; an empty one hides the confirm button, restyles it as disabled and shows the error
	 * page.
	 */
	public void showKids(KidBeanPad data) {
		notEvalNames.clear();
		haveEvalNames.clear();
		ArrayList<MyBabyBean> beans = data.kids;
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).can_eval == 0) {
				notEvalNames.add(beans.get(i).name);
			} else {
				haveEvalNames.add(beans.get(i).name);
			}
		}
		summaryText.setText(haveEvalNames.size()
				+ getString(R.string.baby_text_true) + ", "
				+ notEvalNames.size()
				+ getString(R.string.baby_text_false));
		kidData = data;

		if (data != null && data.kids.size() > 0) {
			sureButton.setVisibility(View.VISIBLE);
			summaryText.setVisibility(View.VISIBLE);
			showOnlyView(R.id.babyListViewPad);
			babyAdapter.setBabies(data.kids);
		} else {
			sureButton.setVisibility(View.GONE);
			setSureButtonStyle(getString(R.string.startTopic),
					getResources().getColor(R.color.color_disabled_text));
			showOnlyView(R.id.padErrorPage);
		}
	}

	public void setSureButtonStyle(String text, int backgroudColor) {
		sureButton.setText(text);
		sureButton.setBackgroundColor(backgroudColor);
		// Applies the same 229 alpha again to the new background color.
		sureButton.getBackground().setAlpha(229);
	}

	@Override
	public void onDismiss() {
		// With filterType still -1, the class header is the one reset.
		if (filterType == 0) {
			monthTriangle.setImageResource(R.drawable.ic_triangle);
			monthTextView.setTextColor(Color.parseColor("#333333"));
		} else {
			klassTriangle.setImageResource(R.drawable.ic_triangle);
			klassTextView.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * 将选中的宝宝列表交给StartActvity开始测评
	 */
	private void onSureClicked() {
		// An empty selection only shows a hint; otherwise the picked kids and the uid go to
		// StartActvity under request code 1.
		if (BabyListController.selectedBabies.size() == 0) {
			ToastUtil.show(BabyListActivityPad.this,
					getString(R.string.choose_baby_true));
		} else if (BabyListController.selectedBabies == null) {
			ToastUtil.show(BabyListActivityPad.this,
					getString(R.string.choose_baby_no));
		} else {

			Intent i = new Intent(BabyListActivityPad.this,
					StartActvity.class);

			i.putExtra("baby_list", BabyListController.selectedBabies);
			i.putExtra("uid", currentUid);
			startActivityForResult(i, 1);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 keeps this screen open; any other result, including a cancelled
		// StartActvity, also finishes this list. requestCode is not checked.
		if (resultCode != 1) {
			finish();
		}
	}

	public void showNetworkError() {
		sureButton.setVisibility(View.GONE);
		showOnlyView(R.id.netWorkDisenablePad);
	}

	private void showOnlyView(int viewId) {
		// An id that is not one of the four registered keys hides all of them.
		Set<Integer> ids = viewsById.keySet();
		for (Integer id : ids) {
			if (viewId == id) {
				viewsById.get(id).setVisibility(View.VISIBLE);
			} else {
				viewsById.get(id).setVisibility(View.GONE);
			}
		}
	}

	private void loadKids() {
		// When offline, only a toast appears; no dialog is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtil.show(getApplicationContext(),
					getString(R.string.no_network));
		} else {
			requestHelper.dispatchRequest(this);
			LoadingDialogHelper.show(this);
			// evalType is a fixed non-null value, so eval_type=5 is always sent, and code 2 marks
			// the reply as the kid list.
			String evalType = "5";
			Map<String, String> queryParams = new HashMap<String, String>();
			if (evalType != null) {
				queryParams.put("eval_type", evalType);
			}
			String url = String.format("%s/api/v1/kids",
					ApiUrls.getFurionUrl());
			requestHelper.requestKlassesByUrl("GET", url, null,
					evalType == null ? null : queryParams, KidBeanPad.class,
					2);
		}
	}

	private void onKidsLoaded(Object response) {
		kidData = (KidBeanPad) response;
		bindKids();
	}

	@Override
	public void onSuccess(ResponseBuilder builder) {
		LoadingDialogHelper.dismiss();
		// The loading dialog is closed first for every response. Codes other than 2 are taken as a
		// filter type and the payload as that filter's bean.
		if (builder.getCode() == 2) {
			onKidsLoaded(builder.getExtra());
		} else {
			showFilterPopup(filterContainer, builder.getExtra(),
					builder.getCode());
		}
	}

	@Override
	public void onFailure(ResponseBuilder builder) {
		LoadingDialogHelper.dismiss();
		// Any failure, whether from the kid list or a filter request, ends on the network-error
		// layout with the button and summary hidden.
		sureButton.setVisibility(View.GONE);
		summaryText.setVisibility(View.GONE);
		showNetworkError();
		Log.i("TRACE_NET", "errorLog :" + builder.getError());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (requestHelper != null) {
			// Passes null as the listener before dispatchStart; loadKids and sendRequest register
			// this activity again with dispatchRequest(this) before their next requests.
			requestHelper.dispatchRequest(null);
			requestHelper.dispatchStart();
		}
	}

}
