/*
 * A compound view that shows a section's icon and label, both colored white when the section is
 * enabled and with subText when it is not. Values come from the ErcdSectionView XML attributes,
 * can change through setSectionEnabled, and survive recreation in SavedState, which wraps the
 * parent's state with icon, label and the enabled flag. Every change to these fields ends with
 * draw, which rebuilds the tinted icon and the label color from them.
 */
package com.zenravel.esmartconfigurator.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ErcdSectionView extends ConstraintLayout {

    /**
     * Drawable resource id. 0 means no icon, and draw then leaves the image view unchanged.
     */
    private int icon;
    private boolean sectionEnabled;

    private String label;
    private AppCompatImageView iconView;
    private TextView labelView;


    public ErcdSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the framework call onSaveInstanceState and onRestoreInstanceState for this view;
        // the framework also needs the view to have an id in its layout.
        setSaveEnabled(true);

        inflate(context, R.layout.view_ercd_section, this);
        iconView = findViewById(R.id.sectionIcon);
        labelView = findViewById(R.id.sectionLabel);

        // Set before the attributes are read; the attribute default of false gives the same value
        // when the attribute is absent.
        sectionEnabled = false;
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ErcdSectionView, 0, 0);
        label = attributes.getString(R.styleable.ErcdSectionView_ercdSectionLabel);
        icon = attributes.getResourceId(R.styleable.ErcdSectionView_ercdSectionIcon, 0);
        sectionEnabled = attributes.getBoolean(R.styleable.ErcdSectionView_ercdSectionEnabled, false);
        attributes.recycle();

        draw();
    }

    /**
     * Renders the drawable into an ARGB_8888 bitmap at its intrinsic size, tints it through
     * ImagesToolkit.applyTint with the same color resource as the text, and shows it. For example,
     * an enabled section uses android white for both icon and label, and a disabled one uses
     * R.color.subText.
     */
    public void draw() {


        @ColorRes int textColor = sectionEnabled ? android.R.color.white : R.color.subText;

        if (icon != 0) {
            Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), icon);
            if (drawable != null) {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                iconView.setImageBitmap(ImagesToolkit.Companion.applyTint(getContext(), bitmap, textColor));
            }
        }
        labelView.setText(label);
        // The getColor overload that takes a theme exists from API 23 (M); older versions use the
        // single-argument form.
        labelView.setTextColor(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

                        ? getResources().getColor(textColor, getContext().getTheme())
                        : getResources().getColor(textColor));
    }

    @SuppressLint("ParcelCreator")
    public static final class SavedState extends BaseSavedState {
        private final Parcelable data;
        private final int icon;
        private final String label;
        private final boolean sectionEnabled;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            @NotNull
            public SavedState createFromParcel(@NotNull Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads the nested parent state with this class's loader, matching the
                // writeParcelable call in writeToParcel.
                Parcelable parcelable = parcel.readParcelable(SavedState.class.getClassLoader());
                int icon = parcel.readInt();
                String label = parcel.readString();
                // The flag was written with writeInt as 1 or 0, so any non-zero value reads as
                // true.
                boolean sectionEnabled = parcel.readInt() != 0;
                return new SavedState(parcelable, icon, label, sectionEnabled);
            }

            @Override
            @NotNull
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeParcelable(data, flags);
            out.writeInt(icon);
            out.writeString(label);
            out.writeInt(sectionEnabled ? 1 : 0);
        }

        public SavedState(Parcelable data, int icon, String label, boolean sectionEnabled) {
            // BaseSavedState keeps the parent state for the framework; the data field keeps it as
            // well so onRestoreInstanceState can hand it back through getData.
            super(data);
            this.data = data;
            this.icon = icon;
            this.label = label;
            this.sectionEnabled = sectionEnabled;
        }

        public final Parcelable getData() {
            return this.data;
        }


        public final int getIcon() {
            return this.icon;
        }

        public final String getLabel() {
            return this.label;
        }

        public final boolean getSectionEnabled() {
            return this.sectionEnabled;
        }

        @Override
        public String toString() {
            return "SavedState(data=" + this.data + ", icon=" + this.icon + ", label=" + this.label + ", sectionEnabled=" + this.sectionEnabled + ")";
        }

        @Override
         public int hashCode() {
            // Combines data, icon, label and the flag with a multiplier of 31, the same fields
            // that equals compares. For example, null data, icon 5, null label and enabled true
            // give ((0*31+5)*31+0)*31+1 = 4806.
            int result = ((this.data != null ? this.data.hashCode() : 0) * 31 + this.icon) * 31;
            result = (result + (this.label != null ? this.label.hashCode() : 0)) * 31;
            return result + (this.sectionEnabled ? 1 : 0);
        }

        @Override
        public boolean equals(Object obj) {
            // Equal when it is the same instance, or when all four fields match; data and label
            // are compared with null-safe equality.
            if (this != obj) {
                if (obj instanceof SavedState) {
                    SavedState savedState = (SavedState) obj;
                    if (Intrinsics.areEqual(this.data, savedState.data)) {
                        if ((this.icon == savedState.icon) && Intrinsics.areEqual(this.label, savedState.label)) {
                            if (this.sectionEnabled == savedState.sectionEnabled) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable inState) {
        Intrinsics.checkNotNullParameter(inState, "inState");
        // Only a SavedState made by onSaveInstanceState carries this view's fields; any other
        // state goes unchanged to the parent.
        if (inState instanceof SavedState) {
            SavedState savedState = (SavedState) inState;
            // The parent must get back its own nested state, not the wrapper.
            super.onRestoreInstanceState(savedState.getData());
            // Fields are restored and then repainted, so the saved state shows at once.
            this.icon = savedState.getIcon();
            this.label = savedState.getLabel();
            this.sectionEnabled = savedState.getSectionEnabled();
            draw();
        } else {
            super.onRestoreInstanceState(inState);
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps a snapshot of the current icon, label and flag around the parent's state.
        return new SavedState(super.onSaveInstanceState(), icon, label, sectionEnabled);
    }

    public boolean isSectionEnabled() {
        return sectionEnabled;
    }

    /**
     * Redraws at once so the icon tint and label color follow the new value.
     */
    public void setSectionEnabled(boolean value) {
        sectionEnabled = value;
        draw();
    }
}
