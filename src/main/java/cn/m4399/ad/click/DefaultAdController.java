package cn.m4399.ad.click;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.model.material.AdMaterial;

/**
 * The controller that shows a material in an AdView, or a FallbackView when there is none.
 */
public class DefaultAdController extends AdController {
    public DefaultAdController(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    public AdView createAdView() {
        return new AdView(getContext(), material, this);
    }

    @Override
    protected FallbackView createFallbackView() {
        return new FallbackView(getContext());
    }
}
