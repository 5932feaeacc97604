/*
 * Runs the app's main screen. A bottom tab bar and a navigation drawer swap one fragment at a time
 * into lv_container. currentTab records which tab is active (0 video folders, 1 gallery, 3 cutter,
 * 2 set by the drawer's music entry), and the three fragment fields hold the live instances. The
 * music, status saver, vault and creation screens run as separate activities started with request
 * code 550, and their selectedFragment result picks the tab shown on return. The toolbar switches
 * between a normal row and a selection row whose buttons forward actions to the active fragment,
 * and a search field filters that fragment's lists on every keystroke. On start it checks storage
 * and audio permissions, shows the first fragment once they are held, and fetches an article list
 * into a shared static field that feeds the article slider.
 */
package video.player.music;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.dialogs.ConfirmDialog;
import app.dialogs.LoadingDialog;
import app.dialogs.NewFolderDialog;
import app.dialogs.SortDialog;

import ads.AdManager;
import ads.ArticleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Locale;

import app.media.FolderFragment;
import app.media.GalleryFragment;
import app.media.VideoFragment;

import model.Folder;
import model.Song;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import video.player.music.Activity.AdsActivity;
import video.player.music.Activity.MusicTabActivity;
import video.player.music.Activity.MyCreationActivity;
import video.player.music.Activity.StatusSaverActivity;
import video.player.music.LockLib1.uses.SafeActivity;
import video.player.music.Utils.VerticalScrollLayout;

import api.ApiService;
import api.RetrofitClient;

import model.ArticleList;

import listeners.AdFrequencyListener;

import com.google.firebase.database.FirebaseDatabase;

public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * The lv_container layout. Every fragment transaction in this class targets this container id,
     * so only one tab fragment is visible at a time.
     */
    public RelativeLayout fragmentContainer;
    /**
     * Each of the three fragment fields stays null until its tab is first opened. After that it
     * points at the instance last put into lv_container for that tab. Most tab switches build a
     * fresh instance instead of reusing the old one, so code that reads these fields must not
     * assume the fragment keeps its earlier state.
     */
    public VideoFragment videosFragment;
    public GalleryFragment photosFragment;
    public FolderFragment mp3CutterFragment;
    public ImageView settingsButton, menuIcon;
    /**
     * Built once in onCreate. Both the bottom music tab and the drawer's music entry reuse it to
     * start MusicTabActivity with request code 550.
     */
    public Intent musicIntent;
    public DrawerLayout drawerLayout;
    public ListView navList;
    /**
     * resetTabIcons sets all six bottom icons to their outline drawables. Every handler then fills
     * only the icon of the tab it selects, so exactly one filled icon stays in sync with the
     * handler that ran last.
     */
    public ImageView folderTab, photoTab, musicTab, cutterTab, statusTab, vaultTab;
    public ImageView vaultIcon;
    /**
     * Active tab selector read by the back, click, search and select-all code. Branches act mainly
     * on 0, 1 and 3. The drawer also assigns 2, and onActivityResult copies in whatever integer
     * the launched activity returns.
     */
    public int currentTab = 0;
    public TextView selectionText, searchLabel;
    public RelativeLayout searchBar;
    public ImageView searchIcon,searchClose;
    public ImageView selectAllIcon;
    /**
     * setSelectionMode swaps these two rows: rootMenu in normal mode, selectionMenu while items
     * are being selected.
     */
    public LinearLayout rootMenu, selectionMenu;
    public LinearLayout copyButton, cutButton, deleteButton, shareButton, infoButton;
    public RelativeLayout adsLayout;
    /**
     * Its TextWatcher, registered in onCreate, sends each change of text to the active tab's
     * filter. Setting its text to an empty string therefore also restores the unfiltered list.
     */
    public EditText searchEdit;
    /**
     * Displays the views built by SliderAdapter from Application.adsResponse. sliderTint is always
     * shown and hidden together with it.
     */
    public VerticalScrollLayout articleSlider;
    public ImageView sliderTint;


    /**
     * Back is consumed by the first matching layer. An open drawer closes first. Next, an open
     * search field closes and is cleared. Only then does the active tab get to handle the press.
     * Tab 0 may end the app through a confirmation dialog. Every other handled tab falls back to a
     * fresh video fragment on tab 0 once it has nothing left to close.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (searchEdit.getVisibility() == View.VISIBLE) {
            searchEdit.setVisibility(View.GONE);
            searchClose.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            // Clearing the text runs the watcher with an empty query. On the cutter tab this
            // refills the full folder or song list before the field is hidden.
            searchEdit.setText("");
            try {
                // Each of the two nested try blocks only logs its failure. Either way the label
                // and icon below are still made visible again, so the toolbar never ends up with
                // neither a search field nor a way to reopen it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    try {
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchLabel.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
        } else if (currentTab == 0) {
            // handleBackPressed returning false means the video fragment had nothing of its own to
            // close, so the exit dialog appears. If the call throws, for example because
            // videosFragment is still null before the delayed first fragment is added, the catch
            // shows the same dialog.
            try {
                if (!videosFragment.handleBackPressed()) {
                    // The dialog is made non-cancelable below, so only its buttons close it.
                    // Cancel just dismisses it. Confirm calls finishAffinity, which finishes this
                    // activity and those below it in the task, before finish.
                    DialogFragment confirmDialog = new ConfirmDialog(
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onCancel(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    finishAffinity();
                                    finish();
                                }
                            }
                    );
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getSupportFragmentManager(), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogFragment confirmDialog = new ConfirmDialog(
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(View view, Dialog dialog) {
                                finishAffinity();
                                finish();
                            }
                        }
                );
                confirmDialog.setCancelable(false);
                confirmDialog.show(getSupportFragmentManager(), "");
            }

        } else if (currentTab == 1) {
            try {
                // A true return from exitSelectionMode means the press only left gallery selection
                // mode, so the gallery stays. False means there was no selection to leave, so back
                // moves to a new VideoFragment on tab 0.
                if (!photosFragment.exitSelectionMode()) {

                    resetTabIcons();
                    folderTab.setImageResource(R.drawable.ic_folder_fill);
                    currentTab = 0;
                    videosFragment = new VideoFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // replace removes the earlier fragments from lv_container, so only the new one
                    // stays. The same pattern is used for every tab switch in this
                    // class.
                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                currentTab = 0;
                videosFragment = new VideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                transaction.commit();
            }
        } else if (currentTab == 2) {
            // Tab 2 is only set by the drawer's music entry, yet the check consults photosFragment
            // just as tab 1 does. If photosFragment is null the call throws, and the catch
            // switches to tab 0 with the folder icon filled.
            try {
                if (!photosFragment.exitSelectionMode()) {

                    resetTabIcons();
                    folderTab.setImageResource(R.drawable.ic_folder_fill);
                    currentTab = 0;
                    videosFragment = new VideoFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetTabIcons();
                folderTab.setImageResource(R.drawable.ic_folder_fill);
                currentTab = 0;
                videosFragment = new VideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                transaction.commit();
            }
        } else if (currentTab == 3) {
            try {
                // handled stays true when back was used up inside the cutter, either by leaving
                // selection mode or by going from a song list back to the folder list. It becomes
                // false only when the folder list was already showing or the visibility check
                // failed.
                boolean handled = true;
                // Leaving selection mode needs both the fragment's selectMode flag and the toolbar
                // rows reset. Otherwise the selection buttons would stay visible over a list that
                // no longer tracks a selection.
                if (mp3CutterFragment.selectMode) {
                    mp3CutterFragment.selectMode = false;
                    // The call goes through the fragment's own activity. A detached fragment
                    // returns null from getActivity(), which throws here, is logged, and still
                    // lets resetAdapters run.
                    try {
                        ((MainActivity) mp3CutterFragment.getActivity()).setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Once selection mode is cleared, resetAdapters brings the cutter lists back
                    // to their unselected display. handled stays true, so the user remains on tab
                    // 3.
                    mp3CutterFragment.resetAdapters();
                }
                else{
                    try {
                        if(mp3CutterFragment.folderRecycler.getVisibility() != View.VISIBLE){
                            mp3CutterFragment.audioRecycler.setVisibility(View.GONE);
                            mp3CutterFragment.folderRecycler.setVisibility(View.VISIBLE);
                        }
                        else{
                            handled = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handled = false;
                    }
                }
                // Nothing was left to close inside the cutter, so go back to the folder tab
                if (!handled) {
                    resetTabIcons();
                    folderTab.setImageResource(R.drawable.ic_folder_fill);
                    currentTab = 0;
                    videosFragment = new VideoFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetTabIcons();
                folderTab.setImageResource(R.drawable.ic_folder_fill);
                currentTab = 0;
                videosFragment = new VideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                transaction.commit();
            }
        } else if (currentTab == 4) {
            // currentTab 4 is never assigned by the handlers in this class but can arrive from
            // onActivityResult. It follows the same gallery selection check as tab 1 and falls
            // back to tab 0.
            try {
                if (!photosFragment.exitSelectionMode()) {

                    resetTabIcons();
                    folderTab.setImageResource(R.drawable.ic_folder_fill);
                    currentTab = 0;
                    videosFragment = new VideoFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                    transaction.commit();
                }
            } catch (Exception e) {
                resetTabIcons();
                folderTab.setImageResource(R.drawable.ic_folder_fill);
                currentTab = 0;
                videosFragment = new VideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                transaction.commit();
                e.printStackTrace();
            }
        } else {
            // Only the value 5 reacts here. Any other unhandled value, for example 7 copied from
            // an activity result, makes back do nothing.
            try {
                if (currentTab == 5 && !photosFragment.exitSelectionMode()) {

                    resetTabIcons();
                    folderTab.setImageResource(R.drawable.ic_folder_fill);
                    currentTab = 0;
                    videosFragment = new VideoFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetTabIcons();
                folderTab.setImageResource(R.drawable.ic_folder_fill);
                currentTab = 0;
                videosFragment = new VideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                transaction.commit();
            }
        }
    }

    /**
     * Receives results from every activity launched with request code 550 (music, status saver,
     * vault, creation). The returned selectedFragment extra decides which fragment appears on
     * return; it defaults to 0 when the extra is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results change nothing here. The tab icon that was filled
        // before launching stays filled.
        if (requestCode == 550 && resultCode == Activity.RESULT_OK) {
            // currentTab takes the returned value even when it is not 0, 1 or 3. A returned 2, for
            // instance, leaves the previous fragment in the container while currentTab reads 2,
            // and back then follows the tab 2 branch.
            int selectedTab = data.getIntExtra("selectedFragment", 0);
            currentTab = selectedTab;
            if (selectedTab == 0) {
                resetTabIcons();
                folderTab.setImageResource(R.drawable.ic_folder_fill);
                videosFragment = new VideoFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                // commitAllowingStateLoss is used because onActivityResult runs before onResume,
                // while the fragment manager may still count the state as saved. In that window a
                // plain commit would throw IllegalStateException.
                transaction.commitAllowingStateLoss();
            } else if (selectedTab == 1) {
                resetTabIcons();
                photoTab.setImageResource(R.drawable.ic_photo_fill);
                photosFragment = new GalleryFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag1");
                transaction.commitAllowingStateLoss();
            } else if (selectedTab == 3) {
                resetTabIcons();
                cutterTab.setImageResource(R.drawable.ic_mp3_cutter_fill);
                mp3CutterFragment = new FolderFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                transaction.commitAllowingStateLoss();
                currentTab = 3;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One handler serves the six bottom tabs, the toolbar vault icon, the ads area, the five
     * selection buttons and select-all, branching on the clicked view's id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_bottom_1:


                // Before a switch, the tab being left gets its refresh or reset call. Only the
                // video branch checks for null. Tabs 1 and 3 expect their fragment to exist
                // whenever currentTab names them.
                if (this.currentTab == 0 && videosFragment != null) {
                    videosFragment.refreshAdapters();
                } else if (this.currentTab == 1) {
                    photosFragment.refreshAdapter();
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.resetAdapters();
                }
                resetTabIcons();
                folderTab.setImageResource(R.drawable.ic_folder_fill);

                // Re-tapping the active folder tab keeps the existing fragment and calls its
                // handleBackPressed, ignoring the result. From any other tab a new VideoFragment
                // replaces the container contents.
                if (currentTab == 0 && videosFragment != null) {
                    videosFragment.handleBackPressed();
                } else {
                    videosFragment = new VideoFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                    transaction.commit();
                }
                this.currentTab = 0;
                break;

            case R.id.iv_bottom_2:
                if (this.currentTab == 0 && videosFragment != null) {
                    videosFragment.refreshAdapters();
                } else if (this.currentTab == 1) {
                    photosFragment.refreshAdapter();
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.resetAdapters();
                }

                resetTabIcons();
                photoTab.setImageResource(R.drawable.ic_photo_fill);

                // Three cases. With no gallery yet, one is created even if currentTab already
                // reads 1. If the user is on tab 1 already, only selection mode is left. Coming
                // from another tab, a new GalleryFragment replaces the old one.
                if (photosFragment == null) {
                    photosFragment = new GalleryFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag1");
                    transaction.commit();

                } else if (currentTab == 1) {
                    photosFragment.exitSelectionMode();
                } else {
                    photosFragment = new GalleryFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag1");
                    transaction.commit();
                }
                this.currentTab = 1;
                break;

            case R.id.iv_bottom_3:
                if (this.currentTab == 0 && videosFragment != null) {
                    videosFragment.refreshAdapters();
                } else if (this.currentTab == 1) {
                    photosFragment.refreshAdapter();
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.resetAdapters();
                }

                // The music tab fills its icon but leaves currentTab and the fragment unchanged.
                // The tab actually shown after the music activity returns is settled in
                // onActivityResult.
                resetTabIcons();
                musicTab.setImageResource(R.drawable.ic_music_fill);
                startActivityForResult(musicIntent, 550);
                break;

            case R.id.iv_bottom_4:

                if (this.currentTab == 0 && videosFragment != null) {
                    videosFragment.refreshAdapters();
                } else if (this.currentTab == 1) {
                    photosFragment.refreshAdapter();
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.resetAdapters();
                }

                resetTabIcons();
                cutterTab.setImageResource(R.drawable.ic_mp3_cutter_fill);
                // Re-tapping the cutter while on tab 3 does nothing at all. The open song list,
                // search filter and selection stay as they are.
                if (mp3CutterFragment == null) {
                    mp3CutterFragment = new FolderFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                    transaction.commit();
                    this.currentTab = 3;
                } else if (currentTab == 3) {

                } else {
                    mp3CutterFragment = new FolderFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                    transaction.commit();
                    this.currentTab = 3;
                }
                break;

            case R.id.iv_bottom_5:

                // Unlike the other tab cases, this refresh has no null check. It relies on the
                // surrounding try, so a null fragment only logs a NullPointerException before the
                // status saver opens.
                try {

                    if (this.currentTab == 0) {
                        videosFragment.refreshAdapters();
                    } else if (this.currentTab == 1) {
                        photosFragment.refreshAdapter();
                    } else if (this.currentTab == 3) {
                        mp3CutterFragment.resetAdapters();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                resetTabIcons();
                statusTab.setImageResource(R.drawable.ic_status_saver_fill);
                startActivityForResult(new Intent(getApplicationContext(), StatusSaverActivity.class), 550);
                break;

            case R.id.rl_ads:
                // The ads activity opens only when Application.isNetworkConnected reports a
                // connection. Otherwise a short toast is shown and nothing else changes.
                if (Application.isNetworkConnected(this)) {
                    startActivity(new Intent(getApplicationContext(), AdsActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
                }
                break;

            // The vault tab and the toolbar vault icon share this case. Neither changes currentTab
            // or the icons; the result comes back through onActivityResult with code 550.
            case R.id.iv_bottom_6:
            case R.id.iv_myvault:
                startActivityForResult(new Intent(getApplicationContext(), SafeActivity.class), 550);
                break;

            // Each selection button forwards a fixed action key to the active tab: onMenuAction
            // for video and cutter, handleMenuAction for the gallery. The cut button sends
            // "menu_move". On any tab other than 0, 1 or 3 these buttons do nothing.
            case R.id.lv_copy:
                if (this.currentTab == 0) {
                    videosFragment.onMenuAction("menu_copy");
                } else if (this.currentTab == 1) {
                    photosFragment.handleMenuAction("menu_copy");
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.onMenuAction("menu_copy");
                }
                break;

            case R.id.lv_cut:
                if (this.currentTab == 0) {
                    videosFragment.onMenuAction("menu_move");
                } else if (this.currentTab == 1) {
                    photosFragment.handleMenuAction("menu_move");
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.onMenuAction("menu_move");
                }
                break;

            case R.id.lv_delete:
                if (this.currentTab == 0) {
                    videosFragment.onMenuAction("menu_delete");
                } else if (this.currentTab == 1) {
                    photosFragment.handleMenuAction("menu_delete");
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.onMenuAction("menu_delete");
                }
                break;

            case R.id.lv_share:
                if (this.currentTab == 0) {
                    videosFragment.onMenuAction("menu_share");
                } else if (this.currentTab == 1) {
                    photosFragment.handleMenuAction("menu_share");
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.onMenuAction("menu_share");
                }
                break;

            case R.id.lv_info:
                if (this.currentTab == 0) {
                    videosFragment.onMenuAction("menu_info");
                } else if (this.currentTab == 1) {
                    photosFragment.handleMenuAction("menu_info");
                } else if (this.currentTab == 3) {
                    mp3CutterFragment.onMenuAction("menu_info");
                }
                break;

            case R.id.iv_selection_all:

                // Selects every item, or clears the selection when everything is already selected
                if (this.currentTab == 0) {
                    videosFragment.toggleSelectAll();
                } else if (this.currentTab == 1) {
                    GalleryFragment gallery = photosFragment;
                    // Gallery select-all acts only while its recyclerView is visible. Example:
                    // four folders with one unselected sets all four selected and notifies the
                    // adapter. A second press finds none unselected and calls clearSelection. Null
                    // entries are skipped in both loops.
                    if (gallery.recyclerView.getVisibility() == View.VISIBLE) {
                        boolean hasUnselected = false;
                        for (int i = 0; i < gallery.folders.size(); i++) {
                            if (gallery.folders.get(i) != null && !gallery.folders.get(i).selected) {
                                hasUnselected = true;
                            }
                        }
                        if (hasUnselected) {
                            for (int i = 0; i < gallery.folders.size(); i++) {
                                if (gallery.folders.get(i) != null) {
                                    gallery.folders.get(i).selected = true;
                                }
                            }
                            gallery.adapter.notifyDataSetChanged();
                        } else {
                            gallery.adapter.clearSelection();
                        }
                    }
                } else if (this.currentTab == 3) {
                    FolderFragment cutter = mp3CutterFragment;
                    // While the song list is visible, select-all works on the songs of
                    // folders[currentFolder]. Each song is checked inside its own try, so one
                    // failing entry neither stops the scan nor counts as unselected.
                    if (cutter.audioRecycler.getVisibility() == View.VISIBLE) {
                        boolean hasUnselected = false;
                        for (int i = 0; i < cutter.folders.get(cutter.currentFolder).songs.size(); i++) {
                            try {
                                if (cutter.folders.get(cutter.currentFolder).songs.get(i) != null
                                        && !cutter.folders.get(cutter.currentFolder).songs.get(i).selected) {
                                    hasUnselected = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (hasUnselected) {
                            for (int i = 0; i < cutter.folders.get(cutter.currentFolder).songs.size(); i++) {
                                try {
                                    cutter.folders.get(cutter.currentFolder).songs.get(i).selected = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            cutter.audioAdapter.notifyDataSetChanged();
                        } else {
                            cutter.audioAdapter.clearSelection();
                        }
                        // This break leaves the whole switch. The folder-level pass below
                        // therefore runs only when the song list is hidden.
                        break;
                    }
                    // Folder-level select-all for the cutter follows the same two-pass rule as the
                    // gallery. Any unselected non-null folder makes the press select all;
                    // otherwise the selection is cleared.
                    boolean hasUnselected = false;
                    for (int i = 0; i < cutter.folders.size(); i++) {
                        if (cutter.folders.get(i) != null && !cutter.folders.get(i).selected) {
                            hasUnselected = true;
                        }
                    }
                    if (hasUnselected) {
                        for (int i = 0; i < cutter.folders.size(); i++) {
                            if (cutter.folders.get(i) != null) {
                                cutter.folders.get(i).selected = true;
                            }
                        }
                        cutter.folderAdapter.notifyDataSetChanged();
                    } else {
                        cutter.folderAdapter.clearSelection();
                    }
                }
                break;

        }
    }

    /**
     * Swaps the toolbar between the normal row (rootMenu, settings, vault icon) and the selection
     * row (selectionText, selectionMenu, select-all). Within one call only the last setVisibility
     * on a view counts, so both branches leave searchBar GONE and searchIcon VISIBLE. Any
     * exception, for example a call before onCreate has found the views, is logged and the rest of
     * the branch is skipped.
     */
    public void setSelectionMode(boolean enabled) {
        try {
            if (enabled) {
                rootMenu.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                settingsButton.setVisibility(View.GONE);
                vaultIcon.setVisibility(View.GONE);
                selectionText.setVisibility(View.VISIBLE);
                selectionMenu.setVisibility(View.VISIBLE);
                selectAllIcon.setVisibility(View.VISIBLE);

            } else {
                selectionMenu.setVisibility(View.GONE);
                selectAllIcon.setVisibility(View.GONE);
                selectionText.setVisibility(View.GONE);
                settingsButton.setVisibility(View.VISIBLE);
                vaultIcon.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                rootMenu.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the screen in a fixed order. It finds all views, wires the drawer, tabs, selection
     * buttons, search field and settings popup, then decides how the first fragment appears
     * depending on permissions. Finally it loads or reuses the article list for the slider and
     * registers the drawer and database listeners. The initial fragment is always added later,
     * from a delayed runnable or the permission result, never directly here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The full-screen flag is set on the window before setContentView, so the layout is
        // inflated into a window without the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        this.fragmentContainer = ((RelativeLayout) findViewById(R.id.lv_container));
        this.menuIcon = ((ImageView) findViewById(R.id.iv_menu));
        this.vaultIcon = ((ImageView) findViewById(R.id.iv_myvault));
        this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        this.navList = ((ListView) findViewById(R.id.nvlistview));
        this.folderTab = ((ImageView) findViewById(R.id.iv_bottom_1));
        this.photoTab = ((ImageView) findViewById(R.id.iv_bottom_2));
        this.musicTab = ((ImageView) findViewById(R.id.iv_bottom_3));
        this.cutterTab = ((ImageView) findViewById(R.id.iv_bottom_4));
        this.statusTab = ((ImageView) findViewById(R.id.iv_bottom_5));
        this.vaultTab = ((ImageView) findViewById(R.id.iv_bottom_6));


        this.selectionText = ((TextView) findViewById(R.id.tv_selectionview));
        this.searchBar = ((RelativeLayout) findViewById(R.id.lv_search));
        this.searchIcon = ((ImageView) findViewById(R.id.iv_searchicon));

        selectAllIcon = findViewById(R.id.iv_selection_all);
        rootMenu = findViewById(R.id.iv_root_menu);
        selectionMenu = findViewById(R.id.lv_selectionMenu);
        copyButton = findViewById(R.id.lv_copy);
        cutButton = findViewById(R.id.lv_cut);
        deleteButton = findViewById(R.id.lv_delete);
        shareButton = findViewById(R.id.lv_share);
        infoButton = findViewById(R.id.lv_info);
        adsLayout = findViewById(R.id.rl_ads);
        articleSlider = findViewById(R.id.articleSlider);
        sliderTint = findViewById(R.id.scroll_layout_tint);
        AdManager.preloadNativeAd(MainActivity.this);
        AdManager.showInterstitial(MainActivity.this);
        searchEdit = findViewById(R.id.editText);
        searchClose = findViewById(R.id.iv_searchclose);
        searchLabel = findViewById(R.id.tv_search);
        settingsButton = findViewById(R.id.iv_tint);

        // The drawer list is filled by DrawerMenuAdapter, whose rows carry their own click
        // listeners. The menu icon only opens the drawer from the start edge.
        this.navList.setAdapter(new DrawerMenuAdapter());
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Built with the application context, so the same Intent can be reused for every launch
        // without holding this activity.
        this.musicIntent = new Intent(getApplicationContext(), MusicTabActivity.class);


        // All these views route to this class's onClick. vaultIcon and adsLayout are registered
        // further down, after the initial fragment logic.
        folderTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        musicTab.setOnClickListener(this);
        cutterTab.setOnClickListener(this);
        statusTab.setOnClickListener(this);
        vaultTab.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);

        // Add a TextWatcher to listen for text changes
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // On the video tab the query goes to whichever list is showing: folders when
                // folderList is visible, otherwise the videos of the opened folder. A failure,
                // such as videosFragment still being null, is logged and the keystroke is
                // otherwise ignored.
                if (currentTab == 0) {
                    try {
                        if (videosFragment.folderList.getVisibility() == View.VISIBLE) {
                            videosFragment.folderAdapter.filter(s.toString());
                        } else {
                            videosFragment.videoAdapter.filter(s.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentTab == 1) {
                    try {
                        // The gallery has a single adapter, so the query filters it whatever part
                        // of the gallery is showing. A null photosFragment throws here and is only
                        // logged.
                        photosFragment.adapter.filter(s.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentTab == 3) {

                    FolderFragment cutter = mp3CutterFragment;
                    if(cutter.folderRecycler.getVisibility() == View.VISIBLE) {
                        // Filter the folder list by folder name
                        String query = s.toString();
                        if (cutter.folders != null) {
                            CharSequence lowerQuery = query.toLowerCase(Locale.getDefault());
                            // folders is the visible list and sortedFolders the full one. folders is
                            // emptied and refilled from sortedFolders on every keystroke, so an empty
                            // query restores every folder.
                            cutter.folders.clear();
                            try {
                                if (lowerQuery.length() == 0) {
                                    cutter.folders.addAll(cutter.sortedFolders);
                                } else {
                                    Iterator<Folder> iterator = cutter.sortedFolders.iterator();
                                    // The do-while calls next() before checking hasNext(). With an
                                    // empty sortedFolders the first next() throws, the inner catch
                                    // logs it, hasNext() is false and the list stays empty. A
                                    // failing entry is skipped the same way without ending the
                                    // scan.
                                    do {
                                        try {
                                            Folder folder = iterator.next();
                                            if (new File(folder.path).getName().toLowerCase(Locale.getDefault())
                                                    .contains(lowerQuery)) {
                                                cutter.folders.add(folder);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } while (iterator.hasNext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cutter.folderAdapter.notifyDataSetChanged();
                        }
                        cutter.folderRecycler.setVisibility(View.VISIBLE);
                    }
                    else{
                        // Filter the songs of the opened folder by title
                        String query = s.toString();
                        // filtered stays true while a non-empty query filters the songs. It is
                        // reset to false when the query is cleared and the full song list is
                        // restored.
                        cutter.audioAdapter.filtered = true;
                        if (cutter.folders.get(cutter.currentFolder).songs != null) {
                            CharSequence lowerQuery = query.toLowerCase(Locale.getDefault());
                            cutter.audioAdapter.items.clear();
                            try {
                                if (lowerQuery.length() == 0) {
                                    cutter.audioAdapter.filtered = false;
                                    cutter.audioAdapter.items.addAll(cutter.folders.get(cutter.currentFolder).songs);
                                } else {
                                    Iterator<Song> iterator = cutter.folders.get(cutter.currentFolder).songs.iterator();
                                    do {
                                        try {
                                            Song song = iterator.next();
                                            if (song.title.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                                                cutter.audioAdapter.items.add(song);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } while (iterator.hasNext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cutter.audioAdapter.notifyDataSetChanged();
                        }
                        cutter.audioRecycler.setVisibility(View.VISIBLE);
                    }

                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the search bar
        searchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLabel.setVisibility(View.GONE);
                searchEdit.setText("");
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchClose.setVisibility(View.VISIBLE);
                // requestFocus runs first so the forced keyboard has the now-visible searchEdit as
                // its input target. The manager is null-checked because getSystemService can
                // return null.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Closes the search bar
        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setVisibility(View.GONE);
                searchClose.setVisibility(View.GONE);
                // Clearing the text here also runs the watcher with an empty query, which restores
                // the full list on the active tab before the field is hidden.
                searchEdit.setText("");
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        try {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                searchLabel.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
            }
        });

        // Unlike the search label, the search icon also reveals the searchBar container.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLabel.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                searchEdit.setText("");
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchClose.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }

        });


        // Opens a popup with sort, refresh, camera and new-folder items. Each handled item returns
        // true from the click listener, and any other id returns false.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.settings_options, popupMenu.getMenu());

                // Force the menu icons to show on older platforms
                try {
                    // Reflection reaches the PopupMenu's internal helper field and calls its
                    // setForceShowIcon. If the field or method is absent, the exception is only
                    // logged and the menu still opens without forced icons.
                    Field field = PopupMenu.class.getDeclaredField("mPopup");
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                            .invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // From API 29 the public setForceShowIcon does the same thing without reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    popupMenu.setForceShowIcon(true);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.short_by:
                                // Once a sort is applied, the current tab's fragment is replaced
                                // by a new instance so its list is built again. On tabs other than
                                // 0, 1 and 3 only the dialog is dismissed.
                                DialogFragment sortDialog = new SortDialog(
                                        new SortDialog.OnSortListener() {
                                            @Override
                                            public void onSortApplied(Dialog dialog) {
                                                if (currentTab == 0) {
                                                    videosFragment = new VideoFragment();
                                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                                                    transaction.commit();
                                                } else if (currentTab == 1) {
                                                    photosFragment = new GalleryFragment();
                                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                    transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag1");
                                                    transaction.commit();
                                                } else if (currentTab == 3) {
                                                    mp3CutterFragment = new FolderFragment();
                                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                    transaction.replace(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                                                    transaction.commit();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                sortDialog.show(getSupportFragmentManager(), "");
                                return true;

                            case R.id.refresh:
                                // Refresh shows a non-cancelable loading dialog with the text
                                // argument, waits 1000 ms on the main thread, then dismisses it
                                // and rebuilds the current tab's fragment. A failing dismiss is
                                // logged and the rebuild still runs.
                                DialogFragment refreshProgressDialog = new LoadingDialog();
                                refreshProgressDialog.setCancelable(false);
                                Bundle loadingArgs;
                                loadingArgs = new Bundle();
                                loadingArgs.putString("text", "Please Wait...");
                                refreshProgressDialog.setArguments(loadingArgs);
                                refreshProgressDialog.show(getSupportFragmentManager(), "");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            refreshProgressDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The transaction is begun for every tab but committed
                                        // only in the 0, 1 and 3 branches. In this path all three
                                        // fragments get the tag "NewFragmentTag".
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        if (currentTab == 0) {
                                            videosFragment = new VideoFragment();
                                            transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                                            transaction.commit();
                                        } else if (currentTab == 1) {
                                            photosFragment = new GalleryFragment();
                                            transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag");
                                            transaction.commit();
                                        } else if (currentTab == 3) {
                                            mp3CutterFragment = new FolderFragment();
                                            transaction.replace(R.id.lv_container, mp3CutterFragment, "NewFragmentTag");
                                            transaction.commit();
                                        }
                                    }
                                }, 1000);
                                return true;

                            case R.id.opencamera:
                                // The camera capture intent is started without a result, so
                                // nothing in this class receives or shows the captured image.
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivity(cameraIntent);
                                return true;


                            case R.id.newfolder:
                                DialogFragment newFolderDialog = new NewFolderDialog(
                                        new NewFolderDialog.OnNameConfirmedListener() {
                                            @Override
                                            public void onConfirm(View view, Dialog dialog, String folderName) {
                                                try {
                                                    // The folder is created directly under the external
                                                    // storage root with the typed name. If a file or
                                                    // folder of that name already exists, the dialog is
                                                    // only dismissed and nothing is written.
                                                    File newFolder = new File(Environment.getExternalStorageDirectory(), folderName);
                                                    if (!newFolder.exists()) {
                                                        newFolder.mkdirs();
                                                        newFolder.mkdir();
                                                        // On the video tab the new folder gets a copy of a
                                                        // bundled video asset. On any other tab it gets a
                                                        // bundled image, chosen to match the list that will
                                                        // display it.
                                                        if (currentTab == 0) {
                                                            // Place a sample video so the new folder shows up in the video list
                                                            InputStream fileStream = null;
                                                            AssetManager assetManager = getApplicationContext().getAssets();
                                                            try {
                                                                fileStream = assetManager.open("zvideo_folder.mp4");
                                                                OutputStream fileOutputStream = null;
                                                                try {
                                                                    fileOutputStream = new FileOutputStream(new File(newFolder, "zvideo_folder.mp4"));
                                                                    try {
                                                                        // The loop copies in buffer-sized chunks. Each read
                                                                        // fills at most data.length bytes and exactly that
                                                                        // count is written, until read returns -1 at end of
                                                                        // stream. For a 3000-byte asset with available()
                                                                        // reporting 3000, this is one full read followed by
                                                                        // -1.
                                                                        byte[] data = new byte[fileStream.available()];
                                                                        do {
                                                                            int read = fileStream.read(data);
                                                                            if (read == -1) {
                                                                                break;
                                                                            }
                                                                            fileOutputStream.write(data, 0, read);
                                                                        }
                                                                        while (true);
                                                                    } finally {
                                                                        // The nested finally blocks close the output stream,
                                                                        // then the input stream, even when a read or write
                                                                        // throws. The outer catches only log such failures.
                                                                        fileOutputStream.close();
                                                                    }
                                                                } finally {
                                                                    fileStream.close();
                                                                }
                                                            } catch (FileNotFoundException e) {
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                // This finally runs even when the copy failed. The
                                                                // media scan, the toast showing the folder path and
                                                                // the rebuilt video fragment therefore happen for
                                                                // every newly created folder on tab 0.
                                                                try {
                                                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(newFolder, "zvideo_folder.mp4").getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                                        @Override
                                                                        public void onScanCompleted(String path, Uri uri) {
                                                                            Log.i("TAG", "Finished scanning " + path);
                                                                        }
                                                                    });
                                                                    Toast.makeText(getApplicationContext(), newFolder.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                                    videosFragment = new VideoFragment();
                                                                    transaction.replace(R.id.lv_container, videosFragment, "videosFragment");
                                                                    transaction.commit();
                                                                } catch (Throwable th) {
                                                                    throw th;
                                                                }
                                                            }
                                                        } else {
                                                            try {
                                                                // Place a sample image so the new folder shows up in the gallery
                                                                InputStream fileInputStream = null;
                                                                AssetManager assetManager = getApplicationContext().getAssets();
                                                                try {
                                                                    fileInputStream = assetManager.open("znewfolder.png");
                                                                    OutputStream fileOutputStream = null;
                                                                    try {
                                                                        fileOutputStream = new FileOutputStream(new File(newFolder, "znewfolder.png"));
                                                                        try {
                                                                            byte[] data = new byte[fileInputStream.available()];
                                                                            do {
                                                                                int read = fileInputStream.read(data);
                                                                                if (read == -1) {
                                                                                    break;
                                                                                }
                                                                                fileOutputStream.write(data, 0, read);
                                                                            }
                                                                            while (true);
                                                                        } finally {
                                                                            fileOutputStream.close();
                                                                        }
                                                                    } finally {
                                                                        fileInputStream.close();
                                                                    }
                                                                } catch (FileNotFoundException e) {
                                                                    e.printStackTrace();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                } finally {
                                                                    try {
                                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(newFolder, "znewfolder.png").getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                                            @Override
                                                                            public void onScanCompleted(String path, Uri uri) {
                                                                                Log.i("TAG", "Finished scanning " + path);
                                                                            }
                                                                        });
                                                                        Toast.makeText(getApplicationContext(), newFolder.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                                                        // The transaction is begun now but committed inside
                                                                        // the runnable 500 ms later, and only if the user is
                                                                        // still on tab 1. Otherwise it is never committed
                                                                        // and the gallery is left as it was.
                                                                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (currentTab == 1) {
                                                                                    photosFragment = new GalleryFragment();
                                                                                    transaction.replace(R.id.lv_container, photosFragment, "photosFragment");
                                                                                    transaction.commit();
                                                                                }
                                                                            }
                                                                        }, 500);
                                                                    } catch (Throwable th) {
                                                                        throw th;
                                                                    }
                                                                }
                                                            } catch (Throwable th) {
                                                                throw th;
                                                            }
                                                        }
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                } catch (Throwable th) {
                                                    throw th;
                                                }
                                            }
                                        });
                                newFolderDialog.show(getSupportFragmentManager(), "");
                                return true;

                        }
                        return false;
                    }
                });


                popupMenu.show();

            }
        });

        // On API 23 and above the storage and audio permissions are checked at runtime. Without
        // both, no fragment is added here, and the first one appears from
        // onRequestPermissionsResult once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasStoragePermissions()) {
                updatePermissions();
            } else {
                // The first fragment is added after a 1000 ms delay. add is used rather than
                // replace because the container starts empty. commitAllowingStateLoss is used
                // because the activity may have saved its state by the time the runnable fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tab tapped during the delay already shows its fragment, which stays.
                        if (videosFragment != null || photosFragment != null || mp3CutterFragment != null) {
                            return;
                        }
                        FragmentTransaction transaction;
                        // The launching intent's selectedFragment extra picks the first tab: 0, 1
                        // or 3. Any other value adds nothing and leaves currentTab at its default
                        // of 0.
                        if (getIntent().getIntExtra("selectedFragment", 0) == 0) {
                            currentTab = 0;
                            try {
                                videosFragment = new VideoFragment();
                                transaction = getSupportFragmentManager().beginTransaction();
                                transaction.add(R.id.lv_container, videosFragment, "NewFragmentTag");
                                transaction.commitAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (getIntent().getIntExtra("selectedFragment", 0) == 1) {
                            currentTab = 1;
                            photosFragment = new GalleryFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.lv_container, photosFragment, "NewFragmentTag1");
                            transaction.commitAllowingStateLoss();
                        } else if (getIntent().getIntExtra("selectedFragment", 0) == 3) {
                            currentTab = 3;
                            mp3CutterFragment = new FolderFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }, 1000);
            }
        } else {
            // Below API 23 there is no runtime permission step, so the same delayed start runs at
            // once, with the same guard against a tab already chosen during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videosFragment != null || photosFragment != null || mp3CutterFragment != null) {
                        return;
                    }
                    FragmentTransaction transaction;
                    if (getIntent().getIntExtra("selectedFragment", 0) == 0) {
                        currentTab = 0;
                        videosFragment = new VideoFragment();
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.lv_container, videosFragment, "NewFragmentTag");
                        transaction.commitAllowingStateLoss();
                    } else if (getIntent().getIntExtra("selectedFragment", 0) == 1) {
                        currentTab = 1;
                        photosFragment = new GalleryFragment();
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.lv_container, photosFragment, "NewFragmentTag1");
                        transaction.commitAllowingStateLoss();
                    } else if (getIntent().getIntExtra("selectedFragment", 0) == 3) {
                        currentTab = 3;
                        mp3CutterFragment = new FolderFragment();
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                        transaction.commitAllowingStateLoss();
                    }
                }
            }, 1000);
        }

        // These two are registered here so that the toolbar vault icon and the ads area also go
        // through onClick.
        this.vaultIcon.setOnClickListener(this);
        this.adsLayout.setOnClickListener(this);


        // Application.adsResponse is static, so the article list is fetched at most once while it
        // stays non-null. Every later onCreate and onResume reuses the cached list.
        if (Application.adsResponse == null) {
            ApiService service = RetrofitClient.getClient().create(ApiService.class);
            // The request runs asynchronously through Retrofit's enqueue, passing the app's
            // package name as the argument. Both callbacks are delivered on the main thread on
            // Android, which lets them touch the views directly.
            Call<ArticleList> call = service.getArticles("video.player.music");
            call.enqueue(new Callback<ArticleList>() {
                @Override
                public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
                    try {
                        // Retrofit also calls onResponse for unsuccessful HTTP statuses, with a
                        // null body. In that case adsResponse stays null and the next onCreate
                        // tries again.
                        Application.adsResponse = response.body();
                        articleSlider.setVisibility(View.VISIBLE);
                        sliderTint.setVisibility(View.VISIBLE);
                        SliderAdapter adapter = new SliderAdapter(MainActivity.this);
                        articleSlider.setAdapter(adapter);
                        // The slider starts stopped. The drawer listener below starts flipping
                        // only while the drawer is open.
                        articleSlider.stopFlipping();
                        adapter.notifyDataSetChanged();
                    } catch (Exception exception) {
                        articleSlider.setVisibility(View.GONE);
                        sliderTint.setVisibility(View.GONE);
                        exception.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ArticleList> call, Throwable t) {
                    // A network or parsing failure hides the slider and tint. adsResponse stays
                    // null, so the fetch is repeated on the next onCreate.
                    System.out.println(" ====>>>>> " + t.getMessage());
                    articleSlider.setVisibility(View.GONE);
                    sliderTint.setVisibility(View.GONE);
                }
            });
        }
        // This check runs right after enqueue, before any response can arrive. On a first launch
        // it therefore takes the else branch, and the slider stays hidden until onResponse shows
        // it. Later creations find the cached list and show it at once.
        if (Application.adsResponse != null) {
            SliderAdapter adapter = new SliderAdapter(MainActivity.this);
            articleSlider.setAdapter(adapter);
            articleSlider.stopFlipping();
            articleSlider.setVisibility(View.VISIBLE);
            sliderTint.setVisibility(View.VISIBLE);
        } else {
            articleSlider.setVisibility(View.GONE);
            sliderTint.setVisibility(View.GONE);
        }
        // Flipping is tied to the drawer: it starts when the drawer finishes opening and stops
        // when it closes. Each call is wrapped so a slider failure cannot break drawer handling.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View view) {
                try {
                    articleSlider.startFlipping();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                try {
                    articleSlider.stopFlipping();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Registers an AdFrequencyListener for value events on the named database reference each
        // time onCreate runs.
        FirebaseDatabase.getInstance().getReference("fullscreentotleCount").addValueEventListener(new AdFrequencyListener());
    }

    /**
     * Returns a CursorLoader over the external video content table. The null projection,
     * selection, arguments and sort order ask for all columns of all rows in the provider's
     * default order. The two callbacks below ignore whatever cursor a loader delivers.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(getApplicationContext(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Stops the slider whenever the activity leaves the foreground. It restarts only through the
     * drawer listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        articleSlider.stopFlipping();
    }

    /**
     * Runs on every return to this screen, including after each activity started with code 550. A
     * native ad is preloaded when Application.enabled is false. The slider gets a new
     * SliderAdapter whenever a list is cached, which also picks up a list that arrived while
     * another activity was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Application.enabled) {
            AdManager.preloadNativeAd(MainActivity.this);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            hasStoragePermissions();
        }
        if (Application.adsResponse != null) {
            SliderAdapter adapter = new SliderAdapter(MainActivity.this);
            articleSlider.setAdapter(adapter);
            articleSlider.stopFlipping();
            articleSlider.setVisibility(View.VISIBLE);
            sliderTint.setVisibility(View.VISIBLE);
        } else {
            try {
                articleSlider.setVisibility(View.GONE);
                sliderTint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when both permissions are granted. For example, storage granted but audio denied
     * returns false, and onCreate then requests both again.
     */
    public final boolean hasStoragePermissions() {
        int storageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return storageResult == PackageManager.PERMISSION_GRANTED && audioResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles request code 505 from updatePermissions and passes any other code to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 505: {
                // If the request is cancelled and the arrays are empty, grantResults[0] throws
                // ArrayIndexOutOfBoundsException. The catch below logs it and no fragment is
                // added.
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        FragmentTransaction transaction;

                        // With both permissions granted, the first fragment is added at once,
                        // chosen by the intent's selectedFragment extra exactly as in the delayed
                        // start. Values other than 0, 1 and 3 add nothing.
                        if (getIntent().getIntExtra("selectedFragment", 0) == 0) {
                            currentTab = 0;
                            videosFragment = new VideoFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.lv_container, videosFragment, "NewFragmentTag");
                            transaction.commit();
                        } else if (getIntent().getIntExtra("selectedFragment", 0) == 1) {
                            currentTab = 1;
                            photosFragment = new GalleryFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.lv_container, photosFragment, "NewFragmentTag1");
                            transaction.commit();
                        } else if (getIntent().getIntExtra("selectedFragment", 0) == 3) {
                            currentTab = 3;
                            mp3CutterFragment = new FolderFragment();
                            transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                            transaction.commit();
                        }

                    } else {
                        // A denial requests both permissions again, unless both are refused for
                        // good (or never grantable): those are denied again at once, so asking
                        // would loop.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                            return;
                        }
                        updatePermissions();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Asks for both permissions in one request with code 505. onRequestPermissionsResult reads
     * indexes 0 and 1 on the assumption that they come back in this order.
     */
    public void updatePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 505);
    }

    /**
     * Closes the search field, clears the query and hides the keyboard. Unlike back and the close
     * button, it leaves searchIcon and searchBar as they are.
     */
    public void hideSearchBar() {

        searchEdit.setVisibility(View.GONE);
        searchClose.setVisibility(View.GONE);
        searchEdit.setText("");
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                try {
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Sets every bottom tab to its outline drawable. Callers then fill the one they select, so the
     * highlight never shows two tabs at once.
     */
    public void resetTabIcons() {
        folderTab.setImageResource(R.drawable.ic_folder_footer);
        photoTab.setImageResource(R.drawable.ic_photo);
        musicTab.setImageResource(R.drawable.ic_music);
        cutterTab.setImageResource(R.drawable.ic_mp3_cutter);
        statusTab.setImageResource(R.drawable.ic_status_saver);
        vaultTab.setImageResource(R.drawable.ic_vault);
    }

    /**
     * Builds the eight drawer rows from two parallel arrays. labels and iconIds share an index,
     * and that index is also the case number in the row click switch. getCount reads
     * iconIds.length, so both arrays must keep the same length and order.
     */
    public class DrawerMenuAdapter extends BaseAdapter implements ListAdapter {

        public String[] labels = {"Folder", "Gallery", "Music", "MP3 Cutter", "Status Saver", "Vault", "My Creation", "Rate"};
        public int[] iconIds = {
                R.drawable.ic_folder_fill,
                R.drawable.ic_photo_fill,
                R.drawable.ic_music_fill,
                R.drawable.ic_mp3_cutter_fill,
                R.drawable.ic_status_saver_fill,
                R.drawable.ic_vault_fill,
                R.drawable.ic_my_creation_fill,
                R.drawable.ic_rate
        };

        public LayoutInflater inflater;

        /**
         * The inflater comes from the enclosing activity's system service, so rows are inflated
         * with this activity's theme.
         */
        DrawerMenuAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as it is. Its text, icon and click listener are all
            // rebound below for the current position.
            if (convertView == null) convertView = inflater.inflate(R.layout.nev_adepter, null);
            try {

                ImageView iconView = ((ImageView) convertView.findViewById(R.id.iv_arrayimage));
                TextView title = ((TextView) convertView.findViewById(R.id.tv_imagename));
                title.setText(labels[position]);

                iconView.setImageResource(iconIds[position]);

                // A new listener replaces the previous one on every bind and captures the final
                // position. A recycled row therefore always acts for the entry it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {

                            case 0:
                                // Drawer entries 0, 1 and 3 repeat the matching bottom tab logic:
                                // refresh the tab being left, reset the icons, then reuse or
                                // replace the fragment. Each also closes the drawer.
                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                resetTabIcons();
                                folderTab.setImageResource(R.drawable.ic_folder_fill);

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.handleBackPressed();
                                } else {
                                    videosFragment = new VideoFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.lv_container, videosFragment, "NewFragmentTag");
                                    transaction.commit();
                                }
                                currentTab = 0;
                                drawerLayout.closeDrawer(Gravity.START);
                                break;

                            case 1:

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                resetTabIcons();
                                photoTab.setImageResource(R.drawable.ic_photo_fill);

                                if (photosFragment == null) {
                                    photosFragment = new GalleryFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag1");
                                    transaction.commit();
                                } else if (currentTab == 1) {
                                    photosFragment.exitSelectionMode();
                                } else {
                                    photosFragment = new GalleryFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.lv_container, photosFragment, "NewFragmentTag1");
                                    transaction.commit();
                                }
                                currentTab = 1;
                                drawerLayout.closeDrawer(Gravity.START);
                                break;

                            case 2:

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                resetTabIcons();
                                musicTab.setImageResource(R.drawable.ic_music_fill);
                                // Unlike the bottom music tab, this entry sets currentTab to 2
                                // before launching. Until a result changes it, back takes the tab
                                // 2 branch, and the click and select-all branches do not act.
                                currentTab = 2;
                                startActivityForResult(musicIntent, 550);
                                drawerLayout.closeDrawer(Gravity.START);
                                break;

                            case 3:

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                resetTabIcons();
                                cutterTab.setImageResource(R.drawable.ic_mp3_cutter_fill);
                                // Choosing the cutter while already on tab 3 leaves the fragment
                                // untouched, just as the bottom cutter tab does. Only the icons
                                // are reset and the drawer closes.
                                if (mp3CutterFragment == null) {
                                    mp3CutterFragment = new FolderFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                                    transaction.commit();
                                    currentTab = 3;
                                } else if (currentTab == 3) {

                                } else {
                                    mp3CutterFragment = new FolderFragment();
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.lv_container, mp3CutterFragment, "mp3CutterFragment");
                                    transaction.commit();
                                    currentTab = 3;
                                }
                                drawerLayout.closeDrawer(Gravity.START);
                                break;

                            case 4:

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                resetTabIcons();
                                statusTab.setImageResource(R.drawable.ic_status_saver_fill);
                                startActivityForResult(new Intent(getApplicationContext(), StatusSaverActivity.class), 550);
                                break;

                            case 5:

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                resetTabIcons();
                                vaultTab.setImageResource(R.drawable.ic_vault_fill);
                                startActivityForResult(new Intent(getApplicationContext(), SafeActivity.class), 550);
                                break;


                            case 6:

                                if (currentTab == 0 && videosFragment != null) {
                                    videosFragment.refreshAdapters();
                                } else if (currentTab == 1) {
                                    photosFragment.refreshAdapter();
                                } else if (currentTab == 3) {
                                    mp3CutterFragment.resetAdapters();
                                }
                                Intent intent = new Intent(getApplicationContext(), MyCreationActivity.class);
                                // Passes the boolean extra "backboolena" as true to
                                // MyCreationActivity and starts it with code 550, so its result is
                                // also handled by onActivityResult.
                                intent.putExtra("backboolena", true);
                                startActivityForResult(intent, 550);
                                drawerLayout.closeDrawer(Gravity.START);
                                break;


                            case 7:

                                // The rate entry opens the app's store listing for this package
                                // name through an ACTION_VIEW intent. No result is expected.
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=video.player.music"));
                                startActivity(rateIntent);
                                drawerLayout.closeDrawer(Gravity.START);
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;
        }

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return iconIds[position];
        }

        /**
         * Every row reports id 0. Clicks are handled by each row's own listener rather than by the
         * ListView's item id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Supplies the article slider's views from the static Application.adsResponse, reading it
     * again on every call. It therefore needs adsResponse and its articles list to be non-null
     * whenever the slider queries it. Callers only attach it after checking adsResponse, or inside
     * the response handler's try block.
     */
    public class SliderAdapter extends BaseAdapter {

        public ArticleView currentItemView;
        public Activity activity;

        public SliderAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // The count follows the current size of the cached articles list, so replacing
            // Application.adsResponse changes what the slider shows after the next notify or
            // setAdapter.
            return Application.adsResponse.articles.size();
        }

        @Override
        public Object getItem(int position) {
            return Application.adsResponse.articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new ArticleView for every request and ignores convertView. currentItemView
            // always holds the view built last, not necessarily the one on screen.
            currentItemView = new ArticleView(activity, Application.adsResponse.articles.get(position));
            return  currentItemView;
        }
    }
}
