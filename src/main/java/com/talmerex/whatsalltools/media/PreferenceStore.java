/*
 * Reads and writes counters, a selected position, notification filters and a notification switch
 * in the app's default SharedPreferences, each under its own fixed key. Getters supply a default
 * when the key is absent. Setters write through one shared editor and commit synchronously.
 */
package com.talmerex.whatsalltools.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    /**
     * Defaults are 0 here, 1 for the total position, "Weekly" for both filters, true for
     * notifications and 0 for every count.
     */
    public int getSelectedPos() {
        return prefs.getInt("_selected_pos",0);
    }

    public int getSelectedPosTotal() {
        return prefs.getInt("_selected_pos_total",1);
    }

    public String getFilterNoti() {
        return prefs.getString("filtername_NOTI", "Weekly");
    }

    public String getFilterNotiMb(){
        return prefs.getString("filtername_NOTI_mb","Weekly");
    }

    /**
     * The boxed result is never null, since getBoolean returns a primitive.
     */
    public Boolean getNotiEnabled(){
        return prefs.getBoolean("get_noti",true);
    }

    public int getTotalCount() {
        return prefs.getInt("_total_count", 0);
    }

    public int getTotalCountSize() {
        return prefs.getInt("_total_count_size", 0);
    }

    /**
     * size_count is stored as a long while the _total_count keys are ints; reading a key with the
     * other type's getter throws ClassCastException.
     */
    public long getSizeCount(){
        return prefs.getLong("size_count",0);
    }

    public int getTotalCountSizePrevious() {
        return prefs.getInt("_total_count_size_privious", 0);
    }

    public long getPrivCount() {
        return prefs.getLong("count_priv", 0);
    }




    /**
     * commit blocks until the write finishes and returns a success flag, which these setters drop.
     */
    public void setSelectedPos(int selected) {
        editor.putInt("_selected_pos",selected);
        editor.commit();
    }

    public void setSelectedPosTotal(int selected) {
        editor.putInt("_selected_pos_total",selected);
        editor.commit();
    }

    public void setFilterNoti(String noti) {
        editor.putString("filtername_NOTI", noti);
        editor.commit();
    }

    public void setFilterNotiMb(String noti){
        editor.putString("filtername_NOTI_mb", noti);
        editor.commit();
    }

    /**
     * A null Boolean passed here throws NullPointerException when it is unboxed for putBoolean.
     */
    public void setNotiEnabled(Boolean noti){
        editor.putBoolean("get_noti", noti);
        editor.commit();
    }

    public void setTotalCount(int totalCount) {
        editor.putInt("_total_count", totalCount);
        editor.commit();
    }

    public void setTotalCountSize(int totalCountSize) {
        editor.putInt("_total_count_size", totalCountSize);
        editor.commit();
    }

    public void setSizeCount(long sizeCount){
        editor.putLong("size_count",sizeCount);
        editor.commit();
    }

    public void setTotalCountSizePrevious(int totalCountSizePrevious) {
        editor.putInt("_total_count_size_privious", totalCountSizePrevious);
        editor.commit();
    }

    public void setPrivCount(long privCount) {
        editor.putLong("count_priv", privCount);
        editor.commit();
    }

}
