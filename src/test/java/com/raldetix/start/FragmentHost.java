/*
 * Creates a bare FrameLayout as the whole screen and, on first creation only, instantiates the
 * fragment class named in the extra and adds it at once with commitNow. On recreation the fragment
 * manager restores the fragment itself, which is why nothing is added when savedInstanceState is
 * set. A class that cannot be found or instantiated ends in IllegalArgumentException.
 */
package com.raldetix.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * The start's host for the older tab fragments that no screen of the app hosts (ProvFragment,
 * PersonFragment, PersonFragment2, MoreFragment): it shows the fragment whose class the extra
 * "fragment" names, full screen.
 * Start: -Dscreen=com.raldetix.start.FragmentHost -Dextras=fragment=com.raldetix.fragment.PersonFragment2
 */
public class FragmentHost extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // add needs a container id, and this one is set by hand because the frame is not inflated
        // from a layout.
        frame.setId(android.R.id.content + 1);
        setContentView(frame);
        if (savedInstanceState == null) {
            try {
                Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
                getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
