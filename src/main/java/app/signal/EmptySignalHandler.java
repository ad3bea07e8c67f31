package app.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * A signal handler that does nothing.
 */
public final class EmptySignalHandler implements SignalHandler {

    /**
     * Once installed, the signal is swallowed; its default action no longer runs.
     */
    @Override
    public void handle(Signal signal) {
    }
}
