/*
 * Lists the supported app variants. Each has an index, a display name, a package name and
 * candidate status folders relative to external storage. resolveInstalledPackage picks an
 * installed package, starting with the variant chosen in settings, and getStatusFolder picks which
 * listed folder to use. Both read installed packages or files on disk when called, so their
 * results can change between calls.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.model;

import android.content.Context;
import android.os.Environment;

import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.R;

import java.io.File;
import java.io.Serializable;

public enum AppVariant implements Serializable {

    /**
     * Each folder starts with a slash and is added to the external storage root. When more than
     * one is listed, the order sets which one getStatusFolder prefers.
     */
    WA(0, R.drawable.wa, "WhatsApp",
            "com.whatsapp",
            new String[]{
                    "/WhatsApp/Media/.Statuses/",
                    "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/"
            }
    ) ,




    WB(1, R.drawable.wb, "WhatsApp Business",
            "com.whatsapp.w4b",
            new String[]{
                    "/WhatsApp Business/Media/.Statuses/",
                    "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/"
            }
    ) ,

    FM(2, R.drawable.wf, "FM WhatsApp",
            "com.fmwhatsapp",
            new String[]{
                    "/FMWhatsApp/Media/.Statuses/"
            }
    ) ,

    GB(3, R.drawable.wg, "GB WhatsApp (FM2)",
            "com.gbwhatsapp",
            new String[]{
                    "/GBWhatsApp/Media/.Statuses/",
            }
    ) ;

    /**
     * index is a fixed number for each constant, kept apart from ordinal(). The values shown here
     * follow declaration order.
     */
    private int index;
    private String name;
    private String packageName;
    private String[] statusFolders;


    /**
     * The icon is accepted but not kept, so index, display name, package and folders can be read
     * back.
     */
    AppVariant(int index, int icon, String name, String packageName, String[] statusFolders) {
        this.index= index;
        this.name = name;
        this.packageName = packageName;
        this.statusFolders = statusFolders;
    }

    // Prefers the chosen variant, then falls back to WhatsApp and WhatsApp Business.
    public static String resolveInstalledPackage(Context context) {
        // Returns null when none of the three packages is installed. Example: if settings select
        // FM, FM is absent and WA is present, WA's package name is returned.
        if(FileUtils.isPackageInstalled(
                AppSettings.getInstance(context.getApplicationContext()).getSettings().getSelectedApp().getPackageName(),
                context.getPackageManager())) {
            return AppSettings.getInstance(context.getApplicationContext()).getSettings().getSelectedApp().getPackageName();
        }
        else if(FileUtils.isPackageInstalled(
                AppVariant.WA.getPackageName(),
                context.getPackageManager()))
            return AppVariant.WA.getPackageName();
        else if(FileUtils.isPackageInstalled(
                AppVariant.WB.getPackageName(),
                context.getPackageManager()))
            return AppVariant.WB.getPackageName();
        else
            return null;
    }

    public int getIndex() {
        return index;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the array held by the constant itself, not a copy.
     */
    public String[] getStatusFolders() {
        return statusFolders;
    }

    public String getName() {
        return name;
    }

    /**
     * The first status folder that exists under external storage, else the first one listed.
     */
    public String getStatusFolder() {
        // Checks the disk on each call. Example: for WA with only the second folder present, the
        // second folder is returned.
        String root = Environment.getExternalStorageDirectory().toString();
        for (String folder : statusFolders) {
            if (new File(root + folder).exists())
                return folder;
        }
        return statusFolders[0];
    }


}
