/*
 * A compound view that shows an avatar and, when clickable, opens a bottom-sheet choice list
 * through Navigation, then passes the chosen item id to a ChoiceListener. The host fragment must
 * call onAttach before any click so the fragment, activity and NavController are set. onCreate and
 * onSaveState carry the current bitmap through a Bundle, and onAttach draws it again. A click
 * stores the sheet items in the current back-stack entry's SavedStateHandle under "Items" and
 * observes "Choice" there; values written under that key arrive in onChanged.
 */
package com.zenravel.esmartconfigurator.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavController;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.SheetItem;
import com.zenravel.esmartconfigurator.ui.ConfiguratorActivity;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("ViewConstructor")
public final class AvatarEditableView extends ConstraintLayout implements View.OnClickListener, Observer<Integer> {

    private androidx.appcompat.app.AppCompatActivity activity;
    private Fragment fragment;
    /**
     * Holds the last bitmap given to consumeBitmap or restored in onCreate, so onAttach can redraw
     * it and onSaveState can store it.
     */
    private Bitmap bitmap;
    public NavController navigator;
    private ImageButton avatarImageView;
    /**
     * Comes from the LargeSubtitledIconView styleable's clickable attribute and defaults to true.
     * When false, no click listener is set and the sheet never opens.
     */
    private boolean iconClickable;

    public AvatarEditableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_avatar_editable, this);
        avatarImageView = findViewById(R.id.avatarEditable);

        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LargeSubtitledIconView, 0, 0);
        iconClickable = styledAttributes.getBoolean(R.styleable.LargeSubtitledIconView_clickable, true);
        styledAttributes.recycle();

        if (iconClickable) {
            avatarImageView.setOnClickListener(this);
        }
    }

    /**
     * A non-null bitmap is stored, rounded and fitted to the button. Null only shows the
     * placeholder; the stored field keeps its previous value.
     */
    public void consumeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            // Clears the tint so the photo shows in its own colors; resetBitmapToDefault puts the
            // tint back.
            avatarImageView.setImageTintList(null);
            Bitmap roundedBitmap = ImagesToolkit.Companion.makeBitmapRounded(bitmap);
            ImagesToolkit.Companion.fitBitmapToImageView(roundedBitmap, avatarImageView);
        } else {
            resetBitmapToDefault();
        }
    }

    public void onAttach(Fragment fragment) {
        this.fragment = fragment;
        // The cast requires the host activity to be an AppCompatActivity, and the NavController is
        // the one hosted in main_content.
        this.activity = (androidx.appcompat.app.AppCompatActivity) fragment.getActivity();

        setNavigator(Navigation.findNavController(activity, R.id.main_content));

        // Draws a bitmap already held from onCreate or an earlier consumeBitmap, so it shows again
        // after recreation.
        if (bitmap != null) {
            consumeBitmap(bitmap);
        }
        NavBackStackEntry navBackStackEntry = getNavigator().getCurrentBackStackEntry();
        if (navBackStackEntry != null) {
            SavedStateHandle currentHandle = navBackStackEntry.getSavedStateHandle();
            if (currentHandle != null) {
                Integer returnId = currentHandle.get("Choice");
            }
        }

    }

    private ChoiceListener choiceListener;

    /**
     * Receives the value written under "Choice". Ids follow the SheetItem numbers built in
     * onClick: 1 is camera, 2 is gallery, 3 is delete and 5 is cancel.
     */
    @Override
    public void onChanged(Integer returnId) {
        if (choiceListener != null) {
            choiceListener.onChoicePerformed(returnId);
        }
    }


    @Override
    public void onClick(View v) {
        // Hides the keyboard, using the root view's window token, before the sheet opens.
        final View focusedView = getRootView();
        ConfiguratorActivity.hideKeyboard(focusedView == null ? null : focusedView.getWindowToken());

        // The observer is bound to the fragment view's lifecycle so it stops when that view is
        // destroyed. The same instance and owner are passed on every click, which LiveData treats
        // as an existing registration.
        getNavigator().getCurrentBackStackEntry().getSavedStateHandle().<Integer>getLiveData("Choice").observe(fragment.getViewLifecycleOwner(), this);
        // The header (0) and spacer (4) have false as the third argument, unlike every other row.
        // The decor types round the top and bottom of the main group and the lone cancel row.
        SheetItem items[] = new SheetItem[]{
                new SheetItem(0, SheetItem.SheetItemDecorType.TopRounded, false, R.string.avatarSourceHeader),
                new SheetItem(1, SheetItem.SheetItemDecorType.Normal, true, R.string.avatarSourceCamera),
                new SheetItem(2, SheetItem.SheetItemDecorType.Normal, true, R.string.avatarSourceGalery),
                new SheetItem(3, SheetItem.SheetItemDecorType.BottomRounded, true, R.string.delete),
                new SheetItem(4, SheetItem.SheetItemDecorType.Spacer, false, 0),
                new SheetItem(5, SheetItem.SheetItemDecorType.Rounded, true, R.string.cancel)
        };
        // Must run before navigate, because after navigating the current back-stack entry is the
        // sheet's rather than this screen's.
        getNavigator().getCurrentBackStackEntry().getSavedStateHandle().set("Items", items);
        getNavigator().navigate(R.id.choiceListBottomSheetDialog);
    }

    public interface ChoiceListener {
        void onChoicePerformed(int choice);
    }

    /**
     * Keys here and in onCreate must match. After saving, the field keeps the bitmap so later
     * saves still include it.
     */
    public void onSaveState(Bundle outState) {
        if (bitmap != null) {
            outState.putParcelable("AvatarEditableView.Bitmap", bitmap);
            EsmartConfigurator.Log("[editable view] bitmap size:"+(bitmap != null ? bitmap.getByteCount() : null));
        }
    }

    /**
     * Throws UninitializedPropertyAccessException until setNavigator has run, which onAttach does;
     * a click before onAttach therefore fails here.
     */
    public NavController getNavigator() {
        if (this.navigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }

        return this.navigator;
    }

    public void setNavigator(NavController navController) {
        Intrinsics.checkNotNullParameter(navController, "<set-?>");
        this.navigator = navController;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Restores the bitmap stored by onSaveState; it is drawn later by onAttach or
        // consumeBitmap.
        if (savedInstanceState != null && savedInstanceState.containsKey("AvatarEditableView.Bitmap")) {
            bitmap = savedInstanceState.getParcelable("AvatarEditableView.Bitmap");
        }
    }

    public void resetBitmapToDefault() {
        // Restores the R.color.tint tint, resolved against the application instance, and shows the
        // placeholder drawable.
        avatarImageView.setImageTintList(ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(EsmartConfigurator.getInstance(), R.color.tint)));
        avatarImageView.setImageResource(R.drawable.avatar_placeholder);
    }

    public ChoiceListener getChoiceListener() {
        return choiceListener;
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }
}
