/*
 * Saves media from a WebView page. blobDownloadScript builds a script that fetches a blob: URL,
 * reads it as a base64 data URL and passes it to getBase64FromBlobData through the JavaScript
 * object named Android. That method picks a category folder under DCIM and a timestamped name from
 * the MIME type in the data URL. saveBase64File then decodes the payload, writes it under a free
 * name, asks the media scanner to index it and shows a Snackbar.
 */
package com.talmerex.whatsalltools.WhatsWeb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

public class WebMediaDownloader {

    /**
     * Used only for the media-scan broadcast.
     */
    public Context context;
    /**
     * Anchor for the Snackbar shown after a save.
     */
    public View view;
    /**
     * Every category folder sits under DCIM/<folderName>; it is read on each save, so a change
     * applies from the next one.
     */
    public String folderName = "WhatWeb Media";

    public WebMediaDownloader(Context ctx,View views){
        context = ctx;
        view = views;
    }


    /**
     * Returns a javascript: URL for the WebView to load. A blob: href is fetched and handed to
     * Java, while any other href gets a script that only logs. A null href throws
     * NullPointerException.
     */
    public static String blobDownloadScript(String hrefBlob) {

        if(hrefBlob.startsWith("blob"))
        {
            // keep the url inside its single-quoted JS string literal
            String safeHref = hrefBlob.replace("\\", "\\\\").replace("'", "\\'");

            String JS_CODE = "javascript: var xhr = new XMLHttpRequest();";
            JS_CODE += "xhr.open('GET', '"+ safeHref +"', true);";
            JS_CODE += "xhr.setRequestHeader('Content-type','application/pdf');";
            JS_CODE += "xhr.responseType = 'blob';";
            // Only a 200 response goes on; any other status ends with nothing passed to Java.
            JS_CODE += "xhr.onload = function(e) {    if (this.status == 200) {    console.log('yesyes');        var blobPdf = this.response;";
            // readAsDataURL yields "data:<mime>;base64,<payload>", the form getBase64FromBlobData
            // parses.
            JS_CODE += "        var reader = new FileReader();        reader.readAsDataURL(blobPdf);        reader.onloadend = function() {";
            JS_CODE += "            base64data = reader.result;            console.log('yesLoadend');            console.log(base64data);";
            // Needs this object registered on the WebView under the name Android.
            JS_CODE += "            Android.getBase64FromBlobData(base64data);        }    }};xhr.send();";
            return JS_CODE;
        }
        return "javascript: console.log('Something Goes Wrong Please Try Again Later');";
    }

    /**
     * Decodes base64 and writes it to savePath/fileName, or to "name (2).ext" and so on when that
     * name is taken, then has the media scanner index it and shows a Snackbar.
     */
    public final void saveBase64File(String base64,String savePath,String fileName) throws IOException {

        // Example: if Web-Img-X.jpeg and Web-Img-X (2).jpeg both exist, the loop settles on
        // Web-Img-X (3).jpeg. The split is at the last dot, so a clash on a dotless name makes
        // substring throw; the names built in this class all end in an extension.
        File savedFile = new File(savePath+"/"+fileName);
        for (int i = 2; savedFile.exists(); i++) {
            int dot = fileName.lastIndexOf('.');
            savedFile = new File(savePath+"/"+fileName.substring(0, dot)+" ("+i+")"+fileName.substring(dot));
        }

        Objects.requireNonNull(savedFile.getParentFile());
        // A failed mkdirs is not reported here; the FileOutputStream below then throws
        // FileNotFoundException, which is an IOException.
        if (!savedFile.getParentFile().exists()) {
            if (savedFile.getParentFile().mkdirs()) {
                System.out.println("file has been created!!");
            }
        }

        // Malformed input throws IllegalArgumentException before any file is opened.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream os = new FileOutputStream(savedFile, false)) {
            os.write(bytes);
            os.flush();
        }

        // let the media scanner pick up the saved file
        if (savedFile.exists()) {

            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(savedFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

            Snackbar.make(view,"Download complete, Saved in "+savePath,Snackbar.LENGTH_LONG).show();

        }

    }

    /**
     * The annotation makes the method callable from page script; calls arrive on the WebView's
     * bridge thread, not the main thread.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {

        // The timestamp is locale-formatted and only accurate to the second; saveBase64File numbers
        // a second save under the same name. Slashes some locales put in dates would make folders.
        String cd = DateFormat.getDateTimeInstance().format(new Date()).replace("/", "-");
        // Each check is a separate if that matches the type anywhere in the string. The removal
        // regexes are anchored with ^, so only a leading header is stripped.
        if(base64Data.contains("application/pdf")){

            String data = base64Data.replaceFirst("^data:application/pdf;base64,","");
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb PDF";
            String fileName = "Web-Pdf-"+cd+".pdf";
            saveBase64File(data,path,fileName);
        }

        if(base64Data.contains("image/jpeg")){

            String data = base64Data.replaceFirst("^data:image/jpeg;base64,","");
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb Images";
            String fileName = "Web-Img-"+cd+".jpeg";
            saveBase64File(data,path,fileName);
        }

        if(base64Data.contains("video/mp4")){

            String data = base64Data.replaceFirst("^data:video/mp4;base64,","");
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb Videos";
            String fileName = "Web-Video-"+cd+".mp4";
            saveBase64File(data,path,fileName);
        }

        if(base64Data.contains("audio/ogg")){

            String data = base64Data.replaceFirst("^data:audio/ogg;base64,","");
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb Audios";
            String fileName = "Web-Audio-"+cd+".ogg";
            saveBase64File(data,path,fileName);
        }

        // Matches any application/vnd type; its header is removed and the file takes the type's
        // extension, or .doc when the system knows none.
        if(base64Data.contains("application/vnd")){

            String data = base64Data.replaceFirst("^data:application/vnd[^;]*;base64,","");
            // Index 5 skips "data:" and the first ';' ends the type, e.g.
            // "data:application/vnd.ms-excel;base64,..." gives "application/vnd.ms-excel".
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(base64Data.substring(5, base64Data.indexOf(';')));
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb Files";
            String fileName = "Web-Doc-"+cd+"."+(ext != null ? ext : "doc");
            saveBase64File(data,path,fileName);
        }

        if(base64Data.contains("application/x-rar")){

            // Only the exact x-rar-compressed header is stripped; rar, zip and vnd saves all share
            // the WhatWeb Files folder.
            String data = base64Data.replaceFirst("^data:application/x-rar-compressed;base64,","");
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb Files";
            String fileName = "Web-Rar-"+cd+".rar";
            saveBase64File(data,path,fileName);
        }

        if(base64Data.contains("application/x-zip")){

            String data = base64Data.replaceFirst("^data:application/x-zip-compressed;base64,","");
            String path = "/storage/emulated/0/DCIM/"+folderName+"/WhatWeb Files";
            String fileName = "Web-Zip-"+cd+".zip";
            saveBase64File(data,path,fileName);
        }

    }
}
