package com.alretec.eyebooster;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alretec.eyebooster.ad.GoogleAdManager;
import com.alretec.eyebooster.adapters.CustomPagerAdapter;
import com.alretec.eyebooster.adapters.QurekaTab;
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.Utils;
import com.alretec.eyebooster.utils.ViewUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * The launcher: three tabs (tests, exercises, games) over a pager, the quick workout button, and
 * the action bar's menu, whose pages show over the pager until back.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EyeAppSettings.initApplication(this);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tests));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.exercise));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.games));

        ViewPager viewPager = findViewById(R.id.content_frame);
        viewPager.setAdapter(new CustomPagerAdapter(getFragmentManager(), tabLayout.getTabCount(), this));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        findViewById(R.id.eye_button).setOnClickListener(view -> ViewUtils.openEyeActivity(Resource.TYPE.FAB));

        // The page container covers the pager only while a menu page is on the back stack.
        // Set once here too: after a turn the restored back stack may already hold a page.
        View pages = findViewById(R.id.content2);
        FragmentManager.OnBackStackChangedListener showPages = () ->
                pages.setVisibility(getFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
        getFragmentManager().addOnBackStackChangedListener(showPages);
        showPages.onBackStackChanged();

        // Sources read later by the native ad fallback and by the exit dialog's banner.
        GoogleAdManager.loadNativeAds(this);
        GoogleAdManager.loadBannerAd300(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            showPage(SettingTab.getInstance());
        } else if (item.getItemId() == R.id.more) {
            showPage(new QurekaTab());
        } else if (item.getItemId() == R.id.tools) {
            ViewUtils.openExtraActivity(this, "medicine");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showPage(Fragment page) {
        getFragmentManager().popBackStackImmediate();
        getFragmentManager().beginTransaction().replace(R.id.content2, page).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            Utils.displayCloseDialog(this);
        }
    }
}
