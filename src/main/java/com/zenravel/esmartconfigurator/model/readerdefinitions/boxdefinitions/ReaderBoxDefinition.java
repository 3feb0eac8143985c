/*
 * Holds one reader box choice: a fixed box type and box id, plus a changeable interfaces type and
 * three integer resources for title, box image and reader view image. Subclasses fix the type and
 * id and fill in the rest from a Decor through the setters. An instance is bound to a view holder
 * and reports getId from the type's ordinal. It travels through an Android Parcel, so
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderInterfacesType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public class ReaderBoxDefinition implements ReaderBoxViewHolderBindable, Parcelable {
    /**
     * Set in the static block below; Android looks it up by this name to rebuild instances.
     */
    public static final Parcelable.Creator<ReaderBoxDefinition> CREATOR;
    private ReaderInterfacesType interfacesType;
    private int boxTitle;
    private int boxImage;
    private int readerViewImage;
    private final ReaderBoxType readerBoxType;
    /**
     * Separate from getId, and not unique: both UnboxedWide and ISO7816Unboxed use 0.
     */
    private final int readerBoxId;

    /**
     * Holds the three resource ints that a subclass copies into its fields; no setters change them
     * after construction.
     */
    public static final class Decor {
        private int image;
        private int title;
        private int readerViewImage;

        public Decor(int image, int title, int readerViewImage) {
            this.image = image;
            this.title = title;
            this.readerViewImage = readerViewImage;
        }

        public final int getImage() {
            return image;
        }

        public final int getTitle() {
            return title;
        }

        public final int getReaderViewImage() {
            return readerViewImage;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Decor)) return false;

            Decor decor = (Decor) o;

            if (image != decor.image) return false;
            if (title != decor.title) return false;
            return readerViewImage == decor.readerViewImage;
        }

        @Override
        public int hashCode() {
            // Example: image 1, title 2 and readerViewImage 3 give (1*31+2)*31+3 = 1026.
            int result = image;
            result = 31 * result + title;
            result = 31 * result + readerViewImage;
            return result;
        }

        @Override
        public String toString() {
            return "Decor(image=" + image + ", title=" + title + ", readerViewImage=" + readerViewImage + ")";
        }
    }

    public ReaderBoxDefinition(ReaderBoxType readerBoxType, int readerBoxId, ReaderInterfacesType interfacesType, int boxTitle, int boxImage, int readerViewImage) {
        // Only readerBoxType is null-checked; interfacesType may be null and is flagged when
        // parceled.
        Intrinsics.checkNotNullParameter(readerBoxType, "readerBoxType");
        this.readerBoxType = readerBoxType;
        this.readerBoxId = readerBoxId;
        this.interfacesType = interfacesType;
        this.boxTitle = boxTitle;
        this.boxImage = boxImage;
        this.readerViewImage = readerViewImage;
    }

    // Defaults constructor: each set bit in mask replaces the matching argument with its default.
    public ReaderBoxDefinition(ReaderBoxType readerBoxType, int readerBoxId, ReaderInterfacesType interfacesType, int boxTitle, int boxImage, int readerViewImage, int mask, DefaultConstructorMarker marker) {
        // Example: mask 32 forces readerViewImage to 0, and mask 12 would give a null
        // interfacesType and a boxTitle of 0. Bits 1 and 2 are never tested, so the type and id
        // always pass through.
        this(readerBoxType, readerBoxId, (mask & 4) != 0 ? null : interfacesType, (mask & 8) != 0 ? 0 : boxTitle, (mask & 16) != 0 ? 0 : boxImage, (mask & 32) != 0 ? 0 : readerViewImage);
    }

    public final ReaderInterfacesType getInterfacesType() {
        return interfacesType;
    }

    public final void setInterfacesType(ReaderInterfacesType interfacesType) {
        this.interfacesType = interfacesType;
    }

    @Override
    public Long getId() {
        // Uses the enum ordinal, not readerBoxId, so CorianThin gives 2 while its box id is 5;
        // reordering ReaderBoxType changes every id.
        return Long.valueOf(readerBoxType.ordinal());
    }

    @Override
    public int getBoxTitle() {
        return boxTitle;
    }

    @Override
    public int getBoxImage() {
        return boxImage;
    }

    public final void setBoxTitle(int boxTitle) {
        this.boxTitle = boxTitle;
    }

    public final void setBoxImage(int boxImage) {
        this.boxImage = boxImage;
    }

    public final int getReaderViewImage() {
        return readerViewImage;
    }

    public final void setReaderViewImage(int readerViewImage) {
        this.readerViewImage = readerViewImage;
    }

    public final int getReaderBoxId() {
        return readerBoxId;
    }

    public final ReaderBoxType getReaderBoxType() {
        return readerBoxType;
    }

    @Override
    public String toString() {
        StringCompanionObject unit = StringCompanionObject.INSTANCE;
        // String.valueOf turns a missing interfaces type into the text null, for example "null;
        // CorianThin" for a fresh CorianThinReaderBoxDefinition.
        String format = String.format(Locale.getDefault(), "%s; %s", Arrays.copyOf(new Object[]{String.valueOf(interfacesType), readerBoxType.toString()}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Enums are stored by name, so renaming a constant breaks reading back stored parcels,
        // while reordering does not.
        out.writeString(readerBoxType.name());
        out.writeInt(readerBoxId);
        ReaderInterfacesType it = interfacesType;
        // A 0 or 1 flag marks whether an interfaces type name follows, which lets createFromParcel
        // restore null.
        if (it == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(it.name());
        }
        // These three ints must stay in this order to match the last three reads in
        // createFromParcel.
        out.writeInt(boxTitle);
        out.writeInt(boxImage);
        out.writeInt(readerViewImage);
    }

    static {
        Creator creator = new Creator();
        CREATOR = creator;
    }

    static final class Creator implements Parcelable.Creator<ReaderBoxDefinition> {
        public Creator() {
        }

        @Override
        public final ReaderBoxDefinition createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the reads follow the write order, and the
            // interfaces name is read only when the flag is non-zero. The result is always a plain
            // ReaderBoxDefinition, never a subclass; an unknown enum name throws
            // IllegalArgumentException.
            ReaderBoxDefinition readerBoxDefinition = new ReaderBoxDefinition(ReaderBoxType.valueOf(parcel.readString()), parcel.readInt(), parcel.readInt() == 0 ? null : ReaderInterfacesType.valueOf(parcel.readString()), parcel.readInt(), parcel.readInt(), parcel.readInt());
            return readerBoxDefinition;
        }

        @Override
        public final ReaderBoxDefinition[] newArray(int i) {
            return new ReaderBoxDefinition[i];
        }
    }
}
