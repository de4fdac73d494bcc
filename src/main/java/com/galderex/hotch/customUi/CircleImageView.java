/*
 * Adds no behaviour: each of the three constructors passes its arguments unchanged to the
 * library's matching constructor, so layouts can use this class name instead.
 */
package com.galderex.hotch.customUi;

import android.content.Context;
import android.util.AttributeSet;

// a round ImageView, handed on to the circleimageview library
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
