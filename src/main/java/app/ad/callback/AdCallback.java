package app.ad.callback;

/**
 * Answer of one ad load: the loaded result, or the failure as the network reported it.
 */
public interface AdCallback<T> {

    void onSuccess(T t);

    /**
     * The loaders pass -1 with their own message when no source could be asked.
     */
    void onError(String msg, int code);
}
