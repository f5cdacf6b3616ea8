package app.wallpapers.listeners;

/**
 * Result of one favourite toggle; onStart runs before the request.
 */
public interface FavoriteListener {
    void onStart();

    /** success "1" when the server took the request; state "1" when the item is now a favourite. */
    void onResult(String success, String state, String msg);
}
