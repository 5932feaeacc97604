/*
 * Runs the photo editor screen. start refuses an intent without a source path, and onCreate loads
 * a downscaled bitmap and adds one button for each tool whose feature flag is true. openTool puts
 * that tool's fragment in the panel, and showToolControls swaps the tool bar and save button for
 * apply. changeMainBitmap replaces the shown bitmap and marks it edited, and saveImage writes
 * mainBitmap as a JPEG and returns the paths and the edited flag.
 */
package video.player.music.Editer.editimage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import editor.ImageEditorBuilder;
import fragment.AdjustFragment;
import fragment.BaseEditFragment;
import fragment.FilterFragment;
import fragment.PaintFragment;
import fragment.StickerFragment;
import fragment.TextFragment;
import fragment.TransformFragment;
import video.player.music.Editer.editimage.view.StickerView;
import video.player.music.R;

/**
 * Photo editor: shows the source image, one button per tool the intent enables, the open tool's
 * panel with apply and back, and save, which writes the result as a JPEG to the output path and
 * returns that path.
 */
public class EditImageActivity extends AppCompatActivity {
    /** Longest side of the bitmap that is edited. */
    public static final int MAX_SIZE = 2048;

    public String sourcePath;
    public String outputPath;
    public ImageView mainImage;
    public Bitmap mainBitmap;
    public StickerView stickerView;
    /**
     * The open tool's fragment, or null when none is open; apply and back go to it.
     */
    public BaseEditFragment currentTool;
    /**
     * Set only by changeMainBitmap and returned in the result as IMAGE_EDITED.
     */
    public boolean imageEdited = false;
    public LinearLayout toolBar;
    public View applyButton;
    public View saveButton;

    public static void start(Activity activity, Intent intent, int requestCode) {
        // Without a source path the editor is never launched, so the caller gets only a toast and
        // no result for requestCode.
        if (TextUtils.isEmpty(intent.getStringExtra(ImageEditorBuilder.SOURCE_PATH))) {
            Toast.makeText(activity, R.string.editor_no_image, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(ImageEditorBuilder.FORCE_PORTRAIT, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_edit_image);
        if (!intent.getBooleanExtra(ImageEditorBuilder.SUPPORT_ACTION_BAR_VISIBILITY, true) && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("editor_title"));
        mainImage = findViewById(R.id.main_image);
        stickerView = findViewById(R.id.sticker_panel);
        toolBar = findViewById(R.id.tool_bar);
        applyButton = findViewById(R.id.btn_apply);
        saveButton = findViewById(R.id.btn_save);
        sourcePath = intent.getStringExtra(ImageEditorBuilder.SOURCE_PATH);
        outputPath = intent.getStringExtra(ImageEditorBuilder.OUTPUT_PATH);
        mainBitmap = loadBitmap(sourcePath);
        // A missing or undecodable image ends the screen before any tool button is made.
        if (mainBitmap == null) {
            Toast.makeText(this, R.string.editor_no_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mainImage.setImageBitmap(mainBitmap);
        // Button i takes entry i of editor_tools, so that array must follow the order of FEATURES
        // and be at least as long.
        String[] toolNames = getResources().getStringArray(R.array.editor_tools);
        for (int i = 0; i < ImageEditorBuilder.FEATURES.length; i++) {
            if (intent.getBooleanExtra(ImageEditorBuilder.FEATURES[i], false)) {
                final int tool = i;
                Button button = new Button(this);
                button.setText(toolNames[i]);
                // The lambda captures the final copy, so each button opens its own index.
                button.setOnClickListener(v -> openTool(tool));
                toolBar.addView(button);
            }
        }
        // Apply is shown only by showToolControls(true), which openTool calls after setting
        // currentTool.
        applyButton.setOnClickListener(v -> currentTool.applyChanges());
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        saveButton.setOnClickListener(v -> saveImage());
        showToolControls(false);
    }

    /** Decodes path at a size no side of which exceeds MAX_SIZE. */
    public static Bitmap loadBitmap(String path) {
        // Reads only the size first, then doubles inSampleSize until both sides fit. A 5000 x 3000
        // image goes 1, 2, 4, because 2500 still exceeds 2048 but 1250 x 750 does not. A file that
        // can't be decoded makes the final decodeFile return null, which onCreate checks.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** tool is an index of ImageEditorBuilder.FEATURES. */
    public void openTool(int tool) {
        BaseEditFragment fragment;
        Bundle args = new Bundle();
        // Indexes 0 to 2 and 8 have their own fragments. Indexes 3 and 4 share the transform
        // fragment, and every other index falls to the adjust fragment; both receive the index as
        // their mode.
        switch (tool) {
            case 0:
                fragment = new TextFragment();
                break;
            case 1:
                fragment = new PaintFragment();
                break;
            case 2:
                fragment = new FilterFragment();
                break;
            case 3:
            case 4:
                fragment = new TransformFragment();
                args.putInt(TransformFragment.ARG_MODE, tool);
                break;
            case 8:
                fragment = new StickerFragment();
                break;
            default:
                fragment = new AdjustFragment();
                args.putInt(AdjustFragment.ARG_MODE, tool);
                break;
        }
        fragment.setArguments(args);
        // commitNow attaches the fragment before it becomes currentTool, and replace drops any
        // panel fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.tool_panel, fragment).commitNow();
        currentTool = fragment;
        showToolControls(true);
    }

    public void closeTool() {
        // With no tool open this only restores the main controls.
        if (currentTool != null) {
            getSupportFragmentManager().beginTransaction().remove(currentTool).commitNow();
            currentTool = null;
        }
        showToolControls(false);
    }

    public void showToolControls(boolean toolOpen) {
        toolBar.setVisibility(toolOpen ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(toolOpen ? View.GONE : View.VISIBLE);
        applyButton.setVisibility(toolOpen ? View.VISIBLE : View.GONE);
    }

    public void changeMainBitmap(Bitmap bitmap) {
        mainBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        imageEdited = true;
    }

    @Override
    public void onBackPressed() {
        // With a tool open, back, whether from the system or from btn_back, goes to the tool
        // instead of leaving the editor.
        if (currentTool != null) {
            currentTool.backToMain();
        } else {
            super.onBackPressed();
        }
    }

    public void saveImage() {
        File output = new File(outputPath);
        // The parent folder is made first so the stream can open. The image is written at JPEG
        // quality 95 even when unedited.
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            mainBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // On a write error the editor stays open with no result set.
            Toast.makeText(this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(ImageEditorBuilder.OUTPUT_PATH, outputPath);
        result.putExtra(ImageEditorBuilder.SOURCE_PATH, sourcePath);
        result.putExtra(ImageEditorBuilder.IMAGE_EDITED, imageEdited);
        setResult(RESULT_OK, result);
        finish();
    }
}
