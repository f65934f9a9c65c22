/*
 * Base screen that puts subclass-supplied fragments into a ViewPager with a linked TabLayout.
 * initView finds both views, then setTitle replaces the placeholder titles with getListTitle(),
 * then setFragments installs the adapter, the page listener and the tab binding and moves to the
 * start page. The titles array and the position field are shared by the adapter, the listener and
 * the tab text helpers, so titles needs an entry for every tab index passed to those helpers.
 * Selecting a page stores it in position, restores that tab's plain text and passes the index to
 * onSelect.
 */
package com.welrara.org.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.welrara.org.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CcBasePagerFramentActivity extends BaseActivity {
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    /**
     * Placeholder labels. setTitle overwrites them with getListTitle() before any tab exists, and
     * getPageTitle reads this same array.
     */
    protected String[] titles = {"标签1", "标签2", "标签3", "标签4"};
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the current page, set by setFragments and updated on every page selection.
     */
    protected int position = 0;

    @Override
    public void initDefaultData(Intent bundle) {}

    @Override
    public void setRootView() {
        setContentView(R.layout.default_pager_activity);
    }

    @Override
    public void getData() {

    }

    /**
     * 初始化标题上方~
     */
    protected abstract void initTitle();

    public void setTitle() {
        titles = getListTitle();
    }

    /**
     * Puts the plain title back on every tab, which removes hint icons added by initTabHint; it
     * needs a tab for each title, because getTabAt returns null past the last tab.
     */
    protected void initTabText() {
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            tabLayout.getTabAt(i).setText(title);
        }
    }

    protected void initTabText(int position) {
        String title = titles[position];
        tabLayout.getTabAt(position).setText(title);
    }

    /**
     * Appends a space to each title and covers that space with the hint image. For "标签1" (length
     * 3) the span runs from index 3 to 4, which is exactly the trailing space.
     */
    protected void initTabHint() {
        for (int i = 0; i < titles.length; i++) {
            // A new drawable is created for each tab. Its bounds are set to its intrinsic size
            // because ImageSpan sizes itself from the drawable bounds.
            Drawable mSearchDrawable = ContextCompat.getDrawable(baseContext, R.mipmap.hint);
            mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(),
                    mSearchDrawable.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(titles[i] + " ");
            spannableString.setSpan(new ImageSpan(mSearchDrawable,
                    ImageSpan.ALIGN_BASELINE), titles[i].length(), titles[i].length() + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tabLayout.getTabAt(i).setText(spannableString);
        }
    }

    /**
     * Single-tab form of initTabHint. initTabText(position) undoes it, and that happens on its own
     * when that page is selected.
     */
    protected void initTabHint(int position) {
        Drawable mSearchDrawable = ContextCompat.getDrawable(baseContext, R.mipmap.hint);
        mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(),
                mSearchDrawable.getIntrinsicHeight());
        SpannableString spannableString = new SpannableString(titles[position] + " ");
        spannableString.setSpan(new ImageSpan(mSearchDrawable,
                ImageSpan.ALIGN_BASELINE), titles[position].length(), titles[position].length() + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tabLayout.getTabAt(position).setText(spannableString);
    }

    @Override
    public void initView() {
        // Order matters: the views must be found before setTitle and setFragments use them, and
        // titles must be loaded before setupWithViewPager builds tabs from getPageTitle.
        initTitle();
        InitViewPager();
        InitTextView();
        setTitle();
        setFragments(position);
    }

    /**
     * 初始化viewPager
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void InitTextView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }


    /**
     * Replaces the fragment list with getListFragment() and wires the pager only when that list is
     * non-empty. With an empty list no adapter or tabs are created, but position still takes
     * defaultIndex.
     */
    public void setFragments(int defaultIndex) {
        fragments = getListFragment();
        position = defaultIndex;
        if (fragments.size() > 0) {
            viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Keeps every page loaded off screen, so switching tabs never destroys a fragment's
            // view.
            viewPager.setOffscreenPageLimit(fragments.size());
            // Creates one tab per adapter page and takes each tab's text from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            // After the tabs exist, since onPageSelected sets the text of the selected tab.
            viewPager.setCurrentItem(defaultIndex);
        }
    }

    /**
     * 显示哪几个fragments
     *
     * @return
     */
    public abstract List<Fragment> getListFragment();

    /**
     * 获取哪几个fragments对应的标题
     *
     * @return
     */
    public abstract String[] getListTitle();

    /**
     * 页面切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            position = index;
            // Clears any hint icon on the newly selected tab by resetting it to plain text.
            initTabText(position);
            onSelect(index);
        }
    }

    /**
     * 点击tab监听
     *
     * @param index
     */
    public abstract void onSelect(int index);

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }


    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm,
                                          List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title for pages beyond the titles array, for example a fifth
            // fragment when there are four titles.
            return (titles.length <= position ? "" : titles[position]);
        }
    }
}
