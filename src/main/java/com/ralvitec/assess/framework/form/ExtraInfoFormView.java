/*
 * Adds three text fields, a label, an expected-exam value and an actual-exam value, on top of a
 * Form2View table built from the same root view. The parent constructor binds the headers and list
 * first, then findViews looks up the extra fields, so the setters work only after construction.
 */
package com.ralvitec.assess.framework.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.framework.R;

public class ExtraInfoFormView extends Form2View {

	private TextView labelView;

	private TextView shouldExamView;

	private TextView actualExamView;

	public ExtraInfoFormView(Context context, View rootView, int[] labelIds,
			String[] values, int count, int[] valueIds) {
		super(context, rootView, labelIds, values, count, valueIds);
		findViews(rootView);
	}

	private void findViews(View rootView) {
		labelView = (TextView) rootView
				.findViewById(R.id.sport_extra_info_form_label);
		shouldExamView = (TextView) rootView
				.findViewById(R.id.sport_extra_info_form_should_exam);
		actualExamView = (TextView) rootView
				.findViewById(R.id.sport_extra_info_form_actual_exam);
	}

	/**
	 * A null or empty label clears the field; anything else is shown trimmed.
	 */
	public void setLabel(String label) {
		if (TextUtils.isEmpty(label)) {
			labelView.setText("");
			return;
		}
		labelView.setText(label.trim());
	}

	public void setShouldExam(String shouldExam) {
		shouldExamView.setText(shouldExam.trim());
	}

	public void setActualExam(String actualExam) {
		actualExamView.setText(actualExam.trim());
	}
}
