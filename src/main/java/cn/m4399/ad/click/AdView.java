package cn.m4399.ad.click;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.model.material.AdMaterial;

/**
 * The ad's view: its content, which shows the material, and its close view. The controller hears
 * taps on both.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AdMaterial material, View.OnClickListener controller) {
        super(context);
        inflate(context, R.layout.m4399ad_view_ad, this);
        TextView content = findViewById(R.id.m4399ad_id_view_ad_content);
        content.setText(material.title);
        content.setOnClickListener(controller);
        findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(controller);
    }
}
