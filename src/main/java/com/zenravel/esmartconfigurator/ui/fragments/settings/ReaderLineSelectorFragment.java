package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.a;
import androidx.appcompat.app.c_2;
import androidx.navigation.NavController;

import b.o.d.s;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.adapters.ReaderOptionSelectorAdapter;

import e.q.c.h_2;

/**
 * Lists the lines of a reader definition. A line with several box types leads to the box selector,
 * otherwise straight to the settings tabs.
 */
public final class ReaderLineSelectorFragment extends ReaderOptionSelectorFragment {

    private ReaderDefinition readerDefinition;

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onAttach(Context context) {
        h_2.e(context, "context");
        super.onAttach(context);
        // Requires the readerDefinition argument; fromBundle throws if it is missing or null.
        ReaderDefinition readerDefinition = ReaderLineSelectorFragmentArgs.fromBundle(this.getArguments()).getReaderDefinition();
        h_2.d(readerDefinition, "fromBundle(arguments!!).readerDefinition");
        this.readerDefinition = readerDefinition;
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having set the definition, which holds because onAttach runs before
        // onCreate.
        ReaderLineDefinition[] readerLineTypes = this.readerDefinition.getReaderLineTypes();
        h_2.c(readerLineTypes);
        this.setAdapter(new ReaderOptionSelectorAdapter(readerLineTypes));
    }

    @Override
    public boolean onItemActivated(s.a<Long> item, MotionEvent e) {
        h_2.e(item, "item");
        h_2.e(e, "e");
        // Number of box types of the chosen line, null when it cannot be determined
        Integer valueOf = null;
        ReaderLineDefinition[] readerLineTypes = this.readerDefinition.getReaderLineTypes();
        if(readerLineTypes != null) {
            // The adapter was built from this same array, so the row position indexes it directly.
            ReaderLineDefinition readerLineDefinition = readerLineTypes[item.getPosition()];
            if(readerLineDefinition != null) {
                ReaderBoxDefinition[] readerBoxTypes = readerLineDefinition.getReaderBoxTypes();
                if(readerBoxTypes != null) {
                    valueOf = readerBoxTypes.length;
                }
            }
        }

        h_2.c(valueOf);
        // Example: a line with 3 box types opens the box selector. With 1 or 0 box types it goes
        // to settings with box index 0, even when the line has no box types.
        if (valueOf.intValue() > 1) {
            ReaderLineSelectorFragmentDirections.ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment action2 = ReaderLineSelectorFragmentDirections.actionReaderLineSelectorFragmentToReaderBoxSelectorFragment(this.readerDefinition, item.getPosition());
            NavController navController2 = this.getNavController();
            navController2.p(action2.getActionId(), action2.getArguments());
            return true;
        }
        ReaderLineSelectorFragmentDirections.ActionReaderLineSelectorFragmentToSettingsTabNavigator action = ReaderLineSelectorFragmentDirections.actionReaderLineSelectorFragmentToSettingsTabNavigator(this.readerDefinition, item.getPosition(), 0);
        NavController navController = this.getNavController();
        navController.p(action.getActionId(), action.getArguments());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.getActivityHandle() == null) return;
        c_2 activityHandle = this.getActivityHandle();
        h_2.c(activityHandle);
        if(activityHandle.getSupportActionBar() == null) return;
        c_2 activityHandle2 = this.getActivityHandle();
        h_2.c(activityHandle2);
        a supportActionBar = activityHandle2.getSupportActionBar();
        h_2.c(supportActionBar);
        supportActionBar.u(true);

        c_2 activityHandle3 = this.getActivityHandle();
        h_2.c(activityHandle3);
        a supportActionBar2 = activityHandle3.getSupportActionBar();
        h_2.c(supportActionBar2);
        // The full series title is shown here, while the box selector shows the short one together
        // with the line title.
        supportActionBar2.A(this.readerDefinition.getReaderSerieTitle());
    }
}
