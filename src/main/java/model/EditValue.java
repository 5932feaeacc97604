package model;

/**
 * A value an editor control reports through app.callback.OnChangeListener.
 */
public class EditValue {
}
