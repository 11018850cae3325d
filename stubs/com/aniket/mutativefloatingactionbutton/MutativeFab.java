// Stand-in for MutativeFab (com.aniket.mutativefloatingactionbutton, not served here): a small button
// view that shows a text, which can be hidden and shown again.
package com.aniket.mutativefloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MutativeFab extends LinearLayout {

    private TextView fabText;

    public MutativeFab(Context context) {
        super(context);
        init(context);
    }

    public MutativeFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        fabText = new TextView(context);
        addView(fabText);
    }

    public void setFabText(String text) {
        fabText.setText(text);
    }

    public String getFabTextString() {
        return fabText.getText().toString();
    }

    public void setFabTextVisibility(int visibility) {
        fabText.setVisibility(visibility);
    }

    public int getFabTextVisibility() {
        return fabText.getVisibility();
    }
}
