/*
 * Draws a round accent-coloured label and tells a drag from a tap by how far the finger travels.
 * onTouchEvent records the press, moves the view once the slop is passed, and clicks on release
 * only if no drag began. showFloatingButton builds one, attaches the listener and adds it to the
 * activity's content frame at the right edge.
 */
package com.example.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small round button over the activity's content: dragging moves it, a tap clicks it.
 */
public class DragFloatActionButton extends TextView {
    /**
     * Distance in pixels a finger may move before the touch counts as a drag.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(context.getResources().getColor(R.color.colorAccent));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(14);
        setText(R.string.privacy_float);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // view-relative ones mid-gesture.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                // Reset on each press, so a drag never carries over into the next tap.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 8: a move of 5,5 gives about 7.1 and stays a tap; 6,6
                // gives about 8.5 and starts the drag, which then lasts until the next press.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Offsets are taken from the press, not the last move, so the button keeps the
                    // same spot under the finger.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                break;
            // ACTION_CANCEL lands here, so a cancelled gesture never clicks.
            default:
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * Adds the button at the right edge of the activity's content; listener runs on a tap.
     */
    public static void showFloatingButton(Activity activity, View.OnClickListener listener) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        DragFloatActionButton button = new DragFloatActionButton(activity);
        button.setOnClickListener(listener);
        // 48 dp in pixels, e.g. 96 at density 2.0; the square bounds make the oval drawable a
        // circle.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                Gravity.END | Gravity.CENTER_VERTICAL);
        content.addView(button, params);
    }
}
