package com.sytenia.lite.win.ui.fragments.IntoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.ScreenItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroViewPagerAdapterTest {

    @Test
    public void eachPageShowsItsScreenItem() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        IntroViewPagerAdapter adapter = new IntroViewPagerAdapter(app, Arrays.asList(
                new ScreenItem("Play", "Play games", R.drawable.ic_launcher),
                new ScreenItem("Earn", "Earn coins", R.drawable.ic_launcher)));
        FrameLayout container = new FrameLayout(app);

        View page = (View) adapter.instantiateItem(container, 1);

        assertEquals(2, adapter.getCount());
        assertEquals("Earn", ((TextView) page.findViewById(R.id.intro_title)).getText().toString());
        assertEquals("Earn coins", ((TextView) page.findViewById(R.id.intro_description)).getText().toString());
        assertTrue(adapter.isViewFromObject(page, page));
        adapter.destroyItem(container, 1, page);
        assertEquals(0, container.getChildCount());
    }
}
