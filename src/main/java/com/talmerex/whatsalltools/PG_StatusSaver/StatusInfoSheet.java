/*
 * Bottom sheet that shows a status item's path, date and time, and size. The item comes in through
 * the constructor or newInstance; onCreateView inflates the layout and onViewCreated fills the
 * three text views. When no item is set, as with the no-argument constructor, the sheet dismisses
 * itself at once.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media2.MediaFileUtils;

import java.text.DateFormat;
import java.util.Date;

public class StatusInfoSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    private TextView dateView;
    private TextView pathView;
    private TextView sizeView;

    private StatusItem status;

    public StatusInfoSheet(StatusItem status) {
        this.status = status;
    }

    public static StatusInfoSheet newInstance(StatusItem status) {
        return new StatusInfoSheet(status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateView = view.findViewById(R.id.date);
        pathView = view.findViewById(R.id.path);
        sizeView = view.findViewById(R.id.size);

        // The views are looked up first, but nothing is filled when the item is missing.
        if (status == null) {
            dismiss();
            return;
        }

        pathView.setText(status.getPath());
        // Date and time both use the locale's SHORT style, built from the item's date taken as
        // milliseconds since the epoch.
        dateView.setText(DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT
        ).format(new Date(status.getDate())));

        sizeView.setText(MediaFileUtils.formatSize(status.getSize()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.status_sheet_info, container, false);
    }

    public StatusInfoSheet() {}
}
