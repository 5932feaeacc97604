/*
 * Each with* method sets one boolean extra to true and returns the builder, so calls chain in any
 * order, and tools never enabled get no extra at all. build checks that both paths are non-empty
 * and returns the builder's own Intent, so calling a setter after build still changes that same
 * intent.
 */
package editor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import video.player.music.Editer.editimage.EditImageActivity;

/**
 * Builds the intent that opens EditImageActivity on srcPath, saving to outPath, with the tools
 * each with* call enables.
 */
public class ImageEditorBuilder {
    public static final String SOURCE_PATH = "source_path";
    public static final String OUTPUT_PATH = "output_path";
    public static final String IMAGE_EDITED = "is_image_edited";
    public static final String FORCE_PORTRAIT = "force_portrait";
    public static final String SUPPORT_ACTION_BAR_VISIBILITY = "support_action_bar_visibility";
    /** Feature extras, in the order of the editor's tool bar and of R.array.editor_tools. */
    public static final String[] FEATURES = {"add_text_feature", "paint_feature", "filter_feature", "rotate_feature",
            "crop_feature", "brightness_feature", "saturation_feature", "beauty_feature", "sticker_feature"};

    public Intent intent;

    /**
     * Paths are stored as given; a null or empty one is only caught by build.
     */
    public ImageEditorBuilder(Activity activity, String srcPath, String outPath) {
        intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra(SOURCE_PATH, srcPath);
        intent.putExtra(OUTPUT_PATH, outPath);
    }

    /**
     * Each method uses a fixed FEATURES index, so moving an entry in FEATURES changes which tool a
     * method turns on.
     */
    public ImageEditorBuilder withAddText() {
        intent.putExtra(FEATURES[0], true);
        return this;
    }

    public ImageEditorBuilder withPaintFeature() {
        intent.putExtra(FEATURES[1], true);
        return this;
    }

    public ImageEditorBuilder withFilterFeature() {
        intent.putExtra(FEATURES[2], true);
        return this;
    }

    public ImageEditorBuilder withRotateFeature() {
        intent.putExtra(FEATURES[3], true);
        return this;
    }

    public ImageEditorBuilder withCropFeature() {
        intent.putExtra(FEATURES[4], true);
        return this;
    }

    public ImageEditorBuilder withBrightnessFeature() {
        intent.putExtra(FEATURES[5], true);
        return this;
    }

    public ImageEditorBuilder withSaturationFeature() {
        intent.putExtra(FEATURES[6], true);
        return this;
    }

    public ImageEditorBuilder withBeautyFeature() {
        intent.putExtra(FEATURES[7], true);
        return this;
    }

    public ImageEditorBuilder withStickerFeature() {
        intent.putExtra(FEATURES[8], true);
        return this;
    }

    /**
     * These two store the exact value passed, false included, unlike the feature methods, which
     * only ever store true.
     */
    public ImageEditorBuilder forcePortrait(boolean portrait) {
        intent.putExtra(FORCE_PORTRAIT, portrait);
        return this;
    }

    public ImageEditorBuilder setSupportActionBarVisibility(boolean visible) {
        intent.putExtra(SUPPORT_ACTION_BAR_VISIBILITY, visible);
        return this;
    }

    /**
     * Throws a plain Exception naming the missing path; the source is checked first, so with both
     * paths empty the message is about the source.
     */
    public Intent build() throws Exception {
        if (TextUtils.isEmpty(intent.getStringExtra(SOURCE_PATH))) {
            throw new Exception("Source image path required");
        }
        if (TextUtils.isEmpty(intent.getStringExtra(OUTPUT_PATH))) {
            throw new Exception("Output image path required");
        }
        return intent;
    }
}
