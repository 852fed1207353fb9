/*
 * Drives the special-request screen and checks the status text it reports after each press of the
 * update button. open starts the activity and waits for the entry prompt. update blanks the status
 * view, clicks the button and waits for new text, so each call returns the message from that click
 * alone. Labels and inputs are looked up by numeric view ids.
 */
package com.lordalix.symphony.sales;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.symphony.AppTestBase;
import com.lordalix.symphony.R;

import org.junit.Test;

public class SpecialRequestTest extends AppTestBase {

    @Test
    public void validRequestWithOtherReasonIsReported() throws Exception {
        Activity request = open();
        // Labels sit at ids 104, 107, 110, 113 and 116, and each label's input is at the next id,
        // so the input for 104 is 105.
        assertEquals("Demo's Given", text(request, 104));
        assertEquals("Key Feature Demo", text(request, 107));
        assertEquals("No. Units Sold", text(request, 110));
        assertEquals("Sales Loss Reason", text(request, 113));
        assertEquals("Other Reason", text(request, 116));
        ((EditText) request.findViewById(R.id.txt_outlet_code)).setText("123");
        ((EditText) request.findViewById(105)).setText("4");
        ((Spinner) request.findViewById(108)).setSelection(1);
        assertEquals("IP67", ((Spinner) request.findViewById(108)).getSelectedItem());
        ((EditText) request.findViewById(111)).setText("2");
        ((Spinner) request.findViewById(114)).setSelection(4);
        assertEquals("Other", ((Spinner) request.findViewById(114)).getSelectedItem());
        ((EditText) request.findViewById(117)).setText("Festival offer");
        assertEquals("Data Updated on server", update(request));
    }

    @Test
    public void refusesMissingDemoUnitsAndReasonOnlyForOther() throws Exception {
        Activity request = open();
        // With every input blank, the demo count is refused first; each fill moves the refusal on
        // to the next field, in this order.
        assertEquals("Enter Correct Demo Given.", update(request));
        ((EditText) request.findViewById(105)).setText("4");
        assertEquals("Enter Correct Units Sold.", update(request));
        ((EditText) request.findViewById(111)).setText("2");
        ((Spinner) request.findViewById(114)).setSelection(4);
        assertEquals("Enter Reason.", update(request));
        ((Spinner) request.findViewById(114)).setSelection(0);
        assertEquals("Data Updated on server", update(request));
    }

    private static Activity open() throws Exception {
        Activity request = start(svSpecialRequest.class);
        waitFor(() -> "Please enter the answers and press update.".equals(text(request, R.id.txt_status)));
        return request;
    }

    private static String update(Activity request) throws Exception {
        TextView status = request.findViewById(R.id.txt_status);
        // Clearing first is needed, otherwise the wait below would return at once on the previous
        // message.
        status.setText("");
        request.findViewById(R.id.btn_stock_update).performClick();
        waitFor(() -> status.getText().length() > 0);
        return status.getText().toString();
    }
}
