package unnamed;

/**
 * Implemented by the service that owns the floating views. FloatingController and FloatingView
 * call nothing back on it yet: taps and long presses reach the service through the listeners it
 * sets on the view.
 */
public interface FloatingCallback {
}
