package com.lordalix.symphony.sales.typewise;

import android.os.Bundle;

import com.lordalix.symphony.sales.typewise.fragments.svTabGraphical;
import com.lordalix.symphony.template.svContext;

/**
 * Hosts this package's svTabGraphical: loads the "Level" of the "PassedCode" and "Trade" and shows it when the load is done.
 */
public class svSalesTypewise extends svContext {
    svTabGraphical mTab;
    int mLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTab = new svTabGraphical();
        setTab(mTab);
        // Without extras the report starts at its first level, 0 (one row per type).
        mLevel = getIntent().getIntExtra("Level", 0);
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
