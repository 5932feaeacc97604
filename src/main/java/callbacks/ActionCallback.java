/*
 * Listener with two hooks, one for a dismissal and one for a refresh.
 */
package callbacks;

public interface ActionCallback {
	void onDismiss();

	void onRefresh();
}
