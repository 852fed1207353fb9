package com.lordalix.symphony.sales.verticalwise;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lordalix.symphony.sales.verticalwise.fragments.svTabGraphical;
import com.lordalix.symphony.template.svContext;
import com.lordalix.symphony.utils.svUtils;

/**
 * Hosts this package's svTabGraphical: loads the "Level" of the "PassedCode" and "Trade" and
 * shows it when the load is done.
 */
public class svSalesACCTabbedActivty extends svContext {
    // Fixed so the fragment finds its container again after a restart.
    static final int CONTAINER_ID = 10;
    svTabGraphical mTab;
    int mLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);

        mTab = new svTabGraphical();
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, mTab).commit();
        // loadCompleted comes later on the UI thread, after the fragment has made its view.
        getFragmentManager().executePendingTransactions();

        // Without extras the report starts at its first level, 1 (the verticals).
        mLevel = getIntent().getIntExtra("Level", 1);
        String code = getIntent().getStringExtra("PassedCode");
        if (code == null)
            code = "";
        String trade = getIntent().getStringExtra("Trade");
        if (trade == null)
            trade = "";
        mTab.loadData(this, mLevel, code, trade);
    }

    @Override
    protected void loadCompleted(int status) {
        if (status == 1)
            mTab.showData(mLevel);
        else if (status == 2)
            svUtils.dialogBoxNormal(this, "No Data Found.");
        else if (status == 0)
            svUtils.dialogBoxNormal(this, "Could Not Connect.");
        else
            svUtils.dialogBoxNormal(this, "Unable to Fetch Data.");
    }
}
