package listeners;

/** Hears a CircleBar knob turn: fraction runs from 0 to 1 over the knob's sweep. */
public interface CircleBarRotatingListener {
    void onProgressChanged(float fraction);

    void onRotationFinished(float fraction);
}
