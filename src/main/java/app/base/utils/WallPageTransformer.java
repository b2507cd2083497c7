/*
 * Position 0 is the centred page and ±1 is one page off. At 0.5, alpha is 0.5 and scale is 0.925;
 * from 1 on, alpha is 0 and scale is 0.85.
 */
package app.base.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Fades a page and shrinks it a little as it moves out of view. */
public class WallPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        float shown = Math.max(0f, 1f - Math.abs(position));
        page.setAlpha(shown);
        page.setScaleX(0.85f + 0.15f * shown);
        page.setScaleY(0.85f + 0.15f * shown);
    }
}
