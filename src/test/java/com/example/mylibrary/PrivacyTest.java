/*
 * Robolectric tests of the Privacy consent prompt. With true and a callback, showDialog shows a
 * dialog whose enter button stores consent under sp_privacy and runs the callback, and whose
 * refusal screen lets the user finish the activity or still accept. With false it attaches a
 * draggable floating button that opens a read-only prompt, and the agreement and policy links
 * start pages showing their text plus an optional contact line.
 */
package com.example.mylibrary;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.widget.TextView;
import com.example.support.TestSupport;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private static final String K = "sp_privacy";
    private int entered;
    private final EnterCallback cb = () -> entered++;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TextView v(Dialog d, int id) {
        return d.findViewById(id);
    }

    private Dialog prompt(Activity a) {
        Privacy.getInstance().showDialog(a, true, cb);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Packs dialog visibility, stored consent, callback count and whether the activity is
     * finishing into one string so a single assertion checks all four.
     */
    private String state(Dialog d, Activity a) {
        return d.isShowing() + " " + SPUtil.get(a, K, false) + " " + entered + " " + a.isFinishing();
    }

    @Test
    public void consentEntersOrFinishes() {
        var a = game();
        var d = prompt(a);
        var tips = (Spanned) v(d, R.id.tv_privacy_tips).getText();
        String top = a.getString(R.string.top);
        int at = tips.toString().indexOf(top);
        // The tips text must carry an accent-coloured span exactly over the R.string.top
        // substring.
        var s = tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0];
        assertEquals(a.getString(R.string.privacy_tips) + at + (at + top.length()) + a.getColor(R.color.colorAccent),
                tips + "" + tips.getSpanStart(s) + tips.getSpanEnd(s) + s.getForegroundColor());
        for (int id : new int[] {R.id.tv_note, R.id.tv_user_info, R.id.tv_privacy_info, R.id.btn_exit})
            assertEquals(View.VISIBLE, v(d, id).getVisibility());
        v(d, R.id.btn_enter).performClick();
        assertEquals("false true 1 false", state(d, a));
        // Once consent is stored, a new prompt runs the callback at once and shows no new dialog.
        prompt(a);
        assertEquals(2, entered);
        assertSame(d, ShadowDialog.getLatestDialog());
        // Each round clears consent, refuses once, then presses exit or enter on the refusal
        // screen, with a fresh activity for the next round.
        for (int btn : new int[] {R.id.btn_exit, R.id.btn_enter}) {
            SPUtil.put(a, K, false);
            d = prompt(a);
            v(d, R.id.btn_exit).performClick();
            // The first exit click keeps the dialog open and swaps in the refusal text and labels;
            // 88 is View.GONE twice, for the note and user-info views.
            assertEquals("true拒绝隐私政策，将无法进入游戏同意拒绝88", d.isShowing() + "" + v(d, R.id.tv_privacy_tips).getText()
                    + v(d, R.id.btn_enter).getText() + v(d, R.id.btn_exit).getText()
                    + v(d, R.id.tv_note).getVisibility() + v(d, R.id.tv_user_info).getVisibility());
            v(d, btn).performClick();
            // Exit finishes the activity with consent still false and the count unchanged at 2;
            // enter stores consent and raises the count to 3.
            assertEquals(btn == R.id.btn_exit ? "false false 2 true" : "false true 3 false", state(d, a));
            a = game();
        }
    }

    /**
     * Sends DOWN at the first x, MOVE at each middle x and UP at the last, all at y 9.
     */
    private static void touch(View v, float... xs) {
        for (int k = 0; k < xs.length; k++)
            v.dispatchTouchEvent(obtain(0, 0, k == 0 ? ACTION_DOWN : k < xs.length - 1 ? ACTION_MOVE : ACTION_UP, xs[k], 9, 0));
    }

    @Test
    public void floatingButtonOpensReadOnlyPrompt() {
        Activity a = game();
        Privacy.getInstance().showDialog(a, false, null);
        View b = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        float x = b.getX();
        // A drag from 10 to 110 moves the button by 100 and must not count as a click.
        touch(b, 10, 110, 110);
        assertEquals(x + 100, b.getX(), 0.01);
        assertNull(ShadowDialog.getLatestDialog());

        // Down and up at the same point is a click, which opens the read-only prompt.
        touch(b, 10, 10);
        var d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.privacy_read) + View.GONE,
                v(d, R.id.btn_enter).getText() + "" + v(d, R.id.btn_exit).getVisibility());
        v(d, R.id.btn_enter).performClick();
        assertEquals("false unset", d.isShowing() + " " + SPUtil.get(a, K, "unset"));
    }

    @Test
    public void linksOpenPages() throws Exception {
        var a = game();
        prompt(a);
        for (String mail : new String[] {"a@b.c", ""}) {
            Privacy.getInstance().setContactsText(mail);
            // The contact line is appended only for a non-empty address.
            String line = mail.isEmpty() ? "" : "\n\n如有建议或意见，邮箱联系我们：" + mail;
            page(a, R.id.tv_user_info, R.string.user_agreement_text, line);
            page(a, R.id.tv_privacy_info, R.string.privacy_policy_text, line);
        }
    }

    private static void page(Activity a, int link, int text, String line) throws Exception {
        v(ShadowDialog.getLatestDialog(), link).performClick();
        var i = shadowOf(a).getNextStartedActivity();
        // The page class is resolved from the started intent's component, so the test builds the
        // same activity the link launched.
        var page = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        ViewGroup root = Robolectric.buildActivity(page, i).setup().get().findViewById(android.R.id.content);
        assertEquals(a.getString(text) + line,
                ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
