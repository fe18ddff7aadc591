package cn.m4399.activation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The download page's navigation bar; the layout gives its word for going back.
 */
public class WapNavView extends TextView {
    public WapNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
