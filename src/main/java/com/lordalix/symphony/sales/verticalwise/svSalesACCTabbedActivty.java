package com.lordalix.symphony.sales.verticalwise;

import android.os.Bundle;

import com.lordalix.symphony.sales.verticalwise.fragments.svTabGraphical;
import com.lordalix.symphony.template.svContext;

/**
 * Hosts this package's svTabGraphical: loads the "Level" of the "PassedCode" and "Trade" and shows it when the load is done.
 */
public class svSalesACCTabbedActivty extends svContext {
    svTabGraphical mTab;
    int mLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTab = new svTabGraphical();
        setTab(mTab);
        // Without extras the report starts at its first level, 1 (the verticals).
        mLevel = getIntent().getIntExtra("Level", 1);
        mTab.loadData(this, mLevel, getExtra("PassedCode"), getExtra("Trade"));
    }

    @Override
    protected void loadCompleted(int status) {
        if (status == 1)
            mTab.showData(mLevel);
        else
            super.loadCompleted(status);
    }
}
