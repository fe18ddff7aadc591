/*
 * Stand-in for the 4399 AdUnion SDK, an ad service that is not rebuilt here. It holds only what
 * the union ad adapter calls, and shows a plain placeholder in place of an ad.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The placeholder ad: a solid coloured box with a word on it, and a close word under it. A tap on
 * the word is a click; a tap on the close word closes it.
 */
final class Placeholder {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    static LinearLayout create(Context context, String word, int color, View.OnClickListener onClick,
                               View.OnClickListener onClose) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(color);
        box.addView(text(context, word, "ad", onClick),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(text(context, "Close", "close", onClose));
        return box;
    }

    private static TextView text(Context context, String word, String tag, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTag(tag);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(listener);
        return view;
    }

    /** Shows the placeholder in a dialog; its close word dismisses the dialog. */
    static Dialog showDialog(Activity activity, String word, int color, View.OnClickListener onClick,
                             DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(create(activity, word, color, onClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    static void detach(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
