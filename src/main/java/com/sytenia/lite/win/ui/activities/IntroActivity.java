/*
 * Shows a three-page onboarding pager on first launch, with a tab indicator kept in sync with the
 * pages. A boolean in the "myPrefs" SharedPreferences file skips straight to MainActivity on later
 * launches. Next advances the page, and reaching the last page by button, swipe or skip turns the
 * button into "Get Started" and hides skip. Only pressing that final button stores the flag and
 * moves on to MainActivity.
 */
package com.sytenia.lite.win.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.ScreenItem;
import com.sytenia.lite.win.ui.fragments.IntoFragment.IntroViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    int position = 0;
    Button btnNext;
    TabLayout tabIndicator;
    Animation btnAnim;
    TextView tvSkip;
    IntroViewPagerAdapter introViewPagerAdapter;
    private ViewPager screenPager;

    /**
     * Defaults to false, so on a fresh install or after the data is cleared the intro is shown.
     */
    private boolean restorePrefData(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPrefs",MODE_PRIVATE);
        return sharedPreferences.getBoolean("isIntroOpnend",false);
    }

    private void savePrefsData(){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPrefs",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isIntroOpnend",true);
        // commit writes synchronously, so the flag is stored before finish runs.
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // we will make our activity as full screen .
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // finish does not end onCreate, so the layout and listeners below are still set up before
        // the activity is torn down.
        if (restorePrefData()){
            Intent mainActivity = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(mainActivity);
            finish();

        }

        setContentView(R.layout.activity_intro);

        btnNext = findViewById(R.id.btn_next);
        tabIndicator = findViewById(R.id.tab_indicator);
        btnAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.button_animation);
        tvSkip = findViewById(R.id.tv_skip);
        final List<ScreenItem> mlist = new ArrayList<>();
        mlist.add(new ScreenItem("Play games, make rewards", "Play your fav games and win rewards.", R.drawable.intro_img1));
        mlist.add(new ScreenItem("Play more, score high", "Keep a track of your rank on the leaderboard to score high.", R.drawable.intro_img2));
        mlist.add(new ScreenItem("Burn your earned coins to win great rewards", "Your earned reward get added to syteNia wallet, send directly to your linked account.", R.drawable.intro_img3));


        screenPager=findViewById(R.id.screen_viewpager);
        introViewPagerAdapter=new IntroViewPagerAdapter(this,mlist);
        screenPager.setAdapter(introViewPagerAdapter);

        // setup tabLayout with viewPager
        tabIndicator.setupWithViewPager(screenPager);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text selects the mode: while it reads "next" (any case) it pages
                // forward, and once loadLastScreen sets "Get Started" it launches MainActivity
                // instead. For example, a click on page 1 moves to page 2, which equals size-1 =
                // 2, so loadLastScreen runs.
                if (btnNext.getText().toString().equalsIgnoreCase("next")){
                    position=screenPager.getCurrentItem();
                    if (position<mlist.size()){
                        position++;
                        screenPager.setCurrentItem(position);
                    }
                }else{
                    Intent mainActivity=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(mainActivity);
                    // The flag is saved only on this path, so leaving the intro any other way
                    // shows it again on the next launch.
                    savePrefsData();
                    finish();
                }
                if (position==mlist.size()-1){
                    loadLastScreen();
                }
            }
        });
        tabIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Covers swipes and skip, which reach the last page without going through the
                // button's own check.
                if (tab.getPosition()==mlist.size()-1){
                    loadLastScreen();
                }
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing size (3) is past the last index; ViewPager clamps it to the last page,
                // index 2, whose tab selection then calls loadLastScreen.
                screenPager.setCurrentItem(mlist.size());
            }
        });
    }

    private void loadLastScreen(){
        btnNext.setText("Get Started");
        tvSkip.setVisibility(View.INVISIBLE);
    }
}
