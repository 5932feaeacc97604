/*
 * Shows the recently played videos as a draggable list in a dialog and plays the one the user
 * taps. When the dialog is built, rows of the RecentQueue table are read newest first, rows whose
 * file is gone are deleted, and the rest become items. The adapter, the drag helper and the row
 * menus all share that list. Dragging a row's handle goes through onStartDrag to the
 * ItemTouchHelper, and onItemMove reorders items. Tapping a row rebuilds the player's playlist
 * from items in their current order; the listener passed in must be a PlayerCallback.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import util.StringUtils;
import ge.RecentQueueDatabase;
import he.DragAdapter;
import he.QueueCallback;
import he.QueueDragCallback;
import app.player.ui.RecentQueueSaveRunnable;
import app.player.ui.PlayerCallback;
import ud.QueueItem;
import video.player.music.R;
import video.player.music.videoplayer.view.ZoomablePlayerScreenActivity2;

@SuppressLint({"ValidFragment"})
public class RecentQueueDialog extends DialogFragment implements QueueCallback {
    public Dialog dialog;
    public RecyclerView queueList;
    // Loaded in onCreateDialog, reordered by drags and shrunk by the row menu's delete; its order
    // becomes the playlist order when a row is tapped.
    public ArrayList<QueueItem> items;
    public RecentQueueAdapter adapter;
    public RelativeLayout rootLayout;
    public ImageView closeButton;
    public RecentQueueDatabase database;
    // Set only by the one-argument constructor; a row tap casts it to PlayerCallback, so any other
    // implementation fails there.
    public RecentQueueListener listener;
    // Created in onCreateDialog; onStartDrag relies on it being set.
    public ItemTouchHelper itemTouchHelper;

    public class RecentQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapter {
        public Boolean selected = false;
        public QueueCallback callback;
        public final RecentQueueDialog owner = RecentQueueDialog.this;

        public class QueueViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView durationText;
            public ImageView thumbView;
            public ImageView moreButton;
            public RelativeLayout dragLayout;

            public QueueViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.tv_foldername);
                durationText = view.findViewById(R.id.tv_videocount);
                thumbView = view.findViewById(R.id.iv_videothumb);
                moreButton = view.findViewById(R.id.iv_more);
                dragLayout = view.findViewById(R.id.rl_drag);
            }
        }

        @Override
        public int getItemCount() {
            // Before items is assigned the size call throws; the exception is caught and the list
            // shows as empty.
            try {
                return RecentQueueDialog.this.items.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public RecentQueueAdapter(QueueCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Swaps only the two positions; for a one-step move this matches the move, while for
            // rows further apart the rows between keep their places.
            Collections.swap(RecentQueueDialog.this.items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(StringUtils.inflate(parent, R.layout.adepter_recentque_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final QueueViewHolder holder = (QueueViewHolder) viewHolder;
            holder.titleText.setText(new File(RecentQueueDialog.this.items.get(position).path).getName());
            // Formats the duration in milliseconds as [hh:]mm:ss
            String durationValue = String.valueOf(RecentQueueDialog.this.items.get(position).duration);
            String formatted = "";
            if (durationValue != null) {
                // Worked examples: 45000 ms gives 45 s and "00:45"; 3725000 ms gives 3725 s and 62
                // minutes, so an hour field of 1 is written and the minutes become 2, giving
                // "01:02:05". The division is integer, so milliseconds under a full second are
                // dropped.
                long seconds = (long) Math.floor(Long.parseLong(durationValue.trim()) / 1000L);
                if (seconds <= 59L) {
                    formatted = "00:" + RecentQueueDialog.padTwoDigits((int) seconds) + "";
                } else {
                    long minutes = (long) Math.floor(seconds / 60L);
                    StringBuilder builder = new StringBuilder();
                    // An hours field is added only from one hour upward, so shorter clips show
                    // mm:ss.
                    if (minutes > 59L) {
                        builder.append(RecentQueueDialog.padTwoDigits((int) (long) Math.floor(minutes / 60L)));
                        builder.append(":");
                        minutes %= 60L;
                    }
                    formatted = builder.append(RecentQueueDialog.padTwoDigits((int) minutes)).append(":")
                            .append(RecentQueueDialog.padTwoDigits((int) (seconds % 60L))).toString();
                }
            }
            holder.durationText.setText(formatted);
            // Glide loads a frame of the video at the path as the thumbnail.
            Glide.with(RecentQueueDialog.this.getActivity()).load(RecentQueueDialog.this.items.get(position).path).into(holder.thumbView);
            holder.dragLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A touch on the handle starts dragging the row; the touch is consumed.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        callback.onStartDrag(holder);
                    }
                    return true;
                }
            });
            // Plays the tapped row. It points the player at the path, rebuilds the shared playlist
            // in dialog order, records the index, schedules the recent-queue save and then closes
            // the dialog.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayerCallback playerCallback = (PlayerCallback) listener;
                    // The path, the toolbar title and the index all come from the row's bound
                    // position; the title is the part of the path after its last slash.
                    playerCallback.activity.videoPath = items.get(position).path;
                    playerCallback.activity.videoPlayer.reset();
                    playerCallback.activity.videoPlayer.setSource(Uri.fromFile(new File(playerCallback.activity.videoPath)));
                    playerCallback.activity.videoPlayer.getToolbar().setTitle(items.get(position).path
                            .substring(items.get(position).path.toString().lastIndexOf("/") + 1));
                    // The static playlist is replaced, not appended to, so it holds exactly the
                    // dialog's paths in their current order and currentIndex points into it.
                    ZoomablePlayerScreenActivity2.playlist = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ZoomablePlayerScreenActivity2.playlist.add(items.get(i).path);
                    }
                    playerCallback.activity.currentIndex = position;
                    // The queue save runs one second later on this thread's looper and is given
                    // the list and the tapped index.
                    new Handler().postDelayed(new RecentQueueSaveRunnable(playerCallback, items, position), 1000L);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each bind creates a new MoreClickListener with this position, so the menu acts on
            // the row it was opened from.
            holder.moreButton.setOnClickListener(new MoreClickListener(this, holder, position));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Recreated by the system (rotation, process restore), the dialog has no player to play
        // a row in, so it closes.
        if (this.listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        this.dialog = new Dialog(getActivity());
        // It must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
        this.dialog.setContentView(R.layout.dialog_recentqueue);
        // The window fills the screen width and wraps its height to the content.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.rootLayout = this.dialog.findViewById(R.id.lv_root);
        this.closeButton = this.dialog.findViewById(R.id.iv_close);
        this.queueList = this.dialog.findViewById(R.id.rv_recentque);
        this.database = new RecentQueueDatabase(getActivity());
        getActivity();
        ArrayList<QueueItem> list = new ArrayList<>();
        // If the table cannot be opened or queried, the list stays empty and the dialog still
        // opens.
        try {
            Cursor cursor = this.database.getWritableDatabase().rawQuery("Select * from RecentQueue ORDER BY _id DESC", null);
            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    // Each row is guarded on its own, so a row with a missing column or a duration
                    // that is not a number is skipped and the rest still load.
                    try {
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        if (new File(path).exists()) {
                            String duration = cursor.getString(cursor.getColumnIndex("duration"));
                            list.add(new QueueItem(path, Long.parseLong(duration)));
                        } else {
                            // Entries whose file no longer exists are removed from the table
                            this.database.deleteEntry(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.items = list;
        System.out.println("  RecentQueueTableHelper  ==== >>> " + this.items.size());
        // A one-column grid lays the rows out as a plain vertical list.
        this.queueList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The dialog passes itself as the adapter's QueueCallback, so a handle touch reaches
        // onStartDrag below.
        this.adapter = new RecentQueueAdapter(this);
        this.queueList.setAdapter(this.adapter);
        // Attaches the touch helper to queueList.
        this.itemTouchHelper = new ItemTouchHelper(new QueueDragCallback(this.adapter));
        this.itemTouchHelper.attachToRecyclerView(this.queueList);
        // Taps that reach the root layout around the content close the dialog, as does the close
        // button.
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentQueueDialog.this.dialog.dismiss();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentQueueDialog.this.dialog.dismiss();
            }
        });
        return this.dialog;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from a row's drag handle through the adapter's callback; itemTouchHelper is set
        // in onCreateDialog before any row can be touched.
        this.itemTouchHelper.startDrag(viewHolder);
    }

    // No-argument form the fragment framework needs to re-create the dialog; it leaves listener
    // null.
    public RecentQueueDialog() {
    }

    public RecentQueueDialog(RecentQueueListener recentQueueListener) {
        this.listener = recentQueueListener;
    }

    // Empty marker type; a row tap plays only when the listener passed in is a PlayerCallback.
    public interface RecentQueueListener {

    }

    // Pads values 0 to 9 to two digits, so 7 gives "07"; 10 and above, such as 125, are returned
    // as they are.
    public static String padTwoDigits(int value) {
        StringBuilder sb;
        if (value < 10) {
            sb = new StringBuilder();
            sb.append("0");
            sb.append(value);
        } else {
            sb = new StringBuilder();
            sb.append(value);
            sb.append("");
        }
        return sb.toString();
    }
}
