package com.talmerex.whatsalltools.PG_StatusSaver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;
import com.talmerex.whatsalltools.R;

import java.util.Objects;

/**
 * Explains how to make statuses appear (view them in the selected app first) and offers to open
 * that app. With no WhatsApp app installed the button only dismisses the dialog.
 */
public class SetupDialog extends Dialog {
    private Context context;

    public SetupDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Launches the app that resolveInstalledPackage picks, if that app has a launch intent. The
     * dialog is dismissed either way.
     */
    public void openApp(View view) {
        String packageName = AppVariant.resolveInstalledPackage(context);

        if (packageName != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Required when context is not an Activity, since starting an activity from such a
                // context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog_setup);

        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.open_app).setOnClickListener(this::openApp);
    }
}
