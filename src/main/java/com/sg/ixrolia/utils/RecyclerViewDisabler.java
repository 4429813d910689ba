/*
 * Touch listener that claims every gesture before the RecyclerView or its rows see it, and then
 * drops it.
 */
package com.sg.ixrolia.utils;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Added to a RecyclerView to swallow every touch, so its rows can be neither tapped nor scrolled.
 */
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Returning true sends the whole gesture to onTouchEvent, which does nothing, so neither
        // child views nor scrolling receive it.
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
