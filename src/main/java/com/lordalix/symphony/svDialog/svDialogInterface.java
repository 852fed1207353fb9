package com.lordalix.symphony.svDialog;

import java.util.List;

/** Answer of a selection dialog: OK with the chosen data, or cancel. */
public interface svDialogInterface {
    void onOKPressed(List<String> data);

    void onCancelPressed(String text);
}
