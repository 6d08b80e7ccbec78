/*
 * Keeps every page at zero horizontal translation whatever its position.
 */
package com.gartedor.lc.view;

import android.view.View;

public class StackTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(0);
    }
}
