/*
 * Drives each shared dialog fragment inside a plain Robolectric FragmentActivity, then clicks its
 * views and checks what reaches the listener, what the views show and whether the dialog is still
 * open. Each test builds its fragment with an anonymous listener that only records the event into
 * clicked, pickedPath, pickedType and handedDialog. show attaches the fragment, runs the main
 * looper and returns the real Dialog for view lookups. row forces a layout so that list rows exist
 * before a test clicks them. Files the pickers and info dialogs read are created under
 * Robolectric's external storage directory.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import video.player.music.Application;
import video.player.music.R;

/**
 * The shared prompts: ConfirmDialog's and HideOptionsDialog's buttons, RenameDialog's name,
 * FolderPickerDialog's choice of folder, SortDialog's apply, the info dialogs' figures and OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedDialogsTest {
    /**
     * Activity whose fragment manager show uses; setUp builds it, and the rotation test replaces
     * it with one owned by a controller.
     */
    private FragmentActivity host;
    /**
     * Last event a listener recorded, or the typed name for rename; it stays null until a listener
     * runs.
     */
    private String clicked;
    /**
     * Dialog the listener was given, compared by identity with the dialog that show returned.
     */
    private Dialog handedDialog;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so the fragment manager can commit a show
        // transaction.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * A null type leaves the fragment's arguments untouched, so a Bundle the caller set beforehand
     * (filename, id) survives; any other value replaces the arguments with a Bundle holding only
     * "type".
     */
    private Dialog show(DialogFragment fragment, Integer type) {
        if (type != null) {
            Bundle args = new Bundle();
            args.putInt("type", type);
            fragment.setArguments(args);
        }
        fragment.show(host.getSupportFragmentManager(), "");
        // show only schedules the transaction; idling the main looper commits it, so getDialog
        // returns the created dialog instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private ConfirmDialog confirmDialog() {
        // Neither callback dismisses, so tests can see whether the dialog closes by itself.
        return new ConfirmDialog(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view, Dialog dialog) {
                clicked = "confirm";
                handedDialog = dialog;
            }

            @Override
            public void onCancel(View view, Dialog dialog) {
                clicked = "cancel";
                handedDialog = dialog;
            }
        });
    }

    @Test
    public void confirmHandsItsDialogToOnConfirmAndLeavesDismissToTheListener() {
        // Type 2 selects entry 2 of confirm_delete_messages, which the subtext must show.
        Dialog dialog = show(confirmDialog(), 2);
        assertEquals(host.getResources().getStringArray(R.array.confirm_delete_messages)[2],
                ((TextView) dialog.findViewById(R.id.tv_subtext)).getText().toString());
        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals("confirm", clicked);
        assertSame(dialog, handedDialog);
        // The listener did not dismiss, so the dialog staying open shows that the confirm button
        // does not close it either.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertEquals("cancel", clicked);
    }

    @Test
    public void withoutArgumentsItIsTheExitPrompt() {
        // With no arguments there is no type, and the text falls back to the exit message.
        Dialog dialog = show(confirmDialog(), null);
        assertEquals(host.getString(R.string.confirm_exit_message),
                ((TextView) dialog.findViewById(R.id.tv_subtext)).getText().toString());
        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals("confirm", clicked);
    }

    private String pickedPath;
    /**
     * Starts at -1 so that a listener which never ran cannot match the expected type 1.
     */
    private int pickedType = -1;

    private View row(Dialog dialog, int listId, String text) {
        ViewGroup list = dialog.findViewById(listId);
        // The list creates row views only during layout, so without this exact 1000 by 2000
        // measure and layout it would have no children to search; only rows that fit in that area
        // are found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tv_foldername);
            if (name.getText().toString().equals(text)) {
                return child;
            }
        }
        // Throwing instead of returning null lets a bare call to row serve as an assertion that
        // the row is listed.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void folderPickerBrowsesStorageAndHandsBackTheOpenFolderAndType() {
        // Creating Music/Rock under the storage root gives the picker two levels to browse.
        File root = Environment.getExternalStorageDirectory();
        File music = new File(root, "Music");
        new File(music, "Rock").mkdirs();
        FolderPickerDialog picker = new FolderPickerDialog(new FolderPickerDialog.CopyMoveListener() {
            @Override
            public void onFolderSelected(Dialog dialog, String path, int type) {
                pickedPath = path;
                pickedType = type;
                handedDialog = dialog;
            }
        });
        // Type 1 gives the "Move to" title and comes back unchanged as the type passed to
        // onFolderSelected.
        Dialog dialog = show(picker, 1);
        assertEquals("Move to", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // Opens Music, then Rock, then taps Music in the header trail to go back up, so OK must
        // report Music rather than Rock.
        row(dialog, R.id.rv_directory, "Music").performClick();
        row(dialog, R.id.rv_directory, "Rock").performClick();
        row(dialog, R.id.rv_header, "Music").performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(music.getAbsolutePath(), pickedPath);
        assertEquals(1, pickedType);
        assertSame(dialog, handedDialog);

        // A new folder is made in the open folder and listed there.
        dialog.findViewById(R.id.iv_newfolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new-folder prompt is a child fragment of the picker, and index 0 assumes it is the
        // only child.
        NewFolderDialog newFolder = (NewFolderDialog) picker.getChildFragmentManager().getFragments().get(0);
        ((EditText) newFolder.getDialog().findViewById(R.id.editText)).setText("Jazz");
        newFolder.getDialog().findViewById(R.id.btn_ok).performClick();
        // Idling lets the folder creation and the list refresh run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(music, "Jazz").isDirectory());
        // row throws unless Jazz is now listed in the open folder.
        row(dialog, R.id.rv_directory, "Jazz");
        assertFalse(newFolder.isAdded());
    }

    @Test
    public void sortApplyStoresTheEvenCodeWhenAscendingIsChosen() {
        // Starts from code 3; choosing ascending and applying stores 2, then size with descending
        // stores 5, so the direction and field both change the stored code.
        Application.setSorting(host, 3);
        Dialog dialog = show(new SortDialog(new SortDialog.OnSortListener() {
            @Override
            public void onSortApplied(Dialog dialog) {
                handedDialog = dialog;
            }
        }), null);
        dialog.findViewById(R.id.rl_bg_asce).performClick();
        dialog.findViewById(R.id.btn_apply).performClick();
        assertEquals(2, Application.getSorting(host));
        assertSame(dialog, handedDialog);

        dialog.findViewById(R.id.rl_bg_size).performClick();
        dialog.findViewById(R.id.rl_bg_dese).performClick();
        dialog.findViewById(R.id.btn_apply).performClick();
        assertEquals(5, Application.getSorting(host));
    }

    @Test
    public void renameHandsOnTheTypedNameAndCloses() {
        RenameDialog rename = new RenameDialog(new RenameDialog.RenameCallback() {
            @Override
            public void onRename(View view, Dialog dialog, String name) {
                clicked = name;
                handedDialog = dialog;
            }
        });
        Bundle args = new Bundle();
        // The filename argument is set before show, which keeps it because the type is null.
        args.putString("filename", "old.mp4");
        rename.setArguments(args);
        Dialog dialog = show(rename, null);
        EditText input = dialog.findViewById(R.id.editText);
        assertEquals("old.mp4", input.getText().toString());
        input.setText("");
        // Emptying the field disables the rename button, so an empty name cannot be handed on.
        assertFalse(dialog.findViewById(R.id.btn_rename).isEnabled());
        input.setText("new.mp4");
        dialog.findViewById(R.id.btn_rename).performClick();
        assertEquals("new.mp4", clicked);
        assertSame(dialog, handedDialog);
        // Unlike the confirm and hide prompts, rename closes itself after calling back.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renameOpenDuringARotationClosesInsteadOfCrashing() {
        // The controller is kept so that recreate can stand in for a rotation; host is replaced so
        // show uses this activity.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        RenameDialog rename = new RenameDialog(new RenameDialog.RenameCallback() {
            @Override
            public void onRename(View view, Dialog dialog, String name) {
                clicked = name;
            }
        });
        Bundle args = new Bundle();
        args.putString("filename", "old.mp4");
        rename.setArguments(args);
        show(rename, null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity holds no fragments, so the open rename dialog is dropped instead
        // of being restored.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void hideButtonCallsOnDeleteAndLeavesDismissToTheListener() {
        Dialog dialog = show(new HideOptionsDialog(new HideOptionsDialog.HideOptionListener() {
            @Override
            public void onDelete(View view, Dialog dialog) {
                clicked = "delete";
                handedDialog = dialog;
            }

            @Override
            public void onCancel(View view, Dialog dialog) {
                clicked = "cancel";
            }
        }), null);
        // The hide prompt reuses the btn_delete view, relabelled "Hide", and must give a non-empty
        // subtext.
        assertEquals("Hide", ((TextView) dialog.findViewById(R.id.btn_delete)).getText().toString());
        assertFalse(((TextView) dialog.findViewById(R.id.tv_subtext)).getText().toString().isEmpty());
        dialog.findViewById(R.id.btn_delete).performClick();
        assertEquals("delete", clicked);
        assertSame(dialog, handedDialog);
        // As with ConfirmDialog, closing is left to the listener.
        assertTrue(dialog.isShowing());
    }

    /**
     * setLength gives the file an exact size without writing content, which is all the size
     * figures depend on.
     */
    private File fileOf(File dir, String name, long length) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogsShowTheFilesFiguresAndOkCloses() throws Exception {
        File clips = new File(Environment.getExternalStorageDirectory(), "Clips");
        clips.mkdirs();
        // 1536 KiB plus 1024 KiB is 2560 KiB, 2.5 MiB in total, which the multi dialog shows as
        // "2MB".
        File first = fileOf(clips, "a.mp4", 1536 * 1024);
        File second = fileOf(clips, "b.mp4", 1024 * 1024);

        MultiInfoDialog multi = new MultiInfoDialog(new ArrayList<>(Arrays.asList(
                first.getAbsolutePath(), second.getAbsolutePath())));
        Bundle args = new Bundle();
        // The test supplies id 1; the count text then reads "2 Videos" for the two paths.
        args.putInt("id", 1);
        multi.setArguments(args);
        Dialog dialog = show(multi, null);
        assertEquals("2 Videos", text(dialog, R.id.tv_count));
        // Name and path are of the folder holding the files, not of either file.
        assertEquals("Clips", text(dialog, R.id.tv_name));
        assertEquals(clips.getAbsolutePath(), text(dialog, R.id.tv_path));
        assertEquals("2MB", text(dialog, R.id.tv_size));
        dialog.findViewById(R.id.btn_ok).performClick();
        // The multi dialog is only seen closed after the looper runs; the single-file dialog below
        // closes at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A single 3 MiB file shows as "3mb", a different format from the multi dialog's total.
        dialog = show(new FileInfoDialog(fileOf(clips, "c.mp4", 3 * 1024 * 1024).getAbsolutePath()), null);
        assertEquals("c.mp4", text(dialog, R.id.tv_name));
        assertEquals(new File(clips, "c.mp4").getAbsolutePath(), text(dialog, R.id.tv_path));
        assertEquals("3mb", text(dialog, R.id.tv_size));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
