// Stand-in for the like-button library (not served by any registry): the listener LikeButton calls.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
