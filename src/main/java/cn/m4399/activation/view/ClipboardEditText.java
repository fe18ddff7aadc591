/*
 * An EditText that, on API 11 through 28, replaces the system long-press clipboard menu with its
 * own floating popup, which offers to paste clipboard text that ActivationHelper.res accepts as an
 * activation code. onTouch records the down point and starts a 700 ms Timer. A finger that travels
 * more than 20 px marks the gesture as moved; if the timer fires while unmoved, it sets
 * longPressed and posts showClipboardPopup to the main thread. The popup is a separate window
 * added through WindowManager above the field, and a non-null clipboardPopup means it is showing.
 * It is dismissed by pasting, by an outside touch or by detaching the field.
 */
package cn.m4399.activation.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import m4399activation.ActivationHelper;

public class ClipboardEditText extends EditText implements View.OnTouchListener {
    public Timer longPressTimer;
    public float touchDownX;
    public float touchDownY;
    public boolean moved = false;
    public boolean longPressed = false;
    public String clipboardText;
    public View clipboardPopup;

    public ClipboardEditText(Context context) {
        this(context, null);
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        // Only the API range that onTouch handles loses the system long click; from Q on, the
        // system behaviour stays in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 这里需要关闭系统剪贴板能力，否则会和我们弹出的自定义剪贴板功能同时出现
            // disable system clipboard, before android Q
            setLongClickable(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean showClipboardPopup() {
        // While a popup is already up this returns true without reading the clipboard again, so
        // repeated long presses never add a second window.
        if (clipboardPopup != null) return true;
        ClipboardManager clipboardManager =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 悬浮窗管理器
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null || clipboardManager == null) return false;
        ClipData clip = clipboardManager.getPrimaryClip();    // 获取剪贴板内容实体

        // A non-text item, such as a link or an image, has no text and offers nothing to paste.
        if (clip == null || clip.getItemAt(0).getText() == null) return false;

        // Only the first clip item is used. Its text is kept in clipboardText so the popup pastes
        // exactly the text it shows, even if the clipboard changes afterwards.
        clipboardText = clip.getItemAt(0).getText().toString();
        // Clipboard text that isActivationCode rejects shows no popup, and the method returns
        // false.
        if (!ActivationHelper.res.isActivationCode(clipboardText)) return false;

        int popX, popY, width, height;
        int[] location = new int[2];
        // Converts 160×42 dp to pixels, rounding by adding 0.5 before truncation; at density 2.0
        // the width is (int) 320.5 = 320 and the height is 84.
        width = (int) (160 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        height = (int) (42 * getContext().getResources().getDisplayMetrics().density + 0.5f);

        getLocationOnScreen(location);         // EditText的位置
        // Centres the popup horizontally over the field, with its bottom edge on the field's top;
        // a field at x=100 that is 400 px wide, with a 320 px popup, gives popX = 100 + 40 = 140.
        popX = location[0] + (getWidth() - width) / 2; // 设置在EditText的顶部正中位置
        popY = location[1] - height;                  // EditText顶部位置

        // 设置布局
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;                     // 设置背景半透明
        params.gravity = Gravity.TOP | Gravity.LEFT;    // 指定对齐方式为左上角
        // FLAG_WATCH_OUTSIDE_TOUCH is what delivers the ACTION_OUTSIDE handled below, and
        // FLAG_NOT_FOCUSABLE leaves input focus and the keyboard with this field.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |       // window范围外面的事件直接传递到后面的window
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |      // 按整个屏幕的坐标布局
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |   // window范围外面的touch事件也接收
                WindowManager.LayoutParams.FLAG_FULLSCREEN |            // 全屏显示
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = width;
        params.height = height;
        params.x = popX;
        params.y = popY;

        // The layout, view id and string are resolved by name at runtime; the label is the
        // resource string followed directly by the clipboard text.
        clipboardPopup = View.inflate(getContext(), ActivationHelper.res.getIdentifier("m4399single_view_clipboard", "layout"), null);
        TextView clipboardTextView = clipboardPopup.findViewById(ActivationHelper.res.getIdentifier("m4399single_id_clipboard_text", "id"));
        clipboardTextView.setText(getContext().getText(ActivationHelper.res.getIdentifier("m4399single_clipboard_go", "string")) + clipboardText);

        clipboardPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss without consuming the event. Every other action inside
                // the popup pastes and dismisses, starting with the first ACTION_DOWN, so the
                // first contact is enough and no full tap is needed.
                if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                    // 在剪贴板外触屏，关闭剪贴板显示
                    dismissPopup();
                    return false;
                }

                // 将剪贴板内容填入 input
                setText(clipboardText);
                // Places the cursor after the pasted text.
                setSelection(clipboardText.length());
                // 关闭剪贴板显示
                dismissPopup();
                return true;
            }
        });
        windowManager.addView(clipboardPopup, params);
        return true;
    }

    /**
     * The window is removed only when one is showing, and the field is cleared so a later long
     * press can open a new popup; if no WindowManager is returned, the reference is kept.
     */
    public void dismissPopup() {
        if (clipboardPopup != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(clipboardPopup);
                clipboardPopup = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup window belongs to the activity, so it goes when the field leaves the screen.
        dismissPopup();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // api 级别从29开始才能禁掉系统的 longClick 事件，才可以使用系统剪贴板能力。那么从 29 往后的系统我们
        // 就全部交由系统处理了。29 之前的系统，对于长按事件，如果文本框未阻止且能够LongClick，系统会在长按中阻断后续事件，所以
        // 需要自己记录长按前后，做出相应的剪贴通知 和 拦截处理。
        // 空间上的处理：非长按拖动输入框内的文本时，会产生很多 Action_move，这时随意移动 20px 内不计作移动。

        // 仅处理 API 11 到 28 的系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return false;

        // The result is false except for ACTION_UP after a long press, so the EditText still
        // handles ordinary touches itself.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                moved = false;
                longPressed = false;
                // Each ACTION_DOWN creates a fresh Timer; ACTION_UP or any action reaching default
                // cancels it, which stops a popup from appearing after a short tap.
                longPressTimer = new Timer();
                longPressTimer.schedule(new TimerTask() {
                    public void run() {
                        // Runs on the Timer thread and checks moved only at the moment it fires.
                        // The popup is posted to the main looper because it creates views and adds
                        // a window.
                        if (!moved) {
                            ClipboardEditText.this.longPressed = true;
                            new Handler(getContext().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showClipboardPopup();
                                }
                            });
                        }
                    }
                }, 700);
                break;
            case MotionEvent.ACTION_MOVE:
                // Straight-line distance from the down point; an offset of (12, 16) gives 20,
                // which is not over 20, while (15, 20) gives 25 and sets moved for the rest of the
                // gesture.
                double touchDistance = Math.sqrt((event.getX() - touchDownX) * (event.getX() - touchDownX)
                        + (event.getY() - touchDownY) * (event.getY() - touchDownY));
                if (touchDistance > 20)
                    moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                    longPressTimer = null;
                }
                // Consuming the release after a long press keeps it away from the EditText's own
                // touch handling.
                if (longPressed)
                    return true;
            // An ACTION_UP without a long press falls through to here with the timer already null;
            // other actions, such as ACTION_CANCEL, cancel a pending timer.
            default:
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                    longPressTimer = null;
                }
        }
        return false;
    }
}
