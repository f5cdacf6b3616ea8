// Stand-in for the like-button library (not served by any registry): a round button that toggles
// between liked (red) and not liked (grey) on a tap and tells its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener == null) return;
            if (liked) listener.liked(this);
            else listener.unLiked(this);
        });
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(liked ? 0xFFE53935 : 0xFFBDBDBD);
        shape.setStroke(3, 0xFFFFFFFF);
        setBackground(shape);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
