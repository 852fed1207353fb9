/*
 * Checks the four sales drill-down screens. Each test writes a synthetic sheet with sheet() and
 * opens the screen with its Level, PassedCode or Trade extras. show() verifies every section of
 * the rendered grid and taps the first data row, and assertNext checks the Intent for the next
 * level down. Each cell equals the row's multiplier times its column, so the expected numbers show
 * which columns a screen reads: 26 and 28 for Target and Ach.
 */
package com.lordalix.symphony.sales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;
import com.lordalix.symphony.sales.regionwise.svSalesRegionwise;
import com.lordalix.symphony.sales.tradewise.svSalesTradewise;
import com.lordalix.symphony.sales.typewise.svSalesTypewise;
import com.lordalix.symphony.sales.verticalwise.svSalesACCTabbedActivty;
import com.lordalix.symphony.servers.svServerPaths;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SalesAnalyticsTest extends AppTestBase {
    @Before
    public void service() throws Exception {
        startService();
        user("123", "ISD", "GT");
    }

    /** Writes a 110-column sheet: column 16 the row's label, columns 0-2 (zone, trade, type) its tag, column c of row k = k * c. */
    void sheet(String url, String sheet, String... labelKTag) throws Exception {
        List<String> lines = new ArrayList<>();
        // Each data row uses three arguments, so r covers length/3 rows, starting at -1 for the
        // header.
        for (int r = -1; r < labelKTag.length / 3; r++) {
            StringBuilder b = new StringBuilder();
            for (int c = 0; c < 110; c++) {
                // Example: the triple (Punjab, 1, North) gives North in columns 0-2, Punjab at
                // column 16 and 26 at column 26; with multiplier 2, column 26 holds 52.
                String cell = r < 0 ? (c < 3 ? new String[]{"zone", "trade", "type"}[c] : "c" + c)
                        : c == 16 ? labelKTag[3 * r] : c < 3 ? labelKTag[3 * r + 2]
                        : "" + Integer.parseInt(labelKTag[3 * r + 1]) * c;
                b.append(c == 0 ? "" : ",").append(cell);
            }
            lines.add(b.toString());
        }
        insert(key(url), sheet, lines.toArray(new String[0]));
    }

    /**
     * Opens the host, checks every section (titles, the data rows, a Total row of their sums, a bar
     * chart of those totals) and the first section's rows; taps its first data row and returns
     * the Intent that opens.
     */
    Intent show(Intent host, int rows, String firstSection) throws Exception {
        Activity a = start(host);
        LinearLayout grid = a.findViewById(R.id.layout_stock_table);
        // The grid fills asynchronously, so the checks begin only once it has children.
        waitFor(() -> grid.getChildCount() > 0);
        List<List<String>> first = null;
        int sections = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A section starts at each TextView title; the children after it are the header, the
            // data rows, the Total row and then the chart.
            if (!(grid.getChildAt(i) instanceof TextView))
                continue;
            sections++;
            List<List<String>> table = new ArrayList<>();
            for (int r = 1; r <= rows + 2; r++)
                table.add(shown(grid.getChildAt(i + r)));
            List<String> total = table.get(rows + 1);
            List<String> chart = shown(grid.getChildAt(i + rows + 3));
            assertEquals("Total", total.get(0));
            // The chart shows 2n-1 texts for n total cells, and the total of column c sits at
            // index 2c.
            assertEquals(2 * total.size() - 1, chart.size());
            for (int c = 1; c < total.size(); c++) {
                long sum = 0;
                for (int r = 1; r <= rows; r++)
                    sum += Long.parseLong(table.get(r).get(c));
                // Each Total cell must equal the sum of the data rows above it; for Punjab and
                // Delhi that is 26 + 52 = 78.
                assertEquals("" + sum, total.get(c));
                assertEquals(total.get(c), chart.get(2 * c));
            }
            if (first == null)
                first = table;
        }
        // All thirteen sections must appear, each checked the same way.
        assertEquals(13, sections);
        assertEquals(firstSection, first.toString());
        // Child 0 is the first title and child 1 its header, so child 2 is the first data row.
        grid.getChildAt(2).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertNext(Intent next, Class<?> host, int level, String code, String trade) {
        assertEquals(host.getName(), next.getComponent().getClassName());
        assertEquals(level, next.getIntExtra("Level", 0));
        assertEquals(code, next.getStringExtra("PassedCode"));
        assertEquals(trade, next.getStringExtra("Trade"));
    }

    @Test
    public void regionwiseShowsTheZonesStates() throws Exception {
        // Level 3 with PassedCode North keeps only the North rows: Punjab and Delhi, not Kerala.
        sheet(svServerPaths.APP_SALESREPORTDHEET_ZONAL_PANINDIA, "3", "Kerala", "3", "South", "Punjab", "1", "North", "Delhi", "2", "North");
        Intent next = show(new Intent(app(), svSalesRegionwise.class).putExtra("Level", 3).putExtra("PassedCode", "North"),
                2, "[[State, Target, Ach], [Punjab, 26, 28], [Delhi, 52, 56], [Total, 78, 84]]");
        // Tapping Punjab opens level 4 for that state; no Trade extra is passed.
        assertNext(next, svSalesRegionwise.class, 4, "Punjab", null);
    }

    @Test
    public void tradewiseShowsTheTradesZones() throws Exception {
        sheet(svServerPaths.APP_SALESREPORTDHEET_TRADE_PANINDIA, "2", "North", "1", "GT", "South", "3", "MT", "East", "2", "GT");
        Intent next = show(new Intent(app(), svSalesTradewise.class).putExtra("Level", 1).putExtra("Trade", "GT"),
                2, "[[Zone, Target, Ach], [North, 26, 28], [East, 52, 56], [Total, 78, 84]]");
        // Trade GT is carried into the next level along with the zone.
        assertNext(next, svSalesTradewise.class, 2, "North", "GT");
    }

    @Test
    public void typewiseStartsWithEveryType() throws Exception {
        // With no extras the typewise screen lists both types; the tags are empty because nothing
        // filters on them.
        sheet(svServerPaths.APP_SALESREPORTDHEET_TYPE_PANINDIA, "1", "Retail", "1", "", "Online", "2", "");
        Intent next = show(new Intent(app(), svSalesTypewise.class),
                2, "[[Type, Target, Ach], [Retail, 26, 28], [Online, 52, 56], [Total, 78, 84]]");
        // The tapped type is passed both as the code and as the trade.
        assertNext(next, svSalesTypewise.class, 1, "Retail", "Retail");
    }

    @Test
    public void verticalwiseStartsWithTheVerticals() throws Exception {
        sheet(svServerPaths.APP_SALESREPORTDHEET_VERTICAL, "1", "AC", "1", "", "REF", "2", "");
        Intent next = show(new Intent(app(), svSalesACCTabbedActivty.class),
                2, "[[Vertical, Target, Ach], [AC, 26, 28], [REF, 52, 56], [Total, 78, 84]]");
        assertNext(next, svSalesACCTabbedActivty.class, 2, "100", "AC");
    }
}
