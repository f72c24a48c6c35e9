/*
 * Shows a feedback form made of a text field and a grid of up to four picked images, with the
 * title bar's function text acting as the submit button. Text edits (afterTextChanged) and adapter
 * changes (the DataChangeListener callback) both go to onDataChanged. That method flips the submit
 * text's selected state, so its color list shows whether anything has been entered. Tapping a grid
 * cell at or past the stored image count opens the GalleryFinal picker with the remaining quota.
 * The picked MediaInfo items come back through onActivityResult and are added to the adapter on
 * the main thread.
 */
package com.ralvitec.assess.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.finalteam.galleryfinal.GalleryConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.FeedbackImageAdapter;
import com.ralvitec.assess.framework.adapter.GenericListAdapter;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.schedulers.TaskScheduler;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackFragment extends RalvitecFragment implements TextWatcher, GenericListAdapter.DataChangeListener
{
    public static final String TAG = FeedbackFragment.class.getSimpleName();

    /**
     * Request code passed to GalleryFinal.openGallery and matched again in onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 1;
    /**
     * Caps the attachments: it is given to the adapter and also sets how many more photos the
     * picker may return.
     */
    private static final int MAX_IMAGE_COUNT = 4;

    private TitleBar titleBar;
    private EditText contentEditText;
    private GridView imageGridView;
    private FeedbackImageAdapter imageAdapter;

    public static FeedbackFragment newInstance()
    {
        return new FeedbackFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initTitleBar looks up contentEditText and imageGridView, which
        // initImageGrid then uses.
        initTitleBar();
        initImageGrid();
    }

    //<editor-fold desc="initialization">
    private void initTitleBar()
    {
        titleBar = new TitleBar(getView());
        contentEditText = (EditText) findView(R.id.etv_feedback_content);
        imageGridView = (GridView) findView(R.id.dg_imgs);

        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.title_feedback));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentBackPressed();
            }
        });
        titleBar.setFunctionVisibility(View.VISIBLE);
        titleBar.setFunctionText(getString(R.string.action_submit));
        titleBar.setFunctionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Whitespace-only text counts as empty and a null adapter counts as no images, so
                // submit is refused only when both text and images are empty.
                if (TextUtils.isEmpty(contentEditText.getText().toString().trim()) && (imageAdapter == null || imageAdapter.count() == 0))
                {
                    ToastUtil.show(getActivityContext(), R.string.feedback_submit_empty_warning);
                }
                else
                {
                    // The success path shows a toast and leaves through the same back handling as
                    // the title bar's back button.
                    ToastUtil.show(getActivityContext(), R.string.feedback_submit_success);
                    onFragmentBackPressed();
                }
            }
        });
        // The color list picks its color from the selected state; it starts unselected because the
        // form is still empty at this point.
        titleBar.getFunctionText().setTextColor(ContextCompat.getColorStateList(getActivityContext(), R.color.text_color_black_to_light_blue));
        titleBar.getFunctionText().setSelected(false);
    }

    private void initImageGrid()
    {
        imageAdapter = new FeedbackImageAdapter(getActivityContext(), MAX_IMAGE_COUNT);
        imageAdapter.setChangeListener(this);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Cells at positions below count() hold stored images and do nothing here; any
                // later cell opens the picker. For example, with one image, tapping position 1
                // passes 1 <= 1 and allows 4 - 1 = 3 more selections.
                if (imageAdapter.count() <= position)
                {
                    GalleryConfig config = new GalleryConfig.Builder()
                            .setMaxSelectCount(MAX_IMAGE_COUNT - imageAdapter.count())
                            .setMultiSelect(true)
                            .setShowCamera(true)
                            .build();
                    GalleryFinal.openGallery(FeedbackFragment.this, REQUEST_SELECT_PHOTO, config);
                }
            }
        });

        // Registered last, so text changes reach onDataChanged only after imageAdapter has been
        // created.
        contentEditText.addTextChangedListener(this);
    }
    //</editor-fold>

    /** fragment lifecycle */

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        // ImageLoader work follows the fragment: it is resumed here and paused again in
        // onFragmentPause.
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
        ImageLoader.getInstance().pause();
    }

    @Override
    public boolean onFragmentBackPressed()
    {
        // Back handling is delegated to the activity; the title bar's back button and a successful
        // submit both route through here.
        return onActivityBackPressed();
    }


    @Override
    public void onDataChanged()
    {
        // Same emptiness test as submit, so the button looks active exactly when a submit tap
        // would be accepted.
        if (TextUtils.isEmpty(contentEditText.getText().toString().trim()) && (imageAdapter == null || imageAdapter.count() == 0))
        {
            titleBar.getFunctionText().setSelected(false);
        }
        else
        {
            titleBar.getFunctionText().setSelected(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Only the final text matters, so the other two TextWatcher callbacks are left empty.
        onDataChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, not resultCode; a null intent is ignored.
        if (requestCode == REQUEST_SELECT_PHOTO && data != null)
        {
            Serializable extra = data
                    .getSerializableExtra("extra-args-selected-photos");
            // The instanceof test guards the raw list cast; the types of the elements inside the
            // list are not checked.
            if (extra instanceof ArrayList)
            {
                final ArrayList<MediaInfo> selectedPhotos = (ArrayList<MediaInfo>) extra;
                // Adds are posted to the main thread through TaskScheduler, one add per picked
                // item in the order the picker returned them.
                TaskScheduler.getInstance().runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (MediaInfo info : selectedPhotos)
                        {
                            imageAdapter.add(info);
                        }
                    }
                });
            }
        }
    }
}
