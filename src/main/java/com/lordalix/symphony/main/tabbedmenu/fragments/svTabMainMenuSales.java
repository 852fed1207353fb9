/*
 * Builds a tabbed-menu fragment that shows a themed grid of option buttons under Sales, View,
 * Visit and Training headers, and turns each tap into an activity launch. onCreateView inflates
 * the layout and fills the grid row by row, giving every button a listener from menuClickListerner
 * keyed by a title string. At click time the listener reads the login code and user type from the
 * app's private SharedPreferences. It stops with a dialog when the code is missing or malformed,
 * and otherwise matches the title through a chain of case-insensitive comparisons to start an
 * activity with extras. thisContext is assigned in onCreateView and is used by every listener and
 * by selectSales, so none of them can work before the view has been created.
 */
package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalix.symphony.R;
import com.lordalix.symphony.audit.svAuditView;
import com.lordalix.symphony.audit.svSelectSubDealer;
import com.lordalix.symphony.pjp.svDealerChoose;
import com.lordalix.symphony.retailsurvey.svRetailSurvey;
import com.lordalix.symphony.sales.logbook.svDigitalLogbook;
import com.lordalix.symphony.sales.logbook.svDigitalLogbookSingle;
import com.lordalix.symphony.sales.reports.svDaySaleReport;
import com.lordalix.symphony.sales.saluesui.svOrderScreenDSO;
import com.lordalix.symphony.sales.saluesui.svOrdersBack;
import com.lordalix.symphony.sales.saluesui.svSalesReportMenu;
import com.lordalix.symphony.sales.saluesui.svZeroSales;
import com.lordalix.symphony.sales.svInquiry;
import com.lordalix.symphony.sales.svSalesView;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.svContainer.svGrid2DThemed;
import com.lordalix.symphony.symphony.svOrderScreenCooler;
import com.lordalix.symphony.symphony.svOrderScreenSymphony;
import com.lordalix.symphony.symphony.svStock;
import com.lordalix.symphony.trainings.svCatalogue;
import com.lordalix.symphony.utilities.svUtilities;
import com.lordalix.symphony.utils.svUtils;
import com.lordalix.symphony.visits.pjp.svPJPView;
import com.lordalix.symphony.visits.reports.svKAMVisitReport;
import com.lordalix.symphony.vm.svVMPhoto;
import com.lordalix.symphony.vm.svVMPictureRequest;
import com.lordalix.symphony.vm.svVMPictureUpload;

/**
 * Menu fragment whose grid is built in onCreateView; all navigation decisions happen later, inside
 * the listeners created by menuClickListerner.
 */
public class svTabMainMenuSales extends svFragmentTemplate {
    /**
     * Taken from the parent container when the view is created; later used for preferences,
     * dialogs and startActivity, so it stays null until onCreateView has run.
     */
    Context thisContext;

    //---------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the container, while the grid below is given getActivity(); both
        // are expected to refer to the hosting screen.
        thisContext = container.getContext();

        // gView is returned at the end even if grid building throws, so the fragment still shows
        // the inflated layout, possibly with a partly filled grid.
        gView = inflater.inflate(R.layout.sv_layout_main_analytics, container, false);
        try {
            // The grid is placed into the R.id.layout_stock_table view of the inflated layout; any
            // exception from here to the end of the menu is caught below and shown as a dialog
            // instead of crashing the fragment.
            mGridLayout = new svGrid2DThemed(gView, getActivity(), 600, R.id.layout_stock_table);

            SharedPreferences sharedPref = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
            sharedPref.getString("type", "error");

            //##########################################

            mGridLayout.addTextHeader("Sales", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            // Each section follows the same order: header, createRow, four option buttons of width
            // 1, then addRow; a row has to be created before buttons are added and handed to the
            // grid with addRow afterwards.
            mGridLayout.createRow();
            // The string given to menuClickListerner is the key matched in onClick, not the
            // visible label; for example the View button below maps to "VW DAY" and Add Stock maps
            // to "SS Stock".
            mGridLayout.addOptionButton("Sellout", R.drawable.batch_sellout, 1, menuClickListerner("SS Sellout"));
            mGridLayout.addOptionButton("Zero Sales", R.drawable.batch_zero_sales, 1, menuClickListerner("SS Zero Sales"));
            mGridLayout.addOptionButton("Enquiry", R.drawable.batch_enquiry, 1, menuClickListerner("SS Enquiry"));
            mGridLayout.addOptionButton("Add Stock", R.drawable.batch_visit_start, 1, menuClickListerner("SS Stock"));
            mGridLayout.addRow();

            //##########################################
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("View", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // "VW DAY" opens svSalesView with no extras; "VW LogBook" picks between two logbook
            // screens by user type.
            mGridLayout.addOptionButton("View", R.drawable.batch_day, 1, menuClickListerner("VW DAY"));
            mGridLayout.addOptionButton("Logbook", R.drawable.batch_logbook, 1, menuClickListerner("VW LogBook"));
            // Blank padding buttons fill the row to four; their empty title matches no branch in
            // onClick, so a tap on one only runs the login check, which may still show the logout
            // dialog.
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addRow();

            //##########################################
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Visit", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // "VT Start" opens the outlet list filtered by the user's code, and "VT View" opens
            // the visit report.
            mGridLayout.addOptionButton("Start", R.drawable.batch_visit_start, 1, menuClickListerner("VT Start"));
            mGridLayout.addOptionButton("View", R.drawable.batch_visit_view, 1, menuClickListerner("VT View"));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addRow();

            //##########################################
            mGridLayout.addBreakLine(5);
            mGridLayout.addTextHeader("Training", 3, svActionBarMenuActivity.svFieldSize.MEDIUM);
            mGridLayout.createRow();
            // Training is the only real option in its row; the three remaining slots are padded
            // with blank buttons.
            mGridLayout.addOptionButton("Training", R.drawable.batch_view_documents, 1, menuClickListerner("VW Training"));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addOptionButton("", R.drawable.blank36, 1, menuClickListerner(""));
            mGridLayout.addRow();
        } catch (Exception ex) {
            // Any failure while building the grid is reported to the user rather than rethrown, so
            // onCreateView still returns a view.
            svUtils.dialogBoxNormal(thisContext, ex.getMessage());
        }

        return gView;
    }

    //---------------------------------------------------------------
    protected View.OnClickListener menuClickListerner(final String pTitle) {
        return new View.OnClickListener() {
            public void onClick(View v) {

                // month and year are used only in the CacheFile names of the outlet-list branches,
                // which makes the cache file change each month.
                int day = svUtilities.getDay();
                String month = svUtilities.getMonth();
                int year = svUtilities.getYear();
                String code = null;
                String outletType = "";
                String command = "";
                String lastUpdateLogin = "";
                String type = "";
                int department = 0;

                // An editor is opened on every click, but its changes are written only in the
                // branches that call commit ("VT Start" and "AT Add"); in every other branch
                // nothing is saved.
                SharedPreferences sharedPref = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor;
                editor = sharedPref.edit();

                svUtils.getAttendanceBookName(day);

                if (sharedPref != null) {
                    // A missing code comes back as "error" and a missing outlet type as "na"; the
                    // check below treats "error" as not logged in.
                    code = sharedPref.getString("code", "error");
                    outletType = sharedPref.getString("outlettype", "na");
                }

                // Rejects a null code, the "error" default, codes shorter than three characters,
                // and codes not starting with a digit; "12345" passes while "A1234" and "12" fail.
                // The null test comes first to avoid a NullPointerException, and the length test
                // comes before charAt(0) so that index 0 exists.
                if (code == null || code.compareToIgnoreCase("error") == 0 || code.length() < 3 || (Character.isDigit(code.charAt(0)) == false)) {

                    // Returning here means no activity opens for any button, including the blank
                    // ones, until the stored code is valid again.
                    svUtils.dialogBox(thisContext, "Please logout and login again.Your system needs some updated values.", 2);
                    return;
                }
                // A missing type becomes "error", which matches none of DSO, PHO or HPC, so such
                // users follow the default paths below.
                type = sharedPref.getString("type", "error");

                if (sharedPref != null) {
                    command = sharedPref.getString("command", "error");
                    lastUpdateLogin = sharedPref.getString("lastupdatelogin", "0");
                    department = sharedPref.getInt("department", 0);
                }

                //#################################
                if (pTitle.compareToIgnoreCase("SS Sellout") == 0) {
                    // DSO or PHO users, in any letter case, go straight to the DSO order screen;
                    // any other type, including the "error" default, gets the Geyser/Cooler
                    // chooser from selectSales.
                    if (type.toUpperCase().compareToIgnoreCase("DSO") == 0 || type.toUpperCase().compareToIgnoreCase("PHO") == 0) {
                        Intent intent = new Intent(thisContext, svOrderScreenDSO.class);
                        thisContext.startActivity(intent);
                    } else {
                        selectSales();
                    }
                } else if (pTitle.compareToIgnoreCase("SS Stock") == 0) {

                    Intent intent = new Intent(thisContext, svStock.class);
                    thisContext.startActivity(intent);

                } else if (pTitle.compareToIgnoreCase("SS Zero Sales") == 0) {

                    Intent intent = new Intent(thisContext, svZeroSales.class);
                    thisContext.startActivity(intent);

                } else if (pTitle.compareToIgnoreCase("SS Enquiry") == 0) {

                    Intent intent = new Intent(thisContext, svInquiry.class);
                    thisContext.startActivity(intent);

                } else if (pTitle.compareToIgnoreCase("SS Old Models") == 0) {

                    Intent intent = new Intent(thisContext, svOrdersBack.class);
                    thisContext.startActivity(intent);

                } else if (pTitle.compareToIgnoreCase("VM Survey") == 0) {
                    Intent intent = new Intent(thisContext, svRetailSurvey.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VW DAY") == 0) {
                    Intent intent = new Intent(thisContext, svSalesView.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VW Monthly") == 0) {
                    Intent intent = new Intent(thisContext, svDaySaleReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    // The report is filtered by the validated user code; code 12345 gives the
                    // query "uin=12345".
                    intent.putExtra("Query", "uin=" + code);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "Date");
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("ShowDay", false);
                    intent.putExtra("ShowSave", true);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("Fixed", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "Monthly Sales");
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VW LogBook") == 0) {
                    Intent intent;
                    // The test is a case-sensitive substring match, so a type such as "XHPC" opens
                    // the single logbook while "hpc" opens the regular one.
                    if (type.contains("HPC")) {
                        intent = new Intent(thisContext, svDigitalLogbookSingle.class);
                        intent.putExtra("Title", "Logbook");
                    } else {
                        intent = new Intent(thisContext, svDigitalLogbook.class);
                        intent.putExtra("Title", "Logbook");
                    }
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VW Others") == 0) {

                } else if (pTitle.compareToIgnoreCase("VW Training") == 0) {
                    Intent intent = new Intent(thisContext, svCatalogue.class);
                    thisContext.startActivity(intent);
                }
                //#################################
                //call dealer list
                else if (pTitle.compareToIgnoreCase("VT Start") == 0) {
                    Intent intent = new Intent(thisContext, svDealerChoose.class);
                    // The outlet book path comes from svServerPaths, so the list source is fixed
                    // there and not in this menu.
                    intent.putExtra("Book", svServerPaths.getTertiaryOutlets(thisContext));
                    // Outlets are filtered on column E against the user code; code 12345 gives
                    // "Select * where E=12345".
                    intent.putExtra("Query", "Select * where E=" + code);
                    editor.putString("newselected", "no");
                    intent.putExtra("Level", 1);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "");
                    intent.putExtra("Fixed", true);
                    // The cache name combines code, month string and year, so each user gets a
                    // fresh file each month: code 12345 gives "allaoutlets12345", then the month
                    // string, the year and ".bin".
                    intent.putExtra("CacheFile", "allaoutlets" + code + month + year + ".bin");
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("OnlyViewNoActions", true);
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("ShowSearch", true);
                    intent.putExtra("HideCalender", true);
                    intent.putExtra("HideProfile", true);
                    intent.putExtra("HideGetData", true);
                    intent.putExtra("Title", "Outlet List");
                    // The intent asks for AUDITVISIT while the stored TargetView becomes TLVISIT;
                    // a screen that later reads the preference sees TLVISIT, not the intent value.
                    intent.putExtra("TargetView", "AUDITVISIT");
                    editor.putString("TargetView", "TLVISIT");
                    // commit writes synchronously before startActivity, so the started screen
                    // already sees newselected set to "no" and the new TargetView.
                    editor.commit();
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VT View") == 0) {
                    Intent intent = new Intent(thisContext, svKAMVisitReport.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin=" + code);
                    intent.putExtra("Columnvalues", "");
                    // Date is the name of the date column used to select records.
                    intent.putExtra("Selector", "Date"); //here selector/title mean field of date column
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("ShowDay", false);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("Fixed", true);
                    // Limits the employee list shown by the report to KAM employees.
                    intent.putExtra("EmployeeTypeFilter", "KAM");

                    intent.putExtra("NoSelector", true);
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "Visits");
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VT PJP") == 0) {
                    Intent intent = new Intent(thisContext, svPJPView.class);
                    intent.putExtra("Book", "attendanceimage_");
                    intent.putExtra("BookAppend", "attendanceimage_");
                    intent.putExtra("Sheet", "links");
                    intent.putExtra("Query", "uin=" + code);
                    intent.putExtra("Columnvalues", "");
                    intent.putExtra("Selector", "Date"); //here selector/title mean field of date column
                    intent.putExtra("OnlyQuery", true);
                    intent.putExtra("ShowEmpList", true);
                    intent.putExtra("ShowMyInEmpList", true);
                    intent.putExtra("CustomLoader", true);
                    intent.putExtra("ShowDay", false);
                    intent.putExtra("ShowCacheClear", false);
                    intent.putExtra("FirstSelector", false);
                    intent.putExtra("SecondSelector", false);
                    intent.putExtra("USEFastServer", true);
                    intent.putExtra("CallbackLoad", true);
                    intent.putExtra("Fixed", true);
                    intent.putExtra("EmployeeTypeFilter", "KAM");
                    intent.putExtra("NoSelector", true);
                    intent.putExtra("USECSSStyle", false);
                    intent.putExtra("ShowButton", false);
                    intent.putExtra("Title", "Visits");
                    // Title is put twice; the second putExtra replaces the first, so the PJP
                    // screen receives "PJP".
                    intent.putExtra("Title", "PJP");
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VW Reports") == 0) {
                    Intent intent = new Intent(thisContext, svSalesReportMenu.class);
                    thisContext.startActivity(intent);
                }
                //##############################
                else if (pTitle.compareToIgnoreCase("AT Add") == 0) {
                    Intent intent = null;
                    // Unlike the Sellout check, this compares the raw type without uppercasing it,
                    // though compareToIgnoreCase still ignores case; DSO users get the sub-dealer
                    // picker with no extras.
                    if (type.compareToIgnoreCase("DSO") == 0) {
                        intent = new Intent(thisContext, svSelectSubDealer.class);
                    } else {
                        intent = new Intent(thisContext, svDealerChoose.class);
                        intent.putExtra("Book", svServerPaths.getTertiaryOutlets(thisContext));
                        // The query column name is built from the lowercased type; a type "ABC"
                        // with code 12345 gives "abcid=12345".
                        intent.putExtra("Query", type.toLowerCase() + "id=" + code);
                        editor.putString("newselected", "no");
                        intent.putExtra("Level", 1);
                        intent.putExtra("CustomLoader", true);
                        intent.putExtra("Columnvalues", "");
                        intent.putExtra("Selector", "");
                        intent.putExtra("Fixed", true);
                        intent.putExtra("CacheFile", "allaoutlets" + code + month + year + ".bin");
                        intent.putExtra("USEFastServer", true);
                        intent.putExtra("ShowButton", false);
                        intent.putExtra("OnlyViewNoActions", true);
                        intent.putExtra("NoSelector", true);
                        intent.putExtra("ShowSearch", true);
                        intent.putExtra("HideCalender", true);
                        intent.putExtra("HideProfile", true);
                        intent.putExtra("HideGetData", true);
                        intent.putExtra("Title", "Outlet List");
                        intent.putExtra("TargetView", "AUDITVISIT");
                    }
                    // Both branches store AUDITVISIT and commit before the activity starts, so the
                    // started screen reads the updated value; in the DSO branch this commit also
                    // saves nothing else.
                    editor.putString("TargetView", "AUDITVISIT");
                    editor.commit();
                    thisContext.startActivity(intent);

                } else if ((pTitle.compareToIgnoreCase("AT View") == 0)) {
                    Intent intent = new Intent(thisContext, svAuditView.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("FE Ledger") == 0 || pTitle.compareToIgnoreCase("CM Add Claim") == 0 ||
                        pTitle.compareToIgnoreCase("CM View") == 0 || pTitle.compareToIgnoreCase("CM Request Approval") == 0
                        || pTitle.compareToIgnoreCase("CM View Approval") == 0) {

                } else if (pTitle.compareToIgnoreCase("VM Upload") == 0) {
                    Intent intent = new Intent(thisContext, svVMPhoto.class);
                    // The upload screen is configured through extras only; ColumnNumber is passed
                    // as given and its meaning belongs to svVMPhoto.
                    intent.putExtra("Title", "GSB");
                    intent.putExtra("Selector", "Outlet Code ");
                    // The button text shown on the upload screen is supplied from here.
                    intent.putExtra("ButtonName", "Select GSB Video");
                    intent.putExtra("ColumnNumber", 6);
                    thisContext.startActivity(intent);

                } else if (pTitle.compareToIgnoreCase("VM Request") == 0) {
                    Intent intent = new Intent(thisContext, svVMPictureRequest.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VM ADD") == 0) {

                    Intent intent = new Intent(thisContext, svVMPictureUpload.class);
                    thisContext.startActivity(intent);
                } else if (pTitle.compareToIgnoreCase("VM PPT") == 0) {

                } else if (pTitle.compareToIgnoreCase("VM More") == 0) {

                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {
                } else if (pTitle.compareToIgnoreCase("Visits More") == 0) {

                }
            }

        };
    }

    //---------------------------------------------------------------
    protected void selectSales() {
        // Asks which product line to sell; the dialog runs asynchronously, so selectSales returns
        // at once and the choice is handled in the button callbacks. Dismissing the dialog without
        // choosing starts nothing.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(thisContext);
        alertDialog.setTitle("Select Sales Type");
        // The message is empty, so only the title and the two buttons carry meaning.
        alertDialog.setMessage("");

        // Geyser clears the stored scan result and commits it before opening the Symphony order
        // screen, so that screen does not start from a previous scan.
        alertDialog.setPositiveButton("Geyser", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // The editor is opened from the same preference file the menu listener reads, so
                // the cleared value is visible to the order screen.
                SharedPreferences.Editor editor = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
                editor.putString("scanresult", "");
                editor.commit();

                Intent intent = new Intent(thisContext, svOrderScreenSymphony.class);
                thisContext.startActivity(intent);

            }
        });

        // Cooler follows the same steps as Geyser but opens the cooler order screen instead.
        alertDialog.setNegativeButton("Cooler", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Clearing scanresult here matches the Geyser path, so neither order screen
                // inherits a scan from an earlier session.
                SharedPreferences.Editor editor = thisContext.getSharedPreferences("com.lordalix.symphony.app", Context.MODE_PRIVATE).edit();
                editor.putString("scanresult", "");
                editor.commit();

                Intent intent = new Intent(thisContext, svOrderScreenCooler.class);
                thisContext.startActivity(intent);

            }
        });

        // Shown on the same context used to build the dialog; nothing runs after this call in
        // selectSales.
        alertDialog.show();

    }

    //#############################################################
    //#############################################################
    //Variables
    svGrid2DThemed mGridLayout;


}
