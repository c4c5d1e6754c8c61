/*
 * Hosts a two-page ViewPager with a tab indicator, plus a sliding-up panel that holds a
 * ComponentTogglesFragment child. The lifecycle calls onCreate, onCreateView, onViewCreated, then
 * onActivityCreated. Those steps read the start tab, inflate rootView, wire the pager, and finally
 * attach the panel, which needs rootView. The action bar home button and togglePanel expand or
 * collapse the panel, while menu item 2 flips between the pages. currentPage is the shared page
 * index: onCreate, the arrow item and HomePageChangeListener write it, and onPrepareOptionsMenu
 * and onPageSelected read it.
 */
package com.pelmelix.m2batterywidget.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.dialogs.InfoDialogFragment;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.TabPageIndicator;

public class HomeFragment extends SherlockFragment implements ViewPager.OnPageChangeListener {

    /**
     * Singleton shared across the app; used here for analytics events and for the action bar
     * height that sizes the panel.
     */
    AlertManager settings = AlertManager.getInstance();
    /**
     * Page index, expected to be 0 or 1; values set from arguments are not range-checked.
     */
    int currentPage = 0;
    HomePagerAdapter pagerAdapter;
    ViewPager viewPager;
    String[] tabTitles;
    TabPageIndicator tabIndicator;

    SlidingUpPanelLayout slidingLayout;
    View rootView;
    Fragment pullDownFragment;
    /**
     * Tag under which the toggles child is added, so onActivityCreated can find a restored
     * instance instead of adding a second one.
     */
    String pullDownTag = "pull_down_fragment";
    /**
     * Stays null until onCreateOptionsMenu runs; PanelListener checks for null before touching it.
     */
    MenuItem arrowItem;
    boolean restored = false;

    public HomeFragment() {

    }

    public void resetState() {
    }

    public void onFragmentResult(int requestCode, Bundle resultData) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the child fragment manager restores the earlier child, so a fresh one
        // is built and added only when the lookup finds nothing.
        pullDownFragment = getChildFragmentManager().findFragmentByTag(pullDownTag);
        if (pullDownFragment == null) {
            pullDownFragment = new ComponentTogglesFragment();
            // The child receives the same arguments bundle this fragment was given, including
            // whichTab when present.
            pullDownFragment.setArguments(getArguments());

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.pull_down_fragment_holder, pullDownFragment, pullDownTag);
            fragmentTransaction.commit();
        }

        slidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        // The collapsed panel height is set to the action bar height reported by AlertManager for
        // this activity.
        slidingLayout.setPanelHeight(settings.getActionBarHeight(getSherlockActivity()));
        slidingLayout.setPanelSlideListener(new PanelListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.home_tabs_name_array);
        if (getArguments() != null) {
            // An absent key yields -1, which falls back to page 0 without logging. For example,
            // whichTab=1 logs "1" and opens page 1.
            currentPage = getArguments().getInt("whichTab", -1);
            if (currentPage >= 0) {
                settings.analytics.logEventWithParam("WidgetClicked", "whichComponent", Integer.toString(currentPage));
            } else {
                currentPage = 0;
            }
        }
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        // Enables the home button, which onOptionsItemSelected treats as the panel toggle.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the arrow as the only item in the menu.
        menu.clear();
        // Item id 2 must match case 2 in onOptionsItemSelected.
        arrowItem = menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.slide_arrow));
        arrowItem.setTitle(getResources().getString(R.string.slide_arrow));
        arrowItem.setIcon(R.drawable.white_right_arrow);
        arrowItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_screen_fragment_layout, container, false);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // toggle
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
            case 2:
                // Arrow item switches between the two pages
                if (currentPage == 1) {
                    currentPage = 0;
                    viewPager.setCurrentItem(currentPage);
                    settings.analytics.logEventWithParam("ArrowClicked", "whichPage", "OverviewPage");
                } else {
                    currentPage = 1;
                    viewPager.setCurrentItem(currentPage);
                    settings.analytics.logEventWithParam("ArrowClicked", "whichPage", "MostBatteryUse");
                }
                break;
            default:
                // Items other than home and the arrow fall through to the superclass, which
                // decides the return value.
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The icon points toward the other page: a left arrow on page 1, a right arrow otherwise.
        if (currentPage == 1) {
            arrowItem.setIcon(R.drawable.white_left_arrow);
        } else {
            arrowItem.setIcon(R.drawable.white_right_arrow);
        }
    }

    public void onPageLoaded(int index) {
    }

    public void onPageRestored(int index) {
    }

    public void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter survives view recreation, so its cached page fragments are reused.
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter(this, getChildFragmentManager());
        }

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        // The jump to currentPage happens only after the indicator is bound to the pager.
        viewPager.setCurrentItem(currentPage);
        // TabPageIndicator registers itself on the pager in setViewPager, so page changes reach
        // HomePageChangeListener through the indicator.
        tabIndicator.setOnPageChangeListener(new HomePageChangeListener(this));
    }

    public void onTabSelected(int index) {
    }

    @Override
    public void onPageSelected(int position) {
        // The event is chosen from currentPage rather than position: 0 logs OverviewPage, and
        // anything else logs MostBatteryUse.
        if (currentPage == 0) {
            settings.analytics.logEventWithParam("ViewPage", "whichPage", "OverviewPage");
        } else {
            settings.analytics.logEventWithParam("ViewPage", "whichPage", "MostBatteryUse");
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public void showDialog(int category, int which) {
        // Any existing "dialog" fragment is removed before the new one is shown, so at most one
        // info dialog is tagged "dialog". commitAllowingStateLoss does not throw if the state is
        // already saved.
        FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();

        // Create and show the dialog.
        InfoDialogFragment.newInstance(category, which).show(getSherlockActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Used to toggle the Pull Down panel
     */
    public void togglePanel() {
        // Any state other than EXPANDED, such as anchored or hidden, leads to expanding.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }
}
