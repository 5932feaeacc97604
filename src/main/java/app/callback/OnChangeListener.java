/*
 * Callback that receives an EditValue and a boolean flag when a value changes.
 */
package app.callback;

import model.EditValue;

public interface OnChangeListener extends BaseListener{
    void onChanged(EditValue backgroundColor, boolean isTransformPhotoPath);
}
