/*
 * Shows a privacy-consent dialog and remembers acceptance as a boolean in preferences under the
 * key held in SP_PRIVACY. showDialog either gates entry, skipping the dialog once acceptance is
 * stored, or attaches a floating button that reopens the terms in read-only mode. showPrivacy
 * builds the dialog, highlights one phrase and sizes the window by orientation. Its Exit button
 * leads to setSecondDialog, where Agree stores acceptance and runs the callback, and Refuse stores
 * false and finishes the activity. The singleton holds the activity and dialog fields, so
 * showDialog must run before the other methods, which read mActivity.
 */
package com.example.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Privacy {
    /**
     * Preference key used by showDialog to read the flag and by both Agree handlers and the Refuse
     * handler to write it.
     */
    private String SP_PRIVACY = "sp_privacy";
    private boolean isCheckPrivacy = false; //第一次

    /**
     * Created on the first getInstance call and reused afterwards, so mActivity and the dialog
     * fields carry over between calls.
     */
    private static Privacy instance;
    private Activity mActivity;
    PrivacyDialog dialog;
    PrivacyDialog SecondDialog;

    private String contactsText;

    public static Privacy getInstance() {
        if (instance == null) {
            instance = new Privacy();
        }
        return instance;
    }

    /**
     * With isDialog true, the callback runs at once if acceptance is already stored; otherwise it
     * runs only after Agree. With isDialog false, the callback is ignored and the terms open
     * read-only from a floating button.
     */
    public void showDialog(final Activity mActivity, final boolean isDialog, final EnterCallback callback) {
        this.mActivity = mActivity;
        // Reads the stored flag again on every call, defaulting to false, so a Refuse that saved
        // false shows the dialog again next time.
        isCheckPrivacy = (Boolean) SPUtil.get(this.mActivity, SP_PRIVACY, false);

        if (isDialog) {
            if (!isCheckPrivacy) {
                showPrivacy(isDialog, callback);
            } else {
                callback.enter();
            }
        } else {
            DragFloatActionButton.showFloatingButton(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes false, so the dialog hides Exit and its Enter button only closes it;
                    // the null callback is never touched on this path.
                    showPrivacy(isDialog, null);
                }
            });
        }
    }

    /**
     * isShowNo selects consent mode (Exit shown, Enter saves acceptance) or read-only mode. The
     * callback is needed only in consent mode.
     */
    private void showPrivacy(final boolean isShowNo, final EnterCallback callback) {
        dialog = new PrivacyDialog(mActivity);
        TextView textTip = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        TextView user = dialog.findViewById(R.id.tv_user_info);
        TextView privacy = dialog.findViewById(R.id.tv_privacy_info);

        dialog.show();
        if (!isShowNo) {
            btnExit.setVisibility(View.GONE);
            btnEnter.setText(R.string.privacy_read);
        }
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                mActivity.startActivity(intent);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PrivacyPolicyActivity.class);
                mActivity.startActivity(intent);
            }
        });

        String privacyText = mActivity.getResources().getString(R.string.privacy_tips);
        String matchStr = mActivity.getResources().getString(R.string.top);
        // Start of the phrase from the top string within the tips text. Both spans run from here
        // to here plus the phrase length, so a 4-character phrase at index 10 colours characters
        // 10 to 13.
        int matchIndex = privacyText.indexOf(matchStr);
        SpannableString privacyStyle = new SpannableString(privacyText);
        Log.i("gyj", "" + privacyStyle);

        privacyStyle.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.colorAccent)),
                matchIndex, matchIndex + matchStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        privacyStyle.setSpan(new AbsoluteSizeSpan(13, true), matchIndex, matchIndex + matchStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textTip.setText(privacyStyle);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        if (this.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window w = dialog.getWindow();
            w.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams params = w.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度为全屏
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.x = -1;
            params.y = 240; //作用, 可以控制弹层处于上下左右的位置

            w.setAttributes(params);

            // In landscape the dialog is 62% of the display width. On a 2000-pixel-wide display
            // that gives (int) 1240.0 = 1240 pixels. Portrait uses 80%.
            layoutParams.width = (int) (display.getWidth() * 0.62);
        } else {
            layoutParams.width = (int) (display.getWidth() * 0.8);
        }

        layoutParams.gravity = Gravity.CENTER;   //居中
        dialog.getWindow().setAttributes(layoutParams);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener passes the same mode and callback on, so an Agree in the follow-up
                // step behaves like Enter here.
                setSecondDialog(isShowNo, callback);
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isShowNo) {
                    SPUtil.put(mActivity, SP_PRIVACY, true);
                    // Reached only in consent mode, where showDialog always supplies the callback
                    // it was given.
                    callback.enter();
                }
            }
        });
    }

    /**
     * A null or empty email leaves contactsText empty instead of null. Otherwise the email is
     * appended to a fixed prefix.
     */
    public void setContactsText(String email) {
        if (email != null && email.length() > 0) {
            this.contactsText = "如有建议或意见，邮箱联系我们：" + email;
        } else {
            this.contactsText = "";
        }
    }

    /**
     * Returns null if setContactsText has never been called.
     */
    public String getContactsText() {
        return this.contactsText;
    }


    /**
     * Reconfigures the views of the first dialog into a refusal warning and shows that dialog
     * again. The new listeners replace the ones set in showPrivacy.
     */
    public void setSecondDialog(final boolean isShowNo, final EnterCallback callback) {
        SecondDialog = new PrivacyDialog(mActivity);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        TextView textTip = dialog.findViewById(R.id.tv_privacy_tips);
        TextView notetip = dialog.findViewById(R.id.tv_note);
        TextView user = dialog.findViewById(R.id.tv_user_info);
        TextView privacy = dialog.findViewById(R.id.tv_privacy_info);

        notetip.setVisibility(View.GONE);
        user.setVisibility(View.GONE);
        textTip.setText("拒绝隐私政策，将无法进入游戏");
        textTip.setTextSize(16);
        textTip.setGravity(Gravity.CENTER);
        //部分全文提示字体加大
        privacy.setTextSize(14);

        btnEnter.setText("同意");
        btnExit.setText("拒绝");

        dialog.show();
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isShowNo) {
                    SPUtil.put(mActivity, SP_PRIVACY, true);
                    callback.enter();
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores false explicitly, so a refusal overwrites any earlier value and the
                // consent dialog appears on the next showDialog call.
                SPUtil.put(mActivity, SP_PRIVACY, false);
                mActivity.finish();

            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PrivacyPolicyActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
