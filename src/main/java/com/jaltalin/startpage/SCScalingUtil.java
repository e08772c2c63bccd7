/*
 * Walks a view tree depth first and multiplies each view's pixel sizes by one factor, e.g. 1.5 for
 * a 1920-wide screen against the 1280 design width. Each call scales again, so it must run only
 * once per tree.
 */
package com.jaltalin.startpage;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a layout authored at a fixed design size: fixed sizes, margins, paddings and text sizes of
 * a view and all its descendants. match_parent and wrap_content stay as they are.
 */
public class SCScalingUtil {

    public static void scaleViewAndChildren(View root, float scale)
    {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params != null) {
            // Only positive values are sizes; MATCH_PARENT is -1 and WRAP_CONTENT is -2.
            if (params.width > 0) {
                // The cast truncates: 15 px at 1.5 gives 22, not 23.
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
            // Setting the params back makes the view lay out again with the new values.
            root.setLayoutParams(params);
        }
        root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale), (int) (root.getPaddingBottom() * scale));

        if (root instanceof TextView) {
            TextView text = (TextView) root;
            // The size is read and set in pixels, so sp scaling is not applied a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleViewAndChildren(group.getChildAt(i), scale);
            }
        }
    }
}
