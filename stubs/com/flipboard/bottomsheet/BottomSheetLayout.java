// Stand-in for Flipboard's bottom sheet: a layout that shows one sheet view over its content, at the bottom.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View sheet;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View view) {
        dismissSheet();
        sheet = view;
        // The sheet appears at once, without the slide-in animation that Flipboard's layout plays.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        if (sheet != null) {
            removeView(sheet);
            sheet = null;
        }
    }

    public boolean isSheetShowing() {
        return sheet != null;
    }
}
