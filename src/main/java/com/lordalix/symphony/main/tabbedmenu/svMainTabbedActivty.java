package com.lordalix.symphony.main.tabbedmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordalix.symphony.main.tabbedmenu.fragments.svMainTabbedFragmentReports;
import com.lordalix.symphony.main.tabbedmenu.fragments.svTabMainMenuSales;
import com.lordalix.symphony.template.svUIBlankTemplate;

/**
 * Main menu with two tabs: Sales (svTabMainMenuSales) and Reports (svMainTabbedFragmentReports).
 * The chosen tab's fragment is put into the container view below the tab buttons.
 */
public class svMainTabbedActivty extends svUIBlankTemplate {
    Button mSalesTab;
    Button mReportsTab;
    // Fixed, below the ids the menu grids number their views from (100, 600).
    static final int CONTAINER_ID = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(this);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        mSalesTab = addTab(tabs, "Sales");
        mReportsTab = addTab(tabs, "Reports");
        layout.addView(tabs);

        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        layout.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // After a restart the fragment manager brings back the fragment that was shown.
        if (savedInstanceState == null)
            showTab(mSalesTab);
    }

    private Button addTab(LinearLayout tabs, String title) {
        Button tab = new Button(this);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab((Button) v);
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    private void showTab(Button tab) {
        Fragment fragment;
        if (tab == mReportsTab)
            fragment = new svMainTabbedFragmentReports();
        else
            fragment = new svTabMainMenuSales();
        mSalesTab.setEnabled(tab != mSalesTab);
        mReportsTab.setEnabled(tab != mReportsTab);
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
    }
}
