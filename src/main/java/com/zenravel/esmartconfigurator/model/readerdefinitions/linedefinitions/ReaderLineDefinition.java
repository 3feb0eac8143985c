/*
 * Holds one reader line: a card type id, a fixed line type, an optional array of box definitions,
 * and the title, title colors and image shown in its header. Views read the decoration through the
 * bindable getters, and the setters let subclasses and callers replace it after construction,
 * while the id and type stay fixed. Instances travel as Parcels, and writeToParcel and
 * Creator.createFromParcel share one field order. Unparcelling always rebuilds a plain
 * ReaderLineDefinition, not a subclass. Decor bundles the four decoration values so that subclass
 * constructors can apply them together.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public class ReaderLineDefinition implements ReaderLineViewHolderBindable, Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Long getId() {
        // The id is the line type's ordinal, so two lines of the same type share an id, and
        // reordering ReaderLineType changes every id.
        return (long)lineType.ordinal();
    }

    @Override
    public int getLineImage() {
        return lineImage;
    }

    @Override
    public int getLineTitle() {
        return lineTitle;
    }

    @Override
    public TitledHeaderView.Colors getLineTitleBgColor() {
        return lineTitleBgColor;
    }

    @Override
    public int getLineTitleColor() {
        return lineTitleColor;
    }

    public final ReaderLineType getLineType() {
        return lineType;
    }

    public final ReaderBoxDefinition[] getReaderBoxTypes() {
        return readerBoxTypes;
    }

    public final int getReaderCardTypeId() {
        return readerCardTypeId;
    }

    public final void setLineImage(int imageResId) {
        lineImage = imageResId;
    }

    public final void setLineTitle(int stringResId) {
        lineTitle = stringResId;
    }

    public final void setLineTitleBgColor(TitledHeaderView.Colors bgColor) {
        Intrinsics.checkNotNullParameter(bgColor, "bgColor");
        lineTitleBgColor = bgColor;
    }

    public final void setLineTitleColor(int colorResId) {
        lineTitleColor = colorResId;
    }

    /**
     * Keeps the given array itself, not a copy. Null is allowed and means no boxes, and both
     * toString and writeToParcel handle it.
     */
    public final void setReaderBoxTypes(ReaderBoxDefinition[] readerBoxTypes) {
        this.readerBoxTypes = readerBoxTypes;
    }

    @Override
    public java.lang.String toString() {
        StringBuilder content = new StringBuilder();
        ReaderBoxDefinition[] boxes = this.readerBoxTypes;
        // A null box array leaves the content empty, so a LITE line with no boxes prints "LITE; ".
        if (boxes != null) {
            int index = 0;

            for(int count = boxes.length; index != count; ++index) {
                ReaderBoxDefinition box = boxes[index];
                // Box strings are joined with no separator between them.
                content.append(box.toString());
            }
        }

        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        java.lang.String format = "%s; %s";
        Object[] args = new Object[]{this.lineType.toString(), content.toString()};
        Object[] argsCopy = Arrays.copyOf(args, 2);
        java.lang.String result = java.lang.String.format(Locale.getDefault(), format, Arrays.copyOf(argsCopy, argsCopy.length));
        Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(locale, format, *args)");
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // The field order here must match Creator.createFromParcel exactly, because the two read
        // and write the same sequence.
        out.writeInt(this.readerCardTypeId);
        // Enums are written by name and read back with valueOf, so the name must exist when the
        // parcel is read.
        out.writeString(this.lineType.name());
        // A leading 0 or 1 marks a null or a present array, so the reader restores null rather
        // than an empty array.
        if (readerBoxTypes == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            int length = readerBoxTypes.length;
            out.writeInt(length);
            int index = 0;
            int count = readerBoxTypes.length;

            while(index != count) {
                int current = index++;
                // writeParcelable records each box's class with its content, so the reader can
                // rebuild the concrete box type.
                out.writeParcelable(readerBoxTypes[current], flags);
            }
        }

        out.writeInt(this.lineTitle);
        out.writeString(this.lineTitleBgColor.name());
        out.writeInt(this.lineTitleColor);
        out.writeInt(this.lineImage);
    }

    /**
     * Fixed at construction; the subclasses shown pass 1 or 4.
     */
    private final int readerCardTypeId;
    private final ReaderLineType lineType;
    private ReaderBoxDefinition[] readerBoxTypes;
    private int lineTitle;
    private com.zenravel.esmartconfigurator.ui.views.TitledHeaderView.Colors lineTitleBgColor;
    private int lineTitleColor;
    private int lineImage;
    /**
     * The Parcelable contract requires this static field, and Android looks it up by the name
     * CREATOR.
     */
    public static final Parcelable.Creator<ReaderLineDefinition> CREATOR = new ReaderLineDefinition.Creator();

    /**
     * Rejects a null line type or background color; the box array may be null.
     */
    public ReaderLineDefinition(int readerCardTypeId, ReaderLineType lineType, ReaderBoxDefinition[] readerBoxTypes, int lineTitle, TitledHeaderView.Colors lineTitleBgColor, int lineTitleColor, int lineImage) {
        Intrinsics.checkNotNullParameter(lineType, "lineType");
        Intrinsics.checkNotNullParameter(lineTitleBgColor, "lineTitleBgColor");
        this.readerCardTypeId = readerCardTypeId;
        this.lineType = lineType;
        this.readerBoxTypes = readerBoxTypes;
        this.lineTitle = lineTitle;
        this.lineTitleBgColor = lineTitleBgColor;
        this.lineTitleColor = lineTitleColor;
        this.lineImage = lineImage;
    }

    // Bits in defaultsMask select which arguments fall back to their defaults
    public ReaderLineDefinition(int readerCardTypeId, ReaderLineType lineType, ReaderBoxDefinition[] readerBoxTypes, int lineTitle, TitledHeaderView.Colors lineTitleBgColor, int lineTitleColor, int lineImage, int defaultsMask, DefaultConstructorMarker marker) {
        // Only bits 4, 8, 32 and 64 are checked. They replace the boxes with null and the title,
        // title color and image with 0. The id, type and background always come from the
        // arguments, and marker is never read. The subclasses pass 64: 64 & 4 is 0, so their null
        // boxes pass through, while 64 & 64 is nonzero, so the image becomes 0, the same value
        // they already pass.
        this(readerCardTypeId, lineType, (defaultsMask & 4) != 0 ? null : readerBoxTypes, (defaultsMask & 8) != 0 ? 0 : lineTitle, lineTitleBgColor, (defaultsMask & 32) != 0 ? 0 : lineTitleColor, (defaultsMask & 64) != 0 ? 0 : lineImage);
    }

    private static final class Creator implements Parcelable.Creator<ReaderLineDefinition> {
        @Override
        public ReaderLineDefinition createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            int readerCardTypeId = parcel.readInt();
            // valueOf throws if the stored name is not a ReaderLineType constant.
            ReaderLineType lineType = ReaderLineType.valueOf(parcel.readString());
            ReaderBoxDefinition[] boxes = (ReaderBoxDefinition[])null;
            // A flag of 0 leaves boxes null; otherwise the count follows, then that many
            // parcelables.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                boxes = new ReaderBoxDefinition[size];
                int index = 0;

                for(int count = (size); index != count; ++index) {
                    // Each box is loaded with this class's class loader.
                    boxes[index] = (ReaderBoxDefinition)parcel.readParcelable(ReaderLineDefinition.class.getClassLoader());
                }
            }

            int lineTitle = parcel.readInt();
            TitledHeaderView.Colors bgColor = TitledHeaderView.Colors.valueOf(parcel.readString());
            int lineTitleColor = parcel.readInt();
            int lineImage = parcel.readInt();
            // Builds the base class, so a subclass instance comes back as a ReaderLineDefinition
            // that keeps only its stored fields.
            return new ReaderLineDefinition(readerCardTypeId, lineType, boxes, lineTitle, bgColor, lineTitleColor, lineImage);
        }

        @Override
        public ReaderLineDefinition[] newArray(int size) {
            return new ReaderLineDefinition[size];
        }

    }

    /**
     * Bundles a line's image, title color, title background and title, so one value sets all four
     * through the subclass constructors.
     */
    public static final class Decor {
        private int image;
        private int color;
        private TitledHeaderView.Colors bg;
        private int title;

        public Decor(int image, int color, TitledHeaderView.Colors bg, int title) {
            Intrinsics.checkNotNullParameter(bg, "bg");
            this.image = image;
            this.color = color;
            this.bg = bg;
            this.title = title;
        }

        /**
         * Equal only when all four fields match; bg is compared by identity, which is enough for
         * enum constants.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Decor)) {
                return false;
            } else {
                Decor decor = (Decor)other;
                if (this.image != decor.image) {
                    return false;
                } else if (this.color != decor.color) {
                    return false;
                } else if (this.bg != decor.bg) {
                    return false;
                } else {
                    return this.title == decor.title;
                }
            }
        }

        public final TitledHeaderView.Colors getBg() {
            return bg;
        }

        public final int getColor() {
            return color;
        }

        public final int getImage() {
            return image;
        }

        public final int getTitle() {
            return title;
        }

        public int hashCode() {
            // Mixes the fields with multiplier 31. For example, image 1, color 2 and title 3 give
            // ((1*31+2)*31 + bg hash)*31 + 3, which is (1023 + bg hash)*31 + 3.
            return ((this.image * 31 + this.color) * 31 + this.bg.hashCode()) * 31 + this.title;
        }

        public java.lang.String toString() {
            return "Decor(image=" + this.image + ", color=" + this.color + ", bg=" + this.bg + ", title=" + this.title + ")";
        }
    }
}
