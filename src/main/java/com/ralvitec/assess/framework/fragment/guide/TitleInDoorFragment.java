/*
 * Shows one guided video question at a time from a list loaded for the given age stage.
 * onCreateView binds the views and builds the player, and onActivityCreated requests the question
 * list. loadCallback stores that list in questionNavigator and requests the first question's
 * detail. detailCallback parses the detail, starts the video with its cover, updates the counter,
 * seek bar and previous/next icons, and fills the text sections. Previous/next clicks rebuild the
 * player through resetPlayer and request another detail through the same callback. onHiddenChanged
 * rebuilds the player and restarts the last loaded video.
 */
package com.ralvitec.assess.framework.fragment.guide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.bean.questionBean.FillQuestionContext;
import com.ralvitec.assess.bean.questionBean.QuestionBean;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.question.control.PlayerController;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.request.QuestionApi;
import com.ralvitec.assess.framework.view.guide.MySeekBar;
import com.ralvitec.assess.framework.view.guide.MySrollView;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

public class TitleInDoorFragment extends BaseQuestionFragment implements View.OnClickListener,ResponseListener{
	private LinearLayout progressLayout,descLayout;
	/**
	 * Kept across onCreateView calls so the layout is inflated only once and later calls reuse the
	 * same views.
	 */
	private View rootView = null;
    private Activity activity;
    private String ageStage;
    /**
     * Replaced in initPlayer, resetPlayer and onHiddenChanged; playerController is rebuilt
     * alongside it each time so the controller always wraps the current player.
     */
    public i player;
    public PlayerController playerController;
    public List<a_2> videoSources;
    /**
     * Last parsed question detail; onHiddenChanged reuses its video and cover to restart playback
     * after rebuilding the player.
     */
    public BaseQuestionDetailed detailBean;
    private List<QuestionBean> questions;
    private QuestionTotalBean questionTotal;
    private QuestionCache questionNavigator;
    /**
     * One-based position shown in the counter, set to getQuestionCount() + 1 on each detail load;
     * stays -1 until the first detail arrives.
     */
    private int currentIndex = -1;
    private QuestionApi questionRequester;
    private MySrollView scrollView;
    private View playerRoot;
    private RelativeLayout videoBox;
    private TextView optionNumText;
    private MySeekBar seekBar;
    private TextView descText,materialText,introText,attentionText,expertText,numBgText;
    private TextView errorText ;
    private ImageView firstTitleButton,nextTitleButton;
    private  LinearLayout topLayout;//切换行业的父布局
    private  View extraView,placeholderView,placeholderView2;//右边添加的view
    private RadioGroup optionGroup,optionGroup2;//选项切换分组
    private String teacherId;//题目属于的老师
    private final String tag ="TitleInDoorFragment";//用来设置网络请求标识，取消网络
    
    public TitleInDoorFragment() {
        super();
    }

    public static TitleInDoorFragment newInstance() {
    	 TitleInDoorFragment titleInDoorFragment = new TitleInDoorFragment();
        return titleInDoorFragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    /**
     * Always false; nothing in this fragment records an answer.
     */
    @Override
	public boolean isAnswered() {
		return false;
	}

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if(rootView == null){
    		rootView = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);
        }
		// A View can have only one parent, so the reused rootView is detached from its old
		// container before it is returned again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        // getArguments() must be non-null here. A missing age_stage stays null, and loadQuestions
        // then sends it as the text "null" through string concatenation.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        // Order matters: initPlayer needs playerRoot and adjustVideoHeight needs videoBox, and
        // both are found in bindViews.
        bindViews(rootView, inflater);
        initPlayer();
        setPlayerListeners();
        //auto set the viedo height
        adjustVideoHeight();
        return rootView;
    }
    
    @Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadQuestions();
	}
    
    
    /**
     * bind views with init values for them
     * @param view
     * @param inflater
     */
    private void bindViews(View view,LayoutInflater inflater) {
    	// The tag passed here is what onDestroy later uses to cancel this fragment's pending
    	// requests.
    	questionRequester = new QuestionApi(getActivity(),tag);
    	questionNavigator = new QuestionCache();
    	scrollView = (MySrollView) view.findViewById(R.id.sv_scrollview);
    	progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
    	descLayout = (LinearLayout) view.findViewById(R.id.ll_desc);
    	errorText = (TextView)view.findViewById(R.id.errorPage);
		playerRoot = view.findViewById(R.id.playerRootView);
		videoBox = (RelativeLayout)view.findViewById(R.id.app_video_box);
		descText = (TextView)view.findViewById(R.id.tv_desc);
		materialText = (TextView)view.findViewById(R.id.tv_metral_desc);
		introText = (TextView)view.findViewById(R.id.tv_title_desc);
		attentionText = (TextView)view.findViewById(R.id.tv_attention_desc);
		expertText = (TextView)view.findViewById(R.id.tv_expert_desc);
		firstTitleButton = (ImageView) view.findViewById(R.id.iv_first_title);
		nextTitleButton = (ImageView) view.findViewById(R.id.iv_next_title);
		optionNumText = (TextView)view.findViewById(R.id.tv_option_num);
		seekBar = (MySeekBar) view.findViewById(R.id.seekBar_id);
		numBgText = (TextView)view.findViewById(R.id.tv_num_bg);
		firstTitleButton.setOnClickListener(this);
		nextTitleButton.setOnClickListener(this);
    }

    /**
     * 网络加载问题
     */
    private void loadQuestions() {
    	// The list request and every detail request use loadQuestionDetail with different first
    	// arguments. loadCallback and detailCallback tell the results apart by checking for
    	// QuestionTotalBean or DataBean.
    	questionRequester.loadQuestionDetail(2, ""+ageStage, loadCallback);
    }

  //加载问题组回调监听
  	private ResponseListener loadCallback  = new ResponseListener() {
  		@Override
  		public void onFailure(ResponseBuilder response) {
  			LoadingDialogHelper.dismiss();
  			ToastUtil.show(getActivity(), response.getErrorMessage());
  		}
  		@Override
  		public void onSuccess(ResponseBuilder response) {
  			LoadingDialogHelper.dismiss();
  			Object object = response.getExtra();
  			if(object instanceof QuestionTotalBean){
  				questionTotal = (QuestionTotalBean) object;
  				//----请求成功
				if(questionTotal.questions != null && questionTotal.questions.size() > 0){
					scrollView.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.GONE);
					questions = questionTotal.questions;
					questionNavigator.setQuestions(questions);
					//加载内容第一题
					questionRequester.loadQuestionDetail(0, questionTotal.questions.get(0).question_id, detailCallback);
					// Returning here skips the no_data toast, which is reached only by an empty
					// list or an unexpected result type.
					return;
				}else{
					scrollView.setVisibility(View.GONE);
					errorText.setVisibility(View.VISIBLE);
				}
			}
			ToastUtil.show(getActivity(), getString(R.string.no_data));
  		}
  	};

  @Override
	public void loadData() {
		// Also reached from the listener that setPlayerListeners registers through player.a.
		player.y();
	}
  //加载问题详情回调函数
    private ResponseListener detailCallback = new ResponseListener() {
    	@Override
		public void onFailure(ResponseBuilder response) {
			LoadingDialogHelper.dismiss();
			ToastUtil.show(getActivity(), response.getErrorMessage());
		}
    	@Override
		public void onSuccess(ResponseBuilder response) {
			LoadingDialogHelper.dismiss();
			Object object = response.getExtra();
			if(object instanceof DataBean){
				DataBean data = (DataBean) object;
				if(data != null && data.data != null && data.data.size() > 0){
					// Only the first element of data.data is used. Its string form is parsed as
					// JSON into BaseQuestionDetailed.
					String question = data.data.get(0).toString();
					if(!TextUtils.isEmpty(question)){
						detailBean = JsonParser.getInstance().parse(question, BaseQuestionDetailed.class);
						// Both entries get the same URL, detailBean.video, so the two labelled
						// sources point at one stream.
						videoSources = buildVideoSources(detailBean.video, detailBean.video);
						Log.i("DDDDD", ""+detailBean.video);
						playerController.startWithCoverUrl(buildVideoSources(detailBean.video, detailBean.video), detailBean.cover);
						player.getProgressBar().setProgress(0);
						if(questionNavigator != null){
				 			// Example: getQuestionCount() returns 2 with 5 questions, so
				 			// currentIndex is 3 and the counter reads "3/5".
				 			currentIndex = questionNavigator.getQuestionCount() + 1;
							optionNumText.setText(currentIndex+"/"+questionNavigator.getListSize());
						}
						// With 5 questions the max is 4 and the third question sets progress 2. On
						// the first question the max is forced to 0 instead, and progress is left
						// untouched.
						seekBar.setMax(questionNavigator.getListSize()-1);
						//切换时候的判断
						if(currentIndex == 1){
							seekBar.setMax(0);
						}else{
							seekBar.setProgress(currentIndex-1);
						}
						numBgText.setText(currentIndex+"");
						// The four icon checks run in order, and later matches overwrite earlier
						// ones. With 5 questions at index 5, the first check sets both icons off
						// and the third sets both on. The fourth then leaves previous on and next
						// off. With 1 question only the first check matches, so both icons end
						// off. The icons do not block clicks; the bounds are enforced in
						// playNextQuestion and playPreviousQuestion.
						if(currentIndex == questionNavigator.getListSize()){
							firstTitleButton.setImageResource(R.drawable.ic_first_title_false);
							nextTitleButton.setImageResource(R.drawable.ic_next_title_false);
						}
						if(currentIndex == 1 && questionNavigator.getListSize()>1){
							firstTitleButton.setImageResource(R.drawable.ic_first_title_false);
							nextTitleButton.setImageResource(R.drawable.ic_next_title_true);
						}
						if(currentIndex > 1 && questionNavigator.getListSize() > 1){
							firstTitleButton.setImageResource(R.drawable.ic_first_title_true);
							nextTitleButton.setImageResource(R.drawable.ic_next_title_true);
						}
						if(currentIndex > 1 && questionNavigator.getListSize() > 1 && currentIndex == questionNavigator.getListSize()){
							firstTitleButton.setImageResource(R.drawable.ic_first_title_true);
							nextTitleButton.setImageResource(R.drawable.ic_next_title_false);
						}
						//具体内容
						if(detailBean !=null && detailBean.context!=null){
							FillQuestionContext context = JsonParser.getInstance().parse(detailBean.context, FillQuestionContext.class);
							if(context != null && context.context != null){
									descText.setText(context.context);
								}else{
									descText.setText(getString(R.string.no_have).trim());
								} 
						}else{
							descText.setText(getString(R.string.no_have).trim());
						}
						if(detailBean !=null && detailBean.material!=null){
							materialText.setText(detailBean.material);
						}else{
							materialText.setText(getString(R.string.no_have).trim());
						}
						if(detailBean !=null && detailBean.introduction!=null){
							introText.setText(detailBean.introduction);
						}else{
							introText.setText(getString(R.string.no_have).trim());
						}
						// A single item is shown trimmed and unnumbered. Several items each get
						// their one-based index prepended directly and a line break, so ["a","b"]
						// becomes "1a\n2b" once the trailing break is trimmed.
						if(detailBean !=null && detailBean.attention!=null && detailBean.attention.size()>0){
							String attect = "";
							if(detailBean.attention.size() == 1){
								String oneAttction = detailBean.attention.get(0).trim();
								attentionText.setText(oneAttction);
							}else{
								for(int i=0;i<detailBean .attention.size();i++){
									attect += (i+1)+detailBean.attention.get(i).trim()+"\n";
								}
								attentionText.setText(attect.trim());
							}
						}else{
							attentionText.setText(getString(R.string.no_have).trim());
						}
						// The first item is prefixed with expert_explain and the second with
						// develop_standard. Any items after the second are not shown.
						if(detailBean !=null && detailBean.instruction!=null && detailBean.instruction.size()>0){
							String expertSpeech = getString(R.string.expert_explain)+detailBean.instruction.get(0).trim()+"\n";
							if(detailBean.instruction.size() >1){
								expertSpeech += getString(R.string.develop_standard)+detailBean.instruction.get(1).trim()+"\n";
							}
							expertText.setText(expertSpeech.trim());
						}else{
							expertText.setText(getString(R.string.no_have).trim());
						}
					}
				}
			}
		}
    };
    
    /**
     * Build video source. Only support one format video.
     * @param p_standard_quality -标清
     * @param p_hd_quality -高清
     * @return
     */
    public List<a_2> buildVideoSources(String p_standard_quality, String p_hd_quality) {
        List<a_2> sources = new ArrayList<a_2>();
        a_2 quality1 = new a_2();
        quality1.b("标清");
        quality1.c(p_standard_quality);
        a_2 quality2 = new a_2();
        quality2.b("高清");
        quality2.c(p_hd_quality);
        sources.add(quality1);
        sources.add(quality2);
        return sources;
    }
    
    
    /**
     * init video player and use the custom fullscreen button
     */
    public void initPlayer() {
        // Overriding exitFullScreen() flips orientation: a portrait request returns landscape and any other
        // value returns portrait.
        player = new i(activity, playerRoot) {
            @Override
            public i exitFullScreen() {
                boolean isCurrentPortrait = A() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                i(isCurrentPortrait);
                int requestOrientation = A() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                return f(requestOrientation);
            }
            // Passes the sources through to the superclass unchanged.
            @Override
            public i a(List<a_2> sources) {
                return super.a(sources);
            }
        };
        // Created after the player so the controller receives the new instance.
        playerController = new PlayerController(getActivity(), player);
        // h is called with GONE here and on any non-landscape configuration change. The player
        // click listener calls it with VISIBLE.
        player.h(View.GONE);
    }
    
    public void setPlayerListeners() {
    	player.a(new com.dou361.ijkplayer.c.b() {
			@Override
			public void a() {
				loadData();
			}
		});
        // The click hides the soft keyboard and scrolls to the top. The view changes are then
        // posted as a Runnable.
        player.a(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//隐藏键盘---滚动到顶部---隐藏view控件
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                
                // The Runnable runs later on the same looper thread after the click returns. The
                // 200 ms sleep inside it blocks that thread before the views change.
                new Handler().post(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						player.y();
						// topLayout, optionGroup, optionGroup2 and extraView are dereferenced
						// without null checks here. setExtraViews must therefore have been called
						// before the player is clicked.
						topLayout.setVisibility(View.GONE);
                		optionGroup.setVisibility(View.GONE);	//部分控件的隐藏
                		optionGroup2.setVisibility(View.GONE);
                		progressLayout.setVisibility(View.GONE);
                		descLayout.setVisibility(View.GONE);
                		extraView.setVisibility(View.GONE);
                		player.h(View.VISIBLE);
                		player.g(R.drawable.ic_player_close);
					}
				});
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape, the player root takes the full screen height. FLAG_FULLSCREEN and
        // FLAG_LAYOUT_NO_LIMITS are cleared on the window.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	scrollView.fullScroll(ScrollView.FOCUS_UP);
       
            // The cast requires playerRoot to sit inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRoot.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
            playerRoot.setLayoutParams(params);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            //auto set the viedo height
            adjustVideoHeight();
            // These null checks cover the case where setExtraViews was never called; the views
            // hidden by the click listener are shown again.
            if(topLayout != null){
            	topLayout.setVisibility(View.VISIBLE);
            }
            if(optionGroup !=null){
            	optionGroup.setVisibility(View.VISIBLE);
            }
            if(optionGroup2 !=null){
            	optionGroup2.setVisibility(View.VISIBLE);
            }
            if(progressLayout != null){
            	progressLayout.setVisibility(View.VISIBLE);
            }
            if(descLayout != null){
            	descLayout.setVisibility(View.VISIBLE);
            }
            if(extraView != null){
            	extraView.setVisibility(View.VISIBLE);
            }
            player.h(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
        // The controller is told after the fragment's own layout changes are done.
        playerController.onConfigurationChanged(newConfig);
    }

    private void adjustVideoHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)videoBox.getLayoutParams();
        // Example: a 1920-pixel screen height gives a video height of 640. The params object read
        // from videoBox is the one applied to playerRoot.
        params.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext())/3;
        playerRoot.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // The null check covers lifecycle calls made before initPlayer has run.
            player.B();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.d();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            // Stopping through the controller, which wraps whichever player instance is current at
            // this point.
            playerController.stop();
        }
        // Pending requests are cancelled whenever this fragment is destroyed. They are matched by
        // the tag given to QuestionApi in bindViews.
        NetworkManager.getInstance().cancel(tag);
    }

	/**
	 * 设置上部分的切换行业的布局填充view和图标拖动view和导航view
	 * @param topLayout
	 * @param optionGroup
	 * @param optionGroup2
	 * @param extraView
	 */
	public void setExtraViews(LinearLayout topLayout,RadioGroup optionGroup,RadioGroup optionGroup2,View extraView) {
    	// These views are only stored here; the player click listener hides them and
    	// onConfigurationChanged shows them again.
    	this.topLayout = topLayout;
    	this.optionGroup = optionGroup;
    	this.optionGroup2 = optionGroup2;
    	this.extraView = extraView;
    }

	/**
	 * Both methods are empty; the fragment's own requests report through loadCallback and
	 * detailCallback instead.
	 */
	@Override
	public void onSuccess(ResponseBuilder response) {
	}

	@Override
	public void onFailure(ResponseBuilder response) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_first_title) {//上一题
			// Without a network the player is left untouched and only a toast is shown.
			if(!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){
				ToastUtil.show(getActivity(), getString(R.string.network_unconnection).trim());
			}else{
				Log.d("QXY", "=======切换上一题====");
				// The player is rebuilt before the request. The new instance only starts when
				// detailCallback receives the next detail.
				resetPlayer();
				playPreviousQuestion();
			}
		} else if (id == R.id.iv_next_title) {//下一题
			if(!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){
				ToastUtil.show(getActivity(), getString(R.string.network_unconnection).trim());
			}else{
				Log.d("QXY", "=======切换下一题====");
				resetPlayer();
				playNextQuestion();
			}
		}
	}

	private void playNextQuestion() {
		// Example: with 5 questions, a getQuestionCount() of 4 returns here. When questions is
		// null, this check is skipped.
		if(questions != null && questionNavigator.getQuestionCount() == questions.size()-1)
			return;
		// The question to request comes from questionNavigator.getCurrentQuestion(); a null result
		// sends no request.
		QuestionBean question = questionNavigator.getCurrentQuestion();
		if(question != null){
			questionRequester.loadQuestionDetail(0, question.question_id, detailCallback);
		}
	}
	
	private void playPreviousQuestion() {
		// Stops at a getQuestionCount() of 0. The question to request comes from
		// getNextQuestion(), and a null result sends no request.
		if(questions != null && questionNavigator.getQuestionCount() == 0)
			return;
		QuestionBean question = questionNavigator.getNextQuestion();
		if(question != null){
			questionRequester.loadQuestionDetail(0, question.question_id, detailCallback);
		}
	}


//切换题目时需要重置播放器
	public void resetPlayer() {
		// The old instance gets release() before it is dropped. Listeners belong to that instance, so
		// setPlayerListeners must run again on the new one. Unlike initPlayer, h(View.GONE) is not
		// called here.
		player.release();
		player = null;
		playerController =null;
		// The anonymous subclass repeats initPlayer's overrides so exiting fullscreen behaves the
		// same after a question switch.
		player = new i(activity, playerRoot) {
            @Override
            public i exitFullScreen() {
                boolean isCurrentPortrait = A() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                i(isCurrentPortrait);
                int requestOrientation = A() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                return f(requestOrientation);
            }
            @Override
            public i a(List<a_2> sources) {
                return super.a(sources);
            }
        };
        // The controller must be rebuilt so startWithCoverUrl in detailCallback drives the new
        // player rather than the released one.
        playerController = new PlayerController(getActivity(), player);
        setPlayerListeners();
	}

   @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, k and release run on the old player before initPlayer builds a new one,
		// which also calls h with GONE. The last video is restarted only if detailBean has both a
		// video and a cover. When shown again, only a log line is written.
		if(hidden){//隐藏时关闭播放器资源并重新创建
			player.k();
			player.release();
			player = null;
			playerController = null;
			initPlayer();
			setPlayerListeners();
			if(detailBean!=null && detailBean.video!=null && detailBean.cover!=null){
				playerController.startWithCoverUrl(buildVideoSources(detailBean.video, detailBean.video), detailBean.cover);
				player.getProgressBar().setProgress(0);
			}
		}else{
			Log.i("lan", "onHiddenChanged"+"---->onHiddenChanged...."+hidden);
		}
	}

}
