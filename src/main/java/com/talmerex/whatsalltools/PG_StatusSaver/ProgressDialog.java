/*
 * Shows a title-less dialog sized to its content on a transparent window, with an optional
 * message. The message resource ID is captured in the constructor and applied in onCreate; an ID
 * of 0 keeps whatever text the layout already has.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talmerex.whatsalltools.R;

import java.util.Objects;

public class ProgressDialog extends Dialog {
    private int messageResId;

    public ProgressDialog(Context context, int messageResId) {
        super(context);
        this.messageResId = messageResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog_progress);

        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background means only the layout's own drawing shows around the message.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textView = findViewById(R.id.message);

        if (messageResId != 0) {
            textView.setText(messageResId);
        }
    }
}
