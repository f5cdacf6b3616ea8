/*
 * Reports taps on RecyclerView items. A GestureDetector whose onSingleTapUp returns true decides
 * when a touch ends as a single tap. The item view under that touch is then passed to the listener
 * together with its adapter position.
 */
package com.bigmax.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap on a RecyclerView item with its adapter position. */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The child check runs first, so the detector is fed only touches over an item, and it
        // returns true only on the up event that completes a tap.
        if (child != null && detector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            // A child that is no longer bound to an adapter position reports NO_POSITION, and its
            // tap is dropped.
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position);
        }
        // Returning false never claims the touch stream, so scrolling and the item views' own
        // click handling go on as usual.
        return false;
    }
}
