/*
 * Shows four guide layouts in a ViewPager with a row of dots and Skip, Next and Done buttons that
 * change with the slide. onCreate wires the pager, the page listener and the button clicks.
 * showPage then rebuilds the dots and button states for each selected page, and onClick either
 * advances the pager or finishes the activity.
 */
package com.selnenor;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * First-run intro, opened over RegistrationActivity, which has already counted the run. Skip, or
 * Done on the last slide, finishes it and so returns to registration.
 */
public class IntroSliders extends AppCompatActivity implements View.OnClickListener {

    /**
     * Slide layouts in display order; their count sets the pager size, the number of dots and
     * which index counts as last.
     */
    private final int[] layouts = {R.layout.userguide1, R.layout.userguide2, R.layout.userguides3,
            R.layout.userguide4};
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnSkip, btnDone;
    private ImageButton btnNext;
    // one colour per slide, from array_dot_active / array_dot_inactive
    private int[] colorsActive, colorsInactive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introsliders);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnDone = findViewById(R.id.btn_done);
        btnNext = findViewById(R.id.img_next);
        // Both colour arrays are read once. showPage indexes them by slide modulo their length, so
        // an array shorter than the slide count wraps around.
        colorsActive = colors(R.array.array_dot_active);
        colorsInactive = colors(R.array.array_dot_inactive);

        viewPager.setAdapter(new SlidesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        btnSkip.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Called directly because the page listener does not fire for the initial page.
        showPage(0);
    }

    private int[] colors(int arrayId) {
        // Entries that are not colours give 0, which is transparent. The TypedArray is recycled
        // once its values are copied out, as the framework expects.
        TypedArray array = getResources().obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        return colors;
    }

    /**
     * Redraws the dots in the slide's colours; the last slide swaps Skip and Next for Done.
     */
    private void showPage(int position) {
        // Dots are recreated on every call rather than updated. E.g. on slide 2 of four, dot 2
        // gets colorsActive[2] and the other three get colorsInactive[2].
        dotsLayout.removeAllViews();
        for (int i = 0; i < layouts.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(35);
            dot.setTextColor(i == position ? colorsActive[position % colorsActive.length]
                    : colorsInactive[position % colorsInactive.length]);
            dotsLayout.addView(dot);
        }
        boolean last = position == layouts.length - 1;
        btnDone.setVisibility(last ? View.VISIBLE : View.GONE);
        btnNext.setVisibility(last ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps Skip's space in the bar on the last slide.
        btnSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any other click, meaning Skip or Done, finishes the activity. ViewPager clamps an index
        // past the last page, and Next is hidden there anyway.
        if (v.getId() == R.id.img_next) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            finish();
        }
    }

    /**
     * Pages are plain inflated views. instantiateItem adds the view and returns it as the page
     * key, which is why isViewFromObject compares identity and destroyItem casts the key back to a
     * View.
     */
    private class SlidesAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // attachToRoot is false because the view is added to the container explicitly on the
            // next line.
            View view = LayoutInflater.from(IntroSliders.this).inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
