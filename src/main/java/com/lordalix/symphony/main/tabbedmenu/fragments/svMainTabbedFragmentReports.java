/*
 * Builds the reports tab as a grid of analytics charts drawn from the app's shared preferences.
 * onCreateView inflates the layout, wraps its stock table in a svGrid2DThemed and adds a sequence
 * of headers, bar charts and break lines. setUserVisibleHint detaches and reattaches the fragment
 * each time it becomes visible, so the grid is rebuilt from current preference values.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.utils.svUtils;

public class svMainTabbedFragmentReports extends svFragmentTemplate {
    Context thisContext;
    svGrid2DThemed mGridLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container supplies the Context used to open the preferences below.
        thisContext = container.getContext();
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container,
                false);
        try {

            // The grid fills the layout_stock_table view inside the newly inflated gView.
            mGridLayout =
                    new svGrid2DThemed(gView, getActivity(), 100,
                            R.id.layout_stock_table);
            SharedPreferences lPref =
                    thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            lPref.getString("type", "error");

            ///// Analytics


            mGridLayout.addTextHeader("Attendance", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // Each chart pairs a comma-separated label list with a comma-separated number list of
            // the same length, matched by position. Here "Mark-In" goes with 1 and "Week Off" with
            // 4.
            mGridLayout.addBarChartAnaly(lPref,  "Mark-In,Mark-Out,Holiday,Week Off",
                    "1,2,3,4", "", 400,
                    2,true, true);
            mGridLayout.addRightText(lPref, "Mark-In,Mark-Out" ,"1,2",1);

            // Break lines are added with 3, the same value the headers use, to separate each
            // section.
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("Sales Qty", 3, svActionBarMenuActivity.svFieldSize.LARGE);

            mGridLayout.addBarChartAnaly(lPref,  "FTD,MTD",
                    "5,6", "Packets", 400,
                    6,true, true);
            mGridLayout.addBreakLine(3);
            mGridLayout.addTextHeader("Sales Value", 3, svActionBarMenuActivity.svFieldSize.LARGE);

            mGridLayout.addBarChartAnaly(lPref,  "FTD,MTD",
                    "7,8", "Re", 400,
                    6,true, true);
            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("Model", 3, svActionBarMenuActivity.svFieldSize.LARGE);
            // The horizontal charts get a size value of 700, against 400 for the vertical ones.
            mGridLayout.addHBarChartAnaly(lPref,  "Spa,Sauna,Soul",
                    "9,10,11", "Model", 700,
                    2,true, true);
            mGridLayout.addBreakLine(3);


            mGridLayout.addTextHeader("Capacity", 3, svActionBarMenuActivity.svFieldSize.LARGE);

            mGridLayout.addHBarChartAnaly(lPref,  "10,15,25",
                    "12,13,14", "Capactiy", 700,
                    2,true, true);

            mGridLayout.addBreakLine(3);




            mGridLayout.addTextHeader("Body Type", 3, svActionBarMenuActivity.svFieldSize.LARGE);

            mGridLayout.addHBarChartAnaly(lPref,  "Plastica,Metal",
                    "12,13", "Body Type", 700,
                    2,true, true);

            mGridLayout.addBreakLine(3);

            mGridLayout.addTextHeader("Smart Bath", 3, svActionBarMenuActivity.svFieldSize.LARGE);

            mGridLayout.addHBarChartAnaly(lPref,  "Yes,No",
                    "12,13", "Smart Bath", 700,
                    2,true, true);

            mGridLayout.addBreakLine(3);


            mGridLayout.addTextHeader("Model Capacity", 3, svActionBarMenuActivity.svFieldSize.LARGE);

            // The two Model Capacity charts differ only in their labels, numbers and the two
            // flags, which are true,false here and false,true on the next call.
            mGridLayout.addBarChartAnaly(lPref,  "10,15,25",
                    "10,11,12", "Spa", 400,
                    3,true,false);
            mGridLayout.addBarChartAnaly(lPref,  "10,15,25",
                    "11,12,13", "Soul", 400,
                    3,false,true);
            mGridLayout.addBreakLine(3);




        } catch (Exception e) {
            // Any failure during building shows its message in a dialog; the partly built view is
            // still returned.
            svUtils.dialogBoxNormal(getActivity(), e.getMessage());
        }
        return gView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getFragmentManager() != null) {
                // Detaching and then attaching makes the fragment recreate its view, so
                // onCreateView runs again. The null check skips this while no fragment manager is
                // available.
                getFragmentManager().beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
            }
        }
    }


}
