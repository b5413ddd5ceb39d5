/*
 * Picasso request handler that accepts only requests whose URI scheme is "video" and answers each
 * with a thumbnail bitmap decoded from the video file at the URI's path, reported to Picasso as a
 * disk load.
 */
package com.talmerex.whatsalltools.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

// Serves "video:<path>" requests with a thumbnail taken from the video file.
public class VideoThumbnailRequestHandler extends RequestHandler {
    public static String SCHEME = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request data, int networkPolicy) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
