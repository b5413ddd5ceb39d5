/*
 * Base activity that gives subclasses a blocking progress dialog and short toasts. showProgress
 * dismisses any earlier dialog before it builds and shows a new one, and dismissProgress hides the
 * current dialog only while it is showing. Both print exceptions from the dialog calls and do not
 * throw them.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talmerex.whatsalltools.R;

public abstract class BaseProgressActivity extends AppCompatActivity {


    /**
     * Holds the most recent dialog from showProgress. It stays referenced after dismissal and is
     * replaced on the next show.
     */
    private Dialog progressDialog;

    public void dismissProgress() {
        try {
            if (this.progressDialog != null) {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Calling this twice in a row leaves one dialog on screen, because the old one is dismissed
     * before the field is overwritten.
     */
    public void showProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.progressDialog = new Dialog(this, R.style.TransDialog);
            this.progressDialog.setContentView(R.layout.cleaner_view_progress_dialog);
            // A non-cancellable dialog ignores back presses, so only dismissProgress closes it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
    }
}
