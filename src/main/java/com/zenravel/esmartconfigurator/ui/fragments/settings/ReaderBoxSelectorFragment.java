/*
 * Lists the box types of one line of a reader definition and, when one is tapped, navigates to the
 * settings tab navigator carrying the definition, the line index and the chosen box index.
 * onAttach reads the definition and line index from the fragment arguments, and onCreate uses them
 * to build the adapter. The fragment lifecycle runs onAttach before onCreate, which this order
 * depends on. onResume then titles the action bar with the series short title and the line title.
 * All three steps share the line index, and none of them range-checks it.
 */
package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.adapters.ReaderOptionSelectorAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ReaderBoxSelectorFragment extends ReaderOptionSelectorFragment {

    /**
     * Index into getReaderLineTypes() of the line whose boxes are shown. It is set in onAttach and
     * used unchecked in onCreate, onItemActivated and onResume, so an out-of-range value throws
     * ArrayIndexOutOfBoundsException in each of them.
     */
    private int readerDefinitionLinePosition;

    public ReaderDefinition readerDefinition;

    /**
     * Returns the definition stored by onAttach. Before that the field is null, and the call
     * throws an UninitializedPropertyAccessException naming the property instead of returning
     * null.
     */
    public final ReaderDefinition getReaderDefinition() {
        ReaderDefinition readerDefinition = this.readerDefinition;
        if(readerDefinition != null) {
            return readerDefinition;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("readerDefinition");
            // Never reached, because the call above always throws; it only gives this branch an
            // ending that satisfies the method's return type.
            throw null;
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The definition is parsed by the line selector's argument class and the line index by
        // this fragment's own. Both look up the same "readerDefinition" key, and each throws
        // IllegalArgumentException if a key it needs is missing.
        ReaderDefinition readerDefinition = ReaderLineSelectorFragmentArgs.fromBundle(this.getArguments()).getReaderDefinition();
        Intrinsics.checkNotNullExpressionValue(readerDefinition, "fromBundle(arguments!!).readerDefinition");
        this.setReaderDefinition(readerDefinition);
        this.readerDefinitionLinePosition = ReaderBoxSelectorFragmentArgs.fromBundle(this.getArguments()).getReaderDefinitionLinePosition();
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderLineDefinition[] readerLineTypes = this.getReaderDefinition().getReaderLineTypes();
        Intrinsics.checkNotNull(readerLineTypes);
        // Picks the boxes of the line chosen on the previous screen. A null line array or box
        // array fails the checkNotNull calls with a NullPointerException rather than showing an
        // empty list.
        ReaderBoxDefinition[] readerBoxTypes = readerLineTypes[this.readerDefinitionLinePosition].getReaderBoxTypes();
        Intrinsics.checkNotNull(readerBoxTypes);
        this.setAdapter(new ReaderOptionSelectorAdapter(readerBoxTypes));
    }

    @Override
    public boolean onItemActivated(ItemDetailsLookup.ItemDetails<Long> item, MotionEvent e) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(e, "e");
        this.getNavController()
                .navigate(R.id.action_readerBoxSelectorFragment_to_settingsTabNavigator,
                ReaderBoxSelectorFragmentDirections.actionReaderBoxSelectorFragmentToSettingsTabNavigator(this.getReaderDefinition(),
                this.readerDefinitionLinePosition, item.getPosition()).getArguments());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title setup is skipped, without error, when there is no host activity or the activity
        // has no support action bar.
        if(this.getActivityHandle() == null) return;
        AppCompatActivity activityHandle = this.getActivityHandle();
        Intrinsics.checkNotNull(activityHandle);
        if(activityHandle.getSupportActionBar() == null) return;
        ActionBar supportActionBar = activityHandle.getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // Builds the title "<series short title> / <line title>" from two string resources. For
        // example, resources reading "A" and "B" give the title "A / B".
        Object[] args = {this.getString(this.getReaderDefinition().getReaderSerieTitleShort()), this.getString(this.getReaderDefinition().getReaderLineTypes()[this.readerDefinitionLinePosition].getLineTitle())};
        // Arrays.copyOf hands format a copy of args as its varargs array, so the result is the
        // same as passing args directly.
        String message = String.format("%s / %s", Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(format, *args)");
        supportActionBar.setTitle(message);
    }

    /**
     * checkNotNullParameter rejects null, so once this setter has run the field always holds a
     * definition.
     */
    public final void setReaderDefinition(ReaderDefinition readerDefinition) {
        Intrinsics.checkNotNullParameter(readerDefinition, "<set-?>");
        this.readerDefinition = readerDefinition;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; their
     * inputs arrive through the argument bundle instead.
     */
    public ReaderBoxSelectorFragment() {
    }
}
