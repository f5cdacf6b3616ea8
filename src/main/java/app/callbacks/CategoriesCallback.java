package app.callbacks;

import java.util.ArrayList;

import app.wallpapers.items.Category;

/**
 * Receives one category load: onStart before the request, onResult with its reply.
 */
public interface CategoriesCallback {
    void onStart();

    /** res "1" when the server answered; authErr "-1" with authMsg when it refused the request. */
    void onResult(String res, String authErr, String authMsg, ArrayList<Category> result);
}
