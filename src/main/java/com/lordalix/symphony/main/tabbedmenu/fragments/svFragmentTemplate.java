package com.lordalix.symphony.main.tabbedmenu.fragments;

import android.app.Fragment;
import android.view.View;

/**
 * Base of the menu and analytics fragments: gView holds the view that onCreateView inflated.
 */
public class svFragmentTemplate extends Fragment {
    protected View gView;
}
