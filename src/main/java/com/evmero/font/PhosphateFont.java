/*
 * A TextView that, from each of its three constructors, loads the asset font named by the
 * font_type_phosphate string resource and applies it; layout-editor previews skip this and keep
 * the default typeface.
 */
package com.evmero.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evmero.pulsewave.R;

public class PhosphateFont extends TextView {
    private static final String TAG = "PhosphateFont";

    public PhosphateFont(Context context) {
        super(context);
        init();
    }

    public PhosphateFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhosphateFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private final void init() {
        if (!isInEditMode()) {
            // Each instance creates its own Typeface, and an asset name that does not resolve
            // fails when the view is constructed.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                    getContext().getString(R.string.font_type_phosphate));
            setTypeface(typeface);

        }
    }
}
