package com.zenravel.esmartconfigurator.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.a;
import androidx.appcompat.app.c_2;

import b.o.d.s;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.adapters.ReaderOptionSelectorAdapter;

import e.q.c.h_2;

import java.util.Arrays;

/**
 * Lists the box types of one reader line and opens the settings tabs for the chosen box.
 */
public final class ReaderBoxSelectorFragment extends ReaderOptionSelectorFragment {

    private int readerDefinitionLinePosition;

    public ReaderDefinition readerDefinition;

    /**
     * Returns the definition set in onAttach. Before that it never returns normally, because throw
     * null raises a NullPointerException.
     */
    public final ReaderDefinition getReaderDefinition() {
        ReaderDefinition readerDefinition = this.readerDefinition;
        if(readerDefinition != null) {
            return readerDefinition;
        } else {
            h_2.p("readerDefinition");
            throw null;
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onAttach(Context context) {
        h_2.e(context, "context");
        super.onAttach(context);
        // The definition is read through the line selector's argument parser, while the line
        // position comes from this fragment's own parser. Both parsers require the
        // readerDefinition key.
        ReaderDefinition readerDefinition = ReaderLineSelectorFragmentArgs.fromBundle(this.getArguments()).getReaderDefinition();
        h_2.d(readerDefinition, "fromBundle(arguments!!).readerDefinition");
        this.setReaderDefinition(readerDefinition);
        this.readerDefinitionLinePosition = ReaderBoxSelectorFragmentArgs.fromBundle(this.getArguments()).getReaderDefinitionLinePosition();
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the definition and line position are already set here.
        // A line position outside readerLineTypes throws ArrayIndexOutOfBoundsException.
        ReaderLineDefinition[] readerLineTypes = this.getReaderDefinition().getReaderLineTypes();
        h_2.c(readerLineTypes);
        ReaderBoxDefinition[] readerBoxTypes = readerLineTypes[this.readerDefinitionLinePosition].getReaderBoxTypes();
        h_2.c(readerBoxTypes);
        this.setAdapter(new ReaderOptionSelectorAdapter(readerBoxTypes));
    }

    @Override
    public boolean onItemActivated(s.a<Long> item, MotionEvent e) {
        h_2.e(item, "item");
        h_2.e(e, "e");
        // The tapped row's position becomes the box index. It is passed along with the unchanged
        // definition and line position.
        this.getNavController()
                .p(R.id.action_readerBoxSelectorFragment_to_settingsTabNavigator,
                ReaderBoxSelectorFragmentDirections.actionReaderBoxSelectorFragmentToSettingsTabNavigator(this.getReaderDefinition(),
                this.readerDefinitionLinePosition, item.getPosition()).getArguments());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an activity handle or an action bar, nothing on the bar is changed.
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
        // The text is the short series title, a slash, then the line title; for titles A and B it
        // reads "A / B".
        Object[] args = {this.getString(this.getReaderDefinition().getReaderSerieTitleShort()), this.getString(this.getReaderDefinition().getReaderLineTypes()[this.readerDefinitionLinePosition].getLineTitle())};
        String message = String.format("%s / %s", Arrays.copyOf(args, args.length));
        h_2.d(message, "java.lang.String.format(format, *args)");
        supportActionBar2.B(message);
    }

    public final void setReaderDefinition(ReaderDefinition readerDefinition) {
        h_2.e(readerDefinition, "<set-?>");
        this.readerDefinition = readerDefinition;
    }

    public ReaderBoxSelectorFragment() {
    }
}
