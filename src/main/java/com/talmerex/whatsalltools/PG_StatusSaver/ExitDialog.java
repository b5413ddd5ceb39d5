package com.talmerex.whatsalltools.PG_StatusSaver;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talmerex.whatsalltools.R;

import java.util.Objects;

/**
 * Untitled dialog shown on leaving the status saver: a message and a button that dismisses it.
 * The caller decides what dismissing means (MainActivity finishes on dismiss).
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because asking for a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog_exit);

        // The size is set after the content is in place. The dialog spans the screen width and its
        // height follows the layout.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
