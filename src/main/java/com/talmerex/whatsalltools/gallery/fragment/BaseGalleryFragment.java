/*
 * Lets gallery fragments show and hide the host activity's progress indicator by casting the
 * activity to BaseProgressActivity, so the host must be one.
 */
package com.talmerex.whatsalltools.gallery.fragment;

import androidx.fragment.app.Fragment;

import com.talmerex.whatsalltools.PG_WhatsCleaner.activity.BaseProgressActivity;

public abstract class BaseGalleryFragment extends Fragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void hideLoading() {
        ((BaseProgressActivity) getActivity()).dismissProgress();
    }

    public void showLoading() {
        ((BaseProgressActivity) getActivity()).showProgress();
    }

}
