/*
 * Builds the dialog card in code: a vertical white rounded rectangle holding a bold title, a
 * message and a row of zero, one or two buttons, chosen by ButtonType at construction. Both
 * constructors run initViews, which adds the children in a fixed order, so title, message and
 * button row always sit top to bottom. Dialogs attach the layout with createDialogParams and fill
 * it through the getters. Sizes are given in dp and converted by dpToPx, except the corner radius,
 * which stays in raw pixels.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogLayout extends LinearLayout {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Used unconverted by the card's RoundRectShape and by every button background, so the corners
     * stay 20px at any density, for example 20px rather than 60px at density 3.0.
     */
    private int cornerRadius = 20;
    private ButtonType buttonType;

    public enum ButtonType {
        TYPE_NO_BUTTON,
        TYPE_ONE_BUTTON,
        TYPE_TWO_BUTTON
    }

    public DialogLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        // The one-argument constructor always builds the two-button layout.
        buttonType = ButtonType.TYPE_TWO_BUTTON;
        initViews();
    }

    public DialogLayout(Context context, ButtonType type) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        buttonType = type;
        initViews();
    }

    private void initViews() {
        setRoundBackground();
        addTitleView();
        addMessageView();
        addButtonRow();
    }

    private void setRoundBackground() {
        // RoundRectShape takes eight values, an x and a y radius for each corner clockwise from
        // top-left; null inset and inner radii give a solid shape with no hole.
        float[] outerRadii = new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        };
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        background.getPaint().setColor(Color.WHITE);
        setBackgroundDrawable(background);
    }

    public LinearLayout.LayoutParams createDialogParams() {
        // Fixed width of 324dp, which is 648px at density 2.0, with height following the content;
        // the gravity centres the card in its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) dpToPx(324), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void addTitleView() {
        TextView title = new TextView(context);
        // The size is set in pixels from a dp value, so it follows screen density but ignores the
        // user's font scale, as a size in sp would not.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams titleParams = generateDefaultLayoutParams();
        // generateDefaultLayoutParams on a vertical LinearLayout gives MATCH_PARENT width, so it
        // is narrowed to WRAP_CONTENT so that the horizontal gravity can centre the title.
        titleParams.width = LayoutParams.WRAP_CONTENT;
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = (int) dpToPx(20);
        addView(title, titleParams);
        titleView = title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Public, unlike the other builders; initViews calls it once, and a second call would add
     * another message view and replace the stored reference.
     */
    public void addMessageView() {
        TextView message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        message.setTextColor(Color.BLACK);
        LayoutParams messageParams = generateDefaultLayoutParams();
        messageParams.width = LayoutParams.WRAP_CONTENT;
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageParams.topMargin = (int) dpToPx(12);
        messageParams.bottomMargin = (int) dpToPx(19);
        messageParams.leftMargin = (int) dpToPx(12);
        messageParams.rightMargin = (int) dpToPx(12);
        addView(message, messageParams);
        messageView = message;
    }

    public TextView getMessageView() {
        return messageView;
    }

    private void addButtonRow() {
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonRowParams.bottomMargin = (int) dpToPx(20);
        
        // TYPE_NO_BUTTON matches neither branch, so an empty row is still added with its 20dp
        // bottom margin, and both button getters return null.
        if (buttonType == ButtonType.TYPE_TWO_BUTTON) {
            addCancelButton(buttonRow);
            // Two 140dp buttons with 16dp left margins take 312dp of the 324dp card, leaving 12dp
            // on the right, because the row only centres vertically.
            addConfirmButton(buttonRow);
        } else if (buttonType == ButtonType.TYPE_ONE_BUTTON) {
            addConfirmButton(buttonRow);
            // Centres the single confirm button in the row.
            buttonRow.setGravity(Gravity.CENTER);
        }
        
        addView(buttonRow, buttonRowParams);
    }

    private void addCancelButton(LinearLayout parent) {
        TextView cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        // Outline style: the same blue for the text and the 1dp stroke, with no fill.
        cancel.setTextColor(Color.parseColor("#5C81FF"));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                (int) dpToPx(140), (int) dpToPx(40));
        cancelParams.leftMargin = (int) dpToPx(16);
        cancelParams.gravity = Gravity.CENTER_HORIZONTAL;
        cancel.setBackgroundDrawable(createOutlineBackground());
        parent.addView(cancel, cancelParams);
        cancelButton = cancel;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    private void addConfirmButton(LinearLayout parent) {
        // Always passes true, so the confirm button gets the 16dp left margin in every layout that
        // has it.
        addFilledButton(parent, true);
    }

    private void addFilledButton(LinearLayout parent, boolean isPrimary) {
        TextView confirm = new TextView(context);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                (int) dpToPx(140), (int) dpToPx(40));
        if (isPrimary) {
            confirmParams.leftMargin = (int) dpToPx(16);
        }
        confirmParams.gravity = Gravity.CENTER_HORIZONTAL;
        confirm.setBackgroundDrawable(createFilledBackground());
        parent.addView(confirm, confirmParams);
        // Overwrites the field, so getConfirmButton returns the filled button added most recently.
        confirmButton = confirm;
    }

    private Drawable createOutlineBackground() {
        // Each call creates a new drawable, so the two buttons never share drawable state.
        GradientDrawable drawable = createButtonBackground();
        drawable.setStroke((int) dpToPx(1), Color.parseColor("#5C81FF"));
        return drawable;
    }

    private Drawable createFilledBackground() {
        GradientDrawable drawable = createButtonBackground();
        drawable.setColor(Color.parseColor("#5C81FF"));
        return drawable;
    }

    private GradientDrawable createButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // The same radius in raw pixels as the card.
        drawable.setCornerRadius(cornerRadius);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * For COMPLEX_UNIT_DIP this multiplies by the display density: 16dp is 32px at 2.0. Callers
     * cast the float to int, which truncates, so 1dp at density 1.5 becomes 1px.
     */
    public float dpToPx(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, 
                context.getResources().getDisplayMetrics());
    }
}
