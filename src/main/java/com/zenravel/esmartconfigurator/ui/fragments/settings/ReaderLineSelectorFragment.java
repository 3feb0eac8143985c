/*
 * Lists the line types of a reader definition and routes a tap in one of two ways. A line with
 * more than one box type opens the box selector for that line; any other line opens the settings
 * tab navigator directly with box index 0. onAttach reads the definition from the arguments and
 * onCreate builds the adapter from its line types. onItemActivated and onResume read the same
 * field, so all of them rely on onAttach having run first. onResume shows the full series title in
 * the action bar.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;

import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.adapters.ReaderOptionSelectorAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ReaderLineSelectorFragment extends ReaderOptionSelectorFragment {

    /**
     * Null until onAttach assigns it, and the fragment lifecycle runs onAttach before onCreate,
     * onResume or any tap.
     */
    private ReaderDefinition readerDefinition;

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Throws IllegalArgumentException when the argument bundle lacks "readerDefinition" or
        // holds null there.
        ReaderDefinition readerDefinition = ReaderLineSelectorFragmentArgs.fromBundle(this.getArguments()).getReaderDefinition();
        Intrinsics.checkNotNullExpressionValue(readerDefinition, "fromBundle(arguments!!).readerDefinition");
        this.readerDefinition = readerDefinition;
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderLineDefinition[] readerLineTypes = this.readerDefinition.getReaderLineTypes();
        // A null line array fails here with a NullPointerException rather than showing an empty
        // list.
        Intrinsics.checkNotNull(readerLineTypes);
        this.setAdapter(new ReaderOptionSelectorAdapter(readerLineTypes));
    }

    @Override
    public boolean onItemActivated(ItemDetailsLookup.ItemDetails<Long> item, MotionEvent e) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(e, "e");
        // Number of box types of the chosen line, null when it cannot be determined
        Integer boxTypeCount = null;
        ReaderLineDefinition[] readerLineTypes = this.readerDefinition.getReaderLineTypes();
        if(readerLineTypes != null) {
            // The adapter was built from this same array in onCreate, so the tapped row's position
            // indexes it directly.
            ReaderLineDefinition readerLineDefinition = readerLineTypes[item.getPosition()];
            if(readerLineDefinition != null) {
                ReaderBoxDefinition[] readerBoxTypes = readerLineDefinition.getReaderBoxTypes();
                if(readerBoxTypes != null) {
                    boxTypeCount = readerBoxTypes.length;
                }
            }
        }

        // A null anywhere along the chain (the line array, the chosen line or its box array)
        // leaves the count null. This check then throws NullPointerException, so navigation
        // happens only for a fully defined line.
        Intrinsics.checkNotNull(boxTypeCount);
        // For example, a line with 3 box types opens the box selector with that line's index. A
        // line with 1 box type, or with 0, skips that screen.
        if (boxTypeCount.intValue() > 1) {
            ReaderLineSelectorFragmentDirections.ActionReaderLineSelectorFragmentToReaderBoxSelectorFragment action = ReaderLineSelectorFragmentDirections.actionReaderLineSelectorFragmentToReaderBoxSelectorFragment(this.readerDefinition, item.getPosition());
            NavController navController = this.getNavController();
            navController.navigate(action.getActionId(), action.getArguments());
            return true;
        }
        // Box index 0 selects the single box when the line has exactly one. It is also sent when
        // the line has no box types at all.
        ReaderLineSelectorFragmentDirections.ActionReaderLineSelectorFragmentToSettingsTabNavigator action = ReaderLineSelectorFragmentDirections.actionReaderLineSelectorFragmentToSettingsTabNavigator(this.readerDefinition, item.getPosition(), 0);
        NavController navController = this.getNavController();
        navController.navigate(action.getActionId(), action.getArguments());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.getActivityHandle() == null) return;
        AppCompatActivity activityHandle = this.getActivityHandle();
        Intrinsics.checkNotNull(activityHandle);
        if(activityHandle.getSupportActionBar() == null) return;
        ActionBar supportActionBar = activityHandle.getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // Shows the full series title, whereas the box selector combines the short title with the
        // line title.
        supportActionBar.setTitle(this.readerDefinition.getReaderSerieTitle());
    }
}
