/*
 * Supplies the view of the write-journal tab; the fragment holds no state, so each call of
 * onCreateView inflates a new copy of the layout.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

/**
 * Write-journal tab of ProjectActivity. Inflates fragment_write_journal only.
 */
public class WriteJournalFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves adding the view to the framework, while container still lets the
        // layout root's size attributes apply.
        return inflater.inflate(R.layout.fragment_write_journal, container, false);
    }
}
