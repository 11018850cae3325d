// Stand-in for SpaceNavigationView (com.irfaan008.irbottomnavigation, not served here): a bottom bar
// with the added items, half of them each side of a round centre button. A click on an item reports
// onItemClick (onItemReselected when it is already the selected one); the centre button reports
// onCentreButtonClick. The first item starts selected.
package com.irfaan008.irbottomnavigation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a horizontal bar in which every added item rebuilds the row, with the round centre button
 * placed after the first (n + 1) / 2 items; three items give two on the left and one on the right.
 * A click on an item that is not selected moves selectedIndex and redraws alphas (1 for selected,
 * 0.6 otherwise) before the listener hears of it.
 */
public class SpaceNavigationView extends LinearLayout {

    private final List<SpaceItem> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private final ImageView centreButton;
    private final GradientDrawable centreBackground = new GradientDrawable();
    private SpaceOnClickListener listener;
    private int selectedIndex = 0;

    public SpaceNavigationView(Context context) {
        this(context, null);
    }

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        centreBackground.setShape(GradientDrawable.OVAL);
        centreButton = new ImageView(context);
        centreButton.setBackground(centreBackground);
        centreButton.setScaleType(ImageView.ScaleType.CENTER);
        centreButton.setLayoutParams(new LayoutParams(size, size));
        centreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCentreButtonClick();
            }
        });
        addView(centreButton);
    }

    // The callers save no state of the bar, so there is nothing to restore from the bundle.
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        rebuild();
    }

    public void setCentreButtonColor(int color) {
        centreBackground.setColor(color);
    }

    public void setCentreButtonIcon(int resId) {
        centreButton.setImageResource(resId);
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        removeAllViews();
        itemViews.clear();
        int left = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == left) {
                addView(centreButton);
            }
            View itemView = createItemView(i, items.get(i));
            itemViews.add(itemView);
            addView(itemView);
        }
        if (items.size() == left) {
            addView(centreButton);
        }
        updateSelection();
    }

    private View createItemView(final int index, final SpaceItem item) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getItemIcon());
        itemView.addView(icon);
        TextView name = new TextView(getContext());
        name.setText(item.getItemName());
        name.setGravity(Gravity.CENTER);
        itemView.addView(name);
        itemView.setOnClickListener(v -> {
            if (index == selectedIndex) {
                if (listener != null) {
                    listener.onItemReselected(index, item.getItemName());
                }
            } else {
                selectedIndex = index;
                updateSelection();
                if (listener != null) {
                    listener.onItemClick(index, item.getItemName());
                }
            }
        });
        return itemView;
    }

    private void updateSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
            itemViews.get(i).setAlpha(i == selectedIndex ? 1f : 0.6f);
        }
    }
}
