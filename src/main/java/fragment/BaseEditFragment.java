package fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import video.player.music.Editer.editimage.EditImageActivity;

/**
 * A tool of EditImageActivity, shown in its tool panel: applyChanges keeps the tool's result as
 * the main bitmap, backToMain drops it.
 */
public abstract class BaseEditFragment extends Fragment {
    public EditImageActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (EditImageActivity) context;
    }

    public abstract void applyChanges();

    public void backToMain() {
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.closeTool();
    }
}
