/*
 * Adds nothing to ViewPager; its two constructors let it be created in code or inflated from a
 * layout with XML attributes.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The status preview's ViewPager, usable from XML.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
