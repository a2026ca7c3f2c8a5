package app.ad.callback;

/**
 * What a controller drives on any ad it holds: start a load, release it.
 */
public interface AdLifecycle {

    /**
     * Returns nothing, so any result has to arrive through a callback.
     */
    void load();

    void destroy();
}
