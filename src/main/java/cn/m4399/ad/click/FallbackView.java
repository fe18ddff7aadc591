package cn.m4399.ad.click;

import android.content.Context;
import android.widget.TextView;

/**
 * The plain view shown where there is no ad.
 */
public class FallbackView extends TextView {
    public FallbackView(Context context) {
        super(context);
        setText("No ad");
    }
}
