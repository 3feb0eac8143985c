package com.zenravel.esmartconfigurator.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.content.res.AppCompatResources;
import org.apache.maven.artifact.versioning.ComparableVersion;

/*
 * Custom UI View:
 *   - to show the Master ID card
 *   - the drawable and the configId position depend on the card Version
 */
public final class MasterCard extends ConstraintLayout {
    // enum of the two possible versions linked to the two alternative layouts
    public enum Version {
        Version_Pre_22400,
        Version_Post_22400
    }

    // instance state accessoires:
    //   - the parent state
    //   - Version (as Version_Pre_22400 or Version_Post_22400)
    public static final class SavedState extends BaseSavedState {
        private final Parcelable data;
        private final Version version;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The read order must mirror writeToParcel: parent state first, then the version
                // name. Since the name goes through valueOf, renaming an enum constant makes older
                // parcels fail with IllegalArgumentException.
                return new SavedState(parcel.readParcelable(SavedState.class.getClassLoader()), Version.valueOf(parcel.readString()));
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable data, Version version) {
            super(data);
            Intrinsics.checkNotNullParameter(version, "version");
            this.data = data;
            this.version = version;
        }

        public final Parcelable getData() {
            return this.data;
        }

        public final Version getVersion() {
            return this.version;
        }

        /**
         * Keep this write order in step with createFromParcel.
         */
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeParcelable(this.data, flags);
            out.writeString(this.version.name());
        }

        public int describeContents() {
            return 0;
    }

        public String toString() {
            return "SavedState(data=" + this.data + ", version=" + this.version + ")";
        }

        public int hashCode() {
            Parcelable parcelable = this.data;
            int i = 0;
            if (parcelable != null) {
                i = parcelable.hashCode();
            }
            // A null data contributes 0, keeping hashCode consistent with equals.
            return (i * 31) + this.version.hashCode();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof SavedState)) {
                return false;
            }
            SavedState that = (SavedState) object;
            if (!Intrinsics.areEqual(this.data, that.data)) {
                return false;
            }
            return this.version == that.version;
        }
    }

    public final void draw() {
        int id;
        int topMargin;

        // select the appropriate drawables and adequate margin for the configId
        switch (this.version) {
            case Version_Pre_22400:
                id = R.drawable.ic_mastercard_pre_2_24;
                topMargin = 22;
                break;
            case Version_Post_22400:
                id = R.drawable.ic_mastercard_post_2_24;
                topMargin = 75;
                break;
            // Only reached if a Version constant is added without a matching case here.
            default:
                throw new NoWhenBranchMatchedException();
        }

        // do draw!
        this.masterCard.setImageDrawable(AppCompatResources.getDrawable(getContext(), id));
        // topMargin is given in dp and applied as top padding of the configId text, not as a
        // layout margin.
        this.masterCardConfigId.setPadding(0, ImagesToolkit.Companion.dpToPx(getContext(), topMargin), 0, 0);
        setVisibility(View.VISIBLE);
    }

    private ImageView masterCard;
    private TextView  masterCardConfigId;
    private Version   version;

    public MasterCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        // enable instance state save
        setSaveEnabled(true);

        // inflate the "view_master_card.xml" XML file
        ViewGroup.inflate(context, R.layout.view_master_card, this);

        // retrieve references to the inner child UI elements
        View findViewById = findViewById(R.id.masterCardImage);
        // Fails at construction if view_master_card lacks this id.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.masterCardImage)");
        this.masterCard = (ImageView) findViewById;

        View findViewById2 = findViewById(R.id.masterCardConfigId);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.masterCardConfigId)");
        this.masterCardConfigId = (TextView) findViewById2;
        this.masterCardConfigId.setFreezesText(true);

        // retrieve the version XML layout attribute in order to apply the related layout:
        //   - if it's one then apply "Version_Pre_22400"
        //   - if it's two then apply "Version_Post_22400"
        //   - by default give priority to the "Version_Pre_22400"
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MasterCard,0,0);
        // Index 0 is the first attribute of R.styleable.MasterCard. When it is absent the default
        // of 1 applies, so a missing attribute and any value other than 2 both give
        // Version_Pre_22400.
        int version = attributes.getInt(R.styleable.MasterCard_masterCardVersion, 1);
        attributes.recycle();
        if (version == 1) {
            this.version = Version.Version_Pre_22400;
        } else if (version == 2) {
            this.version = Version.Version_Post_22400;
        } else {
            this.version = Version.Version_Pre_22400;
        }

        // launch the draw() method
        draw();
    }

    // this draw method accepts as input two values:
    //   - "sourceVersion" to select the adequate layout based on the version
    //   - "value"         to display the appropriate configId value
    public final void draw(String sourceVersion, String value) {
        Intrinsics.checkNotNullParameter(sourceVersion, "sourceVersion");
        Intrinsics.checkNotNullParameter(value, "value");

        // select the adequate Version for the layout
        this.version = (new ComparableVersion(sourceVersion).compareTo(new ComparableVersion("2.24.0.0")) < 0) ? Version.Version_Pre_22400 : Version.Version_Post_22400;

        // configure the displayed configId value
        masterCardConfigId.setText(value);

        // draw!
        draw();
    }

    // handle the restoring of the view state
    protected void onRestoreInstanceState(Parcelable inState) {
        Intrinsics.checkNotNullParameter(inState, "inState");
        if (inState instanceof SavedState) {
            SavedState savedState = (SavedState) inState;
            // Only the wrapped parent state goes to super, so the parent gets back exactly what it
            // saved.
            super.onRestoreInstanceState(savedState.getData());
            this.version = savedState.getVersion();
            draw();
            return;
        }
        // State not produced by this view is passed on unchanged, and the current version is kept.
        super.onRestoreInstanceState(inState);
    }

    protected Parcelable onSaveInstanceState() {
        // The version is saved next to the parent state so it survives view recreation.
        return new SavedState(super.onSaveInstanceState(), this.version);
    }
}
