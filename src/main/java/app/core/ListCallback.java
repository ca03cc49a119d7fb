package app.core;

import java.util.List;

/**
 * Callback that receives a list result.
 */
public interface ListCallback {

    /**
     * Called with the requested list.
     *
     * @param listResult the requested list
     */
    void onResult(List<?> listResult);
}
