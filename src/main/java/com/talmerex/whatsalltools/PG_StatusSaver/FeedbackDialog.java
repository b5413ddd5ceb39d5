/*
 * Shows a dialog where the user types a message and sends it by email with a block of device
 * details appended. onCreate inflates the layout, loads the shared settings object into a field
 * and wires the send and dismiss buttons. sendFeedback reads the text, appends the report from
 * buildDeviceInfo and opens a chooser limited to email apps through a mailto selector.
 * buildDeviceInfo reads the settings field, so it relies on onCreate having run first. After the
 * chooser call, the settings are saved back and the dialog closes, whether or not an email app was
 * found.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileSizeUtils;
import com.talmerex.whatsalltools.media2.MediaFileUtils;
import com.talmerex.whatsalltools.R;

import java.util.Locale;
import java.util.Objects;

public class FeedbackDialog extends Dialog {
    private TextView sendButton;
    private TextView dismissButton;
    /**
     * Used for system services, string lookups and starting the chooser; its application context
     * is what both onCreate and sendFeedback pass to AppSettings.
     */
    private Context context;
    private EditText messageInput;
    /**
     * Null until onCreate loads it; buildDeviceInfo and the final save in sendFeedback both depend
     * on it.
     */
    private StatusSaverState settings;

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds a multi-line report with device and model, API level, kernel and incremental build
     * versions, free over total RAM and storage, default locale and the selected app's name, each
     * line after the header starting with a space.
     */
    private String buildDeviceInfo() {
        String message = "";

        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        // If the service lookup returns null, memInfo keeps its default fields, so the RAM line is
        // still built instead of failing.
        if (actManager != null) {
            actManager.getMemoryInfo(memInfo);
        }

        message += "[Device Info]\n";
        message += " Device: " + Build.DEVICE + " (" + Build.MODEL + ")";
        message += "\n OS API Level: " + Build.VERSION.SDK_INT;
        message += "\n OS Version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
        message += "\n RAM : " + MediaFileUtils.formatSize(memInfo.availMem) + "/" +
                MediaFileUtils.formatSize(memInfo.totalMem);

        message += "\n Storage : " + FileSizeUtils.getAvailableStorage() +
                "/" + FileSizeUtils.getTotalStorage();


        message += "\n Uma Version: 12 (1.11)";
        message += "\n Locale: " + Locale.getDefault().toString();

        message += "\n Current WA: " + settings.getSelectedApp().getName();

        return message;
    }

    public void sendFeedback(View view) {
        String text = messageInput.getText().toString();

        // An empty message does nothing: the dialog stays open and no settings are saved.
        if (text.isEmpty()) {
            return;
        }

        String deviceInfo = buildDeviceInfo();
        text += "\n\n" + deviceInfo;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The SEND intent carries recipient, subject and body, while the mailto SENDTO selector
        // narrows the apps that can match it to email clients.
        intent.setSelector(emailIntent);

        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback)));
        } catch (Exception e) {
            Toast.makeText(context, R.string.any_email_app, Toast.LENGTH_SHORT).show();
        }

        AppSettings.getInstance(context.getApplicationContext()).saveSettings(settings);

        dismiss();
    }

    public void cancel(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog_feedback);

        // Stretches the dialog to the full screen width while its height follows the content.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        settings = AppSettings.getInstance(context.getApplicationContext()).getSettings();

        sendButton = findViewById(R.id.send);
        dismissButton = findViewById(R.id.dismiss);
        messageInput = findViewById(R.id.message);

        sendButton.setOnClickListener(this::sendFeedback);
        dismissButton.setOnClickListener(this::cancel);
    }
}
