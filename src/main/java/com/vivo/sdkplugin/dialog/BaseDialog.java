package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog whose body is a {@link DialogLayout}; subclasses fill in its title, message and
 * buttons.
 */
public class BaseDialog extends Dialog {

    /**
     * The host, kept apart from {@link #getContext()}, which may be a themed wrapper.
     */
    protected Context context;
    protected DialogLayout dialogLayout;
    /**
     * Set once the confirm button has been handled.
     */
    protected boolean clickHandled;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // Before onCreate, because a window feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not rely on them.
        onCreate();
    }

    /**
     * Builds the content; the default is a two-button layout in a transparent window.
     */
    public void onCreate() {
        // Transparent window, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogLayout layout = new DialogLayout(context);
        setContentView(layout, layout.createDialogParams());
        // setTitle, setMessage and the button getters all go through this; an override that leaves
        // it null makes them throw NullPointerException.
        dialogLayout = layout;
    }

    public void setTitle(String title) {
        dialogLayout.getTitleView().setText(title);
    }

    public void setMessage(String message) {
        // Parsed as HTML, so plain text containing < or & must be escaped first.
        dialogLayout.getMessageView().setText(Html.fromHtml(message));
    }

    public View getMessageView() {
        return dialogLayout.getMessageView();
    }

    /**
     * Sets the label and hands back the view for the caller to attach a listener.
     */
    public View getPositiveButton(String text) {
        TextView button = dialogLayout.getConfirmButton();
        button.setText(text);
        return button;
    }

    public View getNegativeButton(String text) {
        TextView button = dialogLayout.getCancelButton();
        button.setText(text);
        return button;
    }

    public Context getHostContext() {
        return context;
    }

    /**
     * Called when the host activity restarts.
     */
    public void onRestart() {
    }
}
