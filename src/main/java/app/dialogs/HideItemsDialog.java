/*
 * Lets the user pick a destination folder inside a hidden app directory on external storage,
 * .Photos or .Videos according to the "type" argument. openDirectory is the one place that
 * rebuilds both lists: the folders under the current path, and the breadcrumb of segments from the
 * root. Each list is shown by its own adapter, which reads the fragment's fields. Tapping a folder
 * opens it without listing its children, and tapping a breadcrumb reopens that level with its
 * children. OK hands the current path and type to the listener unless the current path is still
 * the root.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import util.StringUtils;
import video.player.music.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@SuppressLint("ValidFragment")
public class HideItemsDialog extends DialogFragment implements View.OnClickListener{
   public FolderSelectListener listener;
   public Dialog dialog;
   /**
    * openDirectory replaces this list instead of clearing it; the adapters read the field on each
    * call, so they see the new list after notifyDataSetChanged.
    */
   public ArrayList<DirectoryItem> directories = new ArrayList();
   /**
    * Ordered root first, then each deeper segment, ending with the current folder.
    */
   public ArrayList<DirectoryItem> pathHeaders = new ArrayList();
   public RecyclerView headerList;
   public RecyclerView directoryList;
   public ImageView newFolderButton;
   public TextView cancelView;
   public TextView okView;
   public TextView hintView;
   public TextView titleView;
   public DirectoryAdapter directoryAdapter;
   public HeaderAdapter headerAdapter;
   /**
    * The .Photos or .Videos folder; OK refuses it as a choice.
    */
   public File targetDir;
   /**
    * The last path opened; this is what OK passes on.
    */
   public String currentPath;
   /**
    * The same folder as targetDir, as an absolute File; breadcrumb building stops when it reaches
    * this path.
    */
   public File rootDir;

   @SuppressLint("ValidFragment")
   public HideItemsDialog(FolderSelectListener listener) {
      this.listener = listener;
   }

   /**
    * A path that does not exist or is not a directory leaves every list and view unchanged. The
    * method uses the views and adapters set up in onCreateDialog, so it must not run before that.
    */
   public final void openDirectory(String path, boolean listSubdirectories) {
      File directory = new File(path);
      if (directory.exists() && directory.isDirectory()) {
         this.currentPath = path;
         this.directories = new ArrayList();
         this.pathHeaders = new ArrayList();
         // Only listing mode fills directories and shows the new-folder button; otherwise the list
         // stays empty, so the hint is shown and no folder can be created there.
         if (listSubdirectories) {
            File[] files = directory.listFiles();

            // listFiles() returns null when the directory cannot be read
            if (files != null) {
               for(int i = 0; i < files.length; ++i) {
                  if (files[i].isDirectory()) {
                     this.directories.add(new DirectoryItem(files[i].getName(), files[i].getAbsolutePath(), files[i].lastModified()));
                  }
               }
            }

            this.newFolderButton.setVisibility(View.VISIBLE);
         } else {
            this.newFolderButton.setVisibility(View.GONE);
         }

         if (this.directories.size() == 0) {
            this.directoryList.setVisibility(View.GONE);
            this.hintView.setVisibility(View.VISIBLE);
         } else {
            this.hintView.setVisibility(View.GONE);
            this.directoryList.setVisibility(View.VISIBLE);
         }

         this.directoryAdapter.notifyDataSetChanged();
         // For root/A/B this adds B and then A; root is appended next, and the reverse gives root,
         // A, B.
         this.pushPathHeader(directory.getAbsolutePath());
         this.pathHeaders.add(new DirectoryItem("root", this.targetDir.getAbsolutePath(), 0L));
         Collections.reverse(this.pathHeaders);
         this.headerAdapter.notifyDataSetChanged();
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.dialog = super.onCreateDialog(savedInstanceState);
      StringUtils.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
      this.dialog.setContentView(R.layout.dialog_hideitems);
      this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

      this.hintView = this.dialog.findViewById(R.id.tv_pressok);
      this.titleView = this.dialog.findViewById(R.id.tv_title);
      this.directoryList = this.dialog.findViewById(R.id.rv_directory);
      this.headerList = this.dialog.findViewById(R.id.rv_header);
      this.cancelView = this.dialog.findViewById(R.id.tv_cancle);
      this.okView = this.dialog.findViewById(R.id.tv_ok);
      this.newFolderButton = this.dialog.findViewById(R.id.iv_newfolder);
      this.titleView.setText("Hide to");

      File dir = Environment.getExternalStorageDirectory();
      dir = new File(dir, ".video.player.music");
      ensureDirectory(dir);
      // getArguments must return a bundle; any type other than 0 selects .Videos.
      int type = getArguments().getInt("type", 0);
      if (type == 0) {
         dir = new File(dir, ".Photos");
      } else {
         dir = new File(dir, ".Videos");
      }
      this.targetDir = dir;
      ensureDirectory(dir);
      this.directoryAdapter = new DirectoryAdapter();
      this.directoryList.setHasFixedSize(true);
      this.directoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
      this.directoryList.setAdapter(directoryAdapter);

      this.headerAdapter = new HeaderAdapter();
      this.headerList.setHasFixedSize(true);
      // Horizontal, so the breadcrumb scrolls sideways.
      this.headerList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
      this.headerList.setAdapter(headerAdapter);

      // rootDir must be set before the first openDirectory, because pushPathHeader compares
      // against it.
      this.rootDir = this.targetDir.getAbsoluteFile();
      this.openDirectory(this.rootDir.getAbsolutePath(), true);
      this.cancelView.setOnClickListener(this);
      this.okView.setOnClickListener(this);
      this.newFolderButton.setOnClickListener(this);
      return this.dialog;
   }

   /**
    * Creates the folder along with any missing parents; does nothing if the path already exists,
    * even as a file.
    */
   public void ensureDirectory(File directory) {
      if (!directory.exists()) {
         directory.mkdirs();
         directory.mkdir();
      }

   }

   // Adds one header entry per path segment until the root directory is reached
   public void pushPathHeader(String path) {
      File file = new File(path);
      // The comparison ignores case. Recursion ends only at a path equal to rootDir, so the path
      // passed in must be rootDir or lie beneath it; rootDir itself adds no entry.
      if (file.getAbsolutePath().equalsIgnoreCase(this.rootDir.getAbsolutePath())) {
         return;
      }
      this.pathHeaders.add(new DirectoryItem(file.getName(), file.getAbsolutePath(), 0L));
      this.pushPathHeader(file.getParentFile().getAbsolutePath());
   }

   public class DirectoryItem {
      public String name;
      public String path;
      public long lastModified;
      public DirectoryItem(String name, String path, long lastModified) {
         this.name = name;
         this.path = path;
         this.lastModified = lastModified;
      }
   }

   public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      public DirectoryAdapter() {
      }
      @Override
      public int getItemCount() {
         return HideItemsDialog.this.directories.size();
      }
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = StringUtils.inflate(parent, video.player.music.R.layout.adepter_filemanager, parent, false);
         return new DirectoryAdapter.DirectoryViewHolder(view);
      }
      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         DirectoryAdapter.DirectoryViewHolder directoryHolder = (DirectoryAdapter.DirectoryViewHolder)holder;
         directoryHolder.nameView.setText(HideItemsDialog.this.directories.get(position).name);
         String date = (new SimpleDateFormat("MM/dd/yyyy       HH:mm:ss")).format(new Date(HideItemsDialog.this.directories.get(position).lastModified));
         directoryHolder.dateView.setText(date);
         directoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // Opens the tapped folder in non-listing mode, so its own subfolders are not shown and
            // the hint appears.
            public void onClick(View view) {
               File file = new File(HideItemsDialog.this.directories.get(position).path);
               HideItemsDialog.this.openDirectory(file.getAbsolutePath(), false);
            }
         });
      }
      public class DirectoryViewHolder extends RecyclerView.ViewHolder {
         public TextView dateView;
         public TextView nameView;
         public DirectoryViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tv_foldername);
            this.dateView = view.findViewById(R.id.tv_datetime);
         }
      }
   }

   public interface FolderSelectListener {
      /**
       * type is the "type" argument passed through unchanged, where 0 means photos.
       */
      void onFolderSelected(Dialog dialog, String path, int type);
   }

   public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      public HeaderAdapter() {
      }
      @Override
      public int getItemCount() {
         return HideItemsDialog.this.pathHeaders.size();
      }
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = StringUtils.inflate(parent, R.layout.adepter_header, parent, false);
         return new HeaderViewHolder(view);
      }
      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
         headerHolder.nameView.setText(HideItemsDialog.this.pathHeaders.get(position).name);
         headerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // Reopens a breadcrumb level with listing, so moving back up shows that level's
               // subfolders again.
               File file = new File(HideItemsDialog.this.pathHeaders.get(position).path);
               HideItemsDialog.this.openDirectory(file.getAbsolutePath(), true);
            }
         });
      }
      public class HeaderViewHolder extends RecyclerView.ViewHolder {
         public TextView nameView;
         public HeaderViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tv_foldername);
         }
      }
   }

   @Override
   public void onClick(View view) {
      // The nested checks route by view id: the new-folder button first, then Cancel, then OK; any
      // other id does nothing.
      int id = view.getId();
      if (id != R.id.iv_newfolder) {
         if (id != R.id.tv_cancle) {
            if (id == R.id.tv_ok) {
               // The root itself is refused with a toast; otherwise the listener receives the
               // dialog and decides whether to dismiss it.
               if (this.currentPath.equalsIgnoreCase(this.targetDir.getAbsolutePath())) {
                  Toast.makeText(getActivity(), "please select directory frist !", Toast.LENGTH_SHORT).show();
               } else {
                  listener.onFolderSelected(dialog, currentPath, getArguments().getInt("type", 0));
               }
            }
         } else {
            dialog.dismiss();
         }
      } else {
         (new NewFolderDialog(new NewFolderDialog.OnNameConfirmedListener(){
            @Override
            public void onConfirm(View clickedView, Dialog folderDialog, String name) {
               // The new folder goes under the current path. If something of that name already
               // exists, nothing is created and the list is not reloaded, but the name dialog
               // still closes.
               File folder = new File(HideItemsDialog.this.currentPath, name);
               if (!folder.exists() && !folder.isDirectory()) {
                  folder.mkdirs();
                  folder.mkdir();
                  // Reloading in listing mode shows the new folder among its siblings.
                  HideItemsDialog.this.openDirectory(HideItemsDialog.this.currentPath, true);
               }

               folderDialog.dismiss();
            }
         })).show(getFragmentManager(), "");
      }
   }
}
