/*
 * Drives a RecyclerView grid of files that all belong to one category string handed in through
 * setData, and that string decides how bind previews every row. Images load through the default
 * Picasso, while Gif and Video rows load through a shared static Picasso instance that the first
 * view holder builds with the video thumbnail handler. The remaining known categories show a fixed
 * icon and the file size. A long press turns on selection mode and toggles the pressed file in
 * selectedFiles, and checkbox taps toggle as well. The delete and share methods then act on that
 * list, and a plain tap reaches the click listener only outside selection mode.
 */
package com.talmerex.whatsalltools.media.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.LongHolder;
import com.talmerex.whatsalltools.media.VideoThumbnailRequestHandler;
import com.talmerex.whatsalltools.media2.MediaFileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

  /**
   * A directory is emptied child by child before its own delete, since a non-empty directory
   * cannot be removed. One that cannot be listed (listFiles() gives null) only has its own delete
   * tried.
   */
  public static void deleteRecursively(File file) {
    if (file.isDirectory()) {
      File[] children = file.listFiles();
      if (children != null) {
        for (File child : children) {
          deleteRecursively(child);
        }
      }
    }
    file.delete();
  }

  /**
   * Builds one ACTION_SEND_MULTIPLE chooser that carries every URI as EXTRA_STREAM, plus a
   * promotional text naming the app and its store page by package name; the adapter's current
   * fileType decides the MIME type.
   */
  private void shareUris(ArrayList<Uri> fileUris) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.setType("text/plain");
    String extraText = "Hi, Download this cool and fast performance  " + context.getResources().getString(R.string.app_name) + " app from " + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    shareIntent.putExtra("android.intent.extra.TEXT", extraText);
    // This second setType replaces "text/plain", so the chooser filters on image (or, for videos and
    // GIFs, video) targets while the text extra still rides along.
    shareIntent.setType("Video".equals(fileType) || "Gif".equals(fileType) ? "video/*" : "image/*");
    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
  }

  /**
   * Set by the first view holder built, together with picassoInstance, and shared from then on.
   */
  public static VideoThumbnailRequestHandler videoRequestHandler;

  public interface OnGalleryItemClickListener {
    void onFileClicked(File file);
  }

  /**
   * The rows on screen; setData replaces this reference with the caller's own list, so removals
   * made by the delete methods also change the list the caller holds.
   */
  public ArrayList<File> files = new ArrayList<>();
  /**
   * Files picked for delete or share, matched with File.equals, so two File objects with the same
   * path count as one entry.
   */
  public ArrayList<File> selectedFiles = new ArrayList<>();

  /**
   * Category name set by setData; bind switches on it and shareUris reads it to pick the MIME
   * type.
   */
  private String fileType;
  public Context context;
  public static Picasso picassoInstance;
  protected OnGalleryItemClickListener listener;
  /**
   * While true every row shows its checkbox and plain taps are ignored; a long press turns it on,
   * and clearSelection or either delete method turns it off.
   */
  public boolean selectionMode;

  public GalleryAdapter(Context context, OnGalleryItemClickListener listener) {
    this.context = context;
    this.listener = listener;

  }

  /**
   * Leaves selection mode and forgets every pick, then rebinds all rows so their checkboxes hide.
   */
  public void clearSelection() {
    selectionMode = false;
    selectedFiles.clear();
    notifyDataSetChanged();
  }

  @Override
  public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View itemView = inflater.inflate(R.layout.cleaner_own_gallary_whats_items, parent, false);
    return new GalleryViewHolder(itemView);
  }

  /**
   * position is captured at bind time; each method here that changes files calls
   * notifyDataSetChanged afterwards, so rows rebind with fresh positions before the captured value
   * can go stale.
   */
  @Override
  public void onBindViewHolder(GalleryViewHolder holder, final int position) {
    holder.bind(files.get(position), fileType);
    holder.container.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        System.out.println("GridListViewAdapterSingle.onLongClick here " + position);
        selectionMode = true;
        // The LongHolder event is posted sticky on the default EventBus, so a subscriber that
        // registers later still receives the latest one.
        EventBus.getDefault().postSticky(new LongHolder(9999L));
        if (selectionMode) {
          // A second long press on an already picked file removes it again; for example,
          // long-pressing row 3 twice leaves selectedFiles as it was.
          if (selectedFiles.contains(files.get(position))) {
            selectedFiles.remove(files.get(position));
          } else {
            selectedFiles.add(files.get(position));
          }
        }
        notifyDataSetChanged();
        // Returning false leaves the long press unconsumed, so the container's click can also fire
        // on release; onClick then does nothing because selectionMode is already true.
        return false;
      }
    });

    holder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleSelection(view, position);
      }
    });
  }

  @Override
  public int getItemCount() {
    if (files != null) {
      return files.size();
    }
    return 0;
  }

  /**
   * Deletes each selected file that still exists, drops it from the list and rescans its path;
   * files already gone are skipped and stay in the list. Afterwards selection ends, a sticky event
   * is posted and a toast confirms.
   */
  public void deleteSelectedFiles() {
    for (File file : selectedFiles) {
      if (file.exists()) {
        files.remove(file);
        file.delete();
        // The scan follows the delete, so it is handed a path that no longer exists.
        MediaFileUtils.scanMediaFile(context, file);
      }
    }
    System.out.println("GridListViewAdapterSingle.selectedItemDelete single");
    selectedFiles.clear();
    selectionMode = false;
    EventBus.getDefault().postSticky(new LongHolder(8888L));
    Toast.makeText(context, "File deleted sucessfully!", Toast.LENGTH_SHORT).show();

    notifyDataSetChanged();
  }

  public void shareSelectedFiles() {
    shareFilesAsUris(selectedFiles);
    notifyDataSetChanged();
  }

  public int getSelectedCount() {
    return selectedFiles.size();
  }

  /**
   * Same flow as deleteSelectedFiles, except that directories are removed together with all their
   * contents and no media scan follows.
   */
  public void deleteSelectedFromStorage() {
    for (File file : selectedFiles) {
      if (file.exists()) {
        files.remove(file);
        deleteRecursively(file.getAbsoluteFile());
      }
    }
    System.out.println("GridListViewAdapterSingle.selectedItemDelete single");
    selectedFiles.clear();
    selectionMode = false;
    EventBus.getDefault().postSticky(new LongHolder(8888L));
    Toast.makeText(context, "File deleted sucessfully!", Toast.LENGTH_SHORT).show();

    notifyDataSetChanged();
  }

  /**
   * Holds one row's views and the file last bound to it, which a tap passes to the listener.
   */
  public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView imageView;
    private ImageView playIcon;
    private TextView sizeText;
    private File currentFile;
    public CheckBox checkBox;
    private ImageView defaultIcon;
    public RelativeLayout container;

    public GalleryViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      sizeText = itemView.findViewById(R.id.fileSize);
      imageView = itemView.findViewById(R.id.galleryImage);
      container = itemView.findViewById(R.id.rl);
      defaultIcon = itemView.findViewById(R.id.imageDefault);
      playIcon = itemView.findViewById(R.id.videoPlay);
      checkBox = itemView.findViewById(R.id.checkbox);
      // Taps on the container and on the rest of the item view both end in the same onClick.
      container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GalleryViewHolder.this.onClick(view);
        }
      });
      // The first holder builds the Picasso instance with the video handler; every later row and
      // adapter shares it, so no row starts thread pools of its own.
      if (picassoInstance == null) {
        videoRequestHandler = new VideoThumbnailRequestHandler();
        Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
        builder.addRequestHandler(videoRequestHandler);
        picassoInstance = builder.build();
      }
    }

    public void bind(File file, String fileType) {
      currentFile = file;
      // Outside selection mode the checkbox is hidden; inside it, the check state is reset from
      // selectedFiles on every bind, because a recycled row still carries the state of the file it
      // showed before.
      if (!selectionMode) {
        checkBox.setVisibility(View.GONE);
      } else {
        if (selectedFiles.contains(file)) {
          checkBox.setChecked(true);
        } else {
          checkBox.setChecked(false);
        }
        checkBox.setVisibility(View.VISIBLE);
      }
      Log.d("ViewHolder", "Test setData..." + fileType);
      // fileType has to be set through setData before any row binds, since a switch on a null
      // String throws NullPointerException; the list starts empty, so no row binds before that.
      switch (fileType) {
        case "Image":
          // Images use the shared default Picasso, not the instance with the video handler.
          RequestCreator creator = Picasso.get().load(new File(file.getPath()));
          creator.fit();
          creator.centerCrop();
          creator.into(imageView);
          imageView.setVisibility(View.VISIBLE);
          playIcon.setVisibility(View.GONE);
          defaultIcon.setVisibility(View.GONE);
          sizeText.setVisibility(View.GONE);
          break;
        case "Voice":
          defaultIcon.setVisibility(View.VISIBLE);
          defaultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_icon));
          imageView.setVisibility(View.GONE);
          playIcon.setVisibility(View.GONE);
          // formatSize turns the byte length into display text; a file that no longer exists
          // reports a length of 0.
          sizeText.setText("" + MediaFileUtils.formatSize(file.length()));
          sizeText.setVisibility(View.VISIBLE);
          break;
        case "Doc":
          defaultIcon.setVisibility(View.VISIBLE);
          defaultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.doc_icon));
          imageView.setVisibility(View.GONE);
          playIcon.setVisibility(View.GONE);
          sizeText.setText("" + MediaFileUtils.formatSize(file.length()));
          sizeText.setVisibility(View.VISIBLE);
          break;
        case "Audio":
          defaultIcon.setVisibility(View.VISIBLE);
          defaultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_icon));
          imageView.setVisibility(View.GONE);
          playIcon.setVisibility(View.GONE);
          sizeText.setText("" + MediaFileUtils.formatSize(file.length()));
          sizeText.setVisibility(View.VISIBLE);
          break;
        // Gif and Video previews go through the video thumbnail handler
        case "Gif":
          // For a path such as /storage/x.mp4 this loads "video:/storage/x.mp4", and that scheme
          // routes the request to VideoThumbnailRequestHandler.
          picassoInstance.load(VideoThumbnailRequestHandler.SCHEME + ":" + file.getPath()).into(imageView);
          imageView.setVisibility(View.VISIBLE);
          playIcon.setVisibility(View.VISIBLE);
          defaultIcon.setVisibility(View.GONE);
          sizeText.setVisibility(View.GONE);
          break;
        case "Video":
          picassoInstance.load(VideoThumbnailRequestHandler.SCHEME + ":" + file.getPath()).into(imageView);
          imageView.setVisibility(View.VISIBLE);
          playIcon.setVisibility(View.VISIBLE);
          defaultIcon.setVisibility(View.GONE);
          sizeText.setVisibility(View.GONE);
          break;
        case "WallPaper":
          defaultIcon.setVisibility(View.VISIBLE);
          defaultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wallpaper_icon));
          imageView.setVisibility(View.GONE);
          playIcon.setVisibility(View.GONE);
          sizeText.setText(MediaFileUtils.formatSize(file.length()));
          sizeText.setVisibility(View.VISIBLE);
          break;
        case "ProfilePic":
          defaultIcon.setVisibility(View.VISIBLE);
          defaultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_pic_icon));
          imageView.setVisibility(View.GONE);
          playIcon.setVisibility(View.GONE);
          sizeText.setText("" + MediaFileUtils.formatSize(file.length()));
          sizeText.setVisibility(View.VISIBLE);
          break;
        case "Database":
          defaultIcon.setVisibility(View.VISIBLE);
          defaultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.database_icon));
          imageView.setVisibility(View.GONE);
          playIcon.setVisibility(View.GONE);
          sizeText.setText("" + MediaFileUtils.formatSize(file.length()));
          sizeText.setVisibility(View.VISIBLE);
          break;
        // An unknown category changes no view, so a recycled row keeps whatever visibility and
        // image its last bind gave it.
        default:
          break;
      }
    }

    @Override
    public void onClick(View view) {
      // In selection mode a tap does nothing, and without a listener nothing happens either;
      // during selection, picks change only through long presses and checkbox taps.
      if (!selectionMode) {
        if (listener != null) {
          selectionMode = false;
          listener.onFileClicked(currentFile);
        }
      }
    }
  }

  /**
   * view must be the row's CheckBox, as the cast requires; its check mark is set by hand to match
   * the list, and no rebind is requested.
   */
  public void toggleSelection(View view, int pos) {
    CheckBox box = (CheckBox) view;
    if (selectedFiles.contains(files.get(pos))) {
      selectedFiles.remove(files.get(pos));
      box.setChecked(false);
    } else {
      selectedFiles.add(files.get(pos));
      box.setChecked(true);
    }
  }

  /**
   * Takes the caller's list itself rather than a copy, and drops all picks but leaves
   * selectionMode as it was.
   */
  public void setData(ArrayList<File> files, String fileType) {
    this.files = files;
    this.fileType = fileType;
    Log.d("GridListVieworSingle", "Test ItemUpdate..." + this.fileType);
    this.notifyDataSetChanged();
    selectedFiles.clear();
  }

  public void shareFilesAsUris(ArrayList<File> filesToShare) {
    ArrayList<Uri> listUris = new ArrayList<Uri>();

    for (int i = filesToShare.size() - 1; i >= 0; i--) {
      Uri uri = Uri.parse("file://" + filesToShare.get(i).getPath());
      listUris.add(uri);
    }
    shareUris(listUris);
  }
}
