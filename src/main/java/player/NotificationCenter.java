/*
 * Routes player events from MusicPlayer to the screens. Each observer is registered once per event
 * id in two parallel lists whose indexes pair observer with id. Posting from another thread is
 * re-posted to the main looper. Delivery goes to every observer registered for that id, in
 * registration order.
 */
package player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Tells the music screens what the player did. Observers are called on the main thread, since
 * they update views.
 */
public class NotificationCenter {
    /**
     * Event ids; observers register for these and compare them to the id they receive.
     */
    public static int playerChanged = 1;
    public static int songChanged = 2;
    /** Carries the song id and a Boolean: true when the player was shut down. */
    public static int playStateChanged = 3;
    public static int progressChanged = 4;
    public static int songLoaded = 5;

    private static NotificationCenter instance;
    /**
     * Kept in step with observerIds: the entry at index i of each list forms one registration.
     */
    private final ArrayList<Observer> observers = new ArrayList<>();
    private final ArrayList<Integer> observerIds = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Observer {
        void onNotification(int id, Object... args);

        /**
         * Not called by this class; only onNotification is dispatched.
         */
        void onUpdate(Object... args);
    }

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public void addObserver(Observer observer, int id) {
        // Removing first makes registration idempotent, so adding the same observer twice for one
        // id still delivers once.
        removeObserver(observer, id);
        observers.add(observer);
        observerIds.add(id);
    }

    public void removeObserver(Observer observer, int id) {
        // Walks backwards so removing an entry does not shift the indexes still to be checked.
        for (int i = observers.size() - 1; i >= 0; i--) {
            if (observers.get(i) == observer && observerIds.get(i) == id) {
                observers.remove(i);
                observerIds.remove(i);
            }
        }
    }

    public void postNotification(final int id, final Object... args) {
        // Calls from a background thread are queued to the main thread and delivered there later,
        // not before this returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    postNotification(id, args);
                }
            });
            return;
        }
        // Delivers from a snapshot, so observers may add or remove registrations inside
        // onNotification without disturbing the loop.
        ArrayList<Observer> targets = new ArrayList<>();
        for (int i = 0; i < observers.size(); i++) {
            if (observerIds.get(i) == id) {
                targets.add(observers.get(i));
            }
        }
        for (Observer observer : targets) {
            observer.onNotification(id, args);
        }
    }
}
