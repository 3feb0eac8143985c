/*
 * Holds one reader series with its title resources and an optional array of line definitions, and
 * moves it between Android components as a Parcelable. writeToParcel and CREATOR share a fixed
 * field order, with presence flags for the nullable serie and line array, so the two must change
 * together. The Companion's factory turns a serie plus a chosen line and box into the matching
 * series subclass, whose constructor adds decor and the interfaces type.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;

import kotlin.NoWhenBranchMatchedException;

import java.util.Arrays;
import java.util.Locale;

/**
 * Definizione generica del lettore da configurare.
 * Il modello di configuratore è strutturato in modo gerarchico:
 * - Serie di lettori (NEO,STONE,OEM,USB)
 * - Linea di lettori (PRO,LITE,BLE,POS,DESK,DESKTOP,CONTACT,KEYBOARD,SAM4,SAM6)
 * - Box di montaggio (PlasticRGBThin,PlasticRGBWide,CorianThin,...)
 * Le relazioni "N a 1" ovvero, es: N Tipi di box a 1 sola linea, oppure N linee in 1 sola serie di lettori,
 *          vengono descritte da una gerarchia "a scalare".
 */
public class ReaderDefinition implements Parcelable {

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    private ReaderSerieType readerSerie;

    private int readerSerieTitle;

    private int readerSerieTitleShort;

    private ReaderLineDefinition[] readerLineTypes;

    public ReaderDefinition() {
        // All fields empty: null serie, zero title resources and no line types.
        this(null, 0, 0, null);
    }

    public ReaderDefinition(ReaderSerieType readerSerie, int readerSerieTitle, int readerSerieTitleShort, ReaderLineDefinition[] readerLineTypes) {
        this.readerSerie = readerSerie;
        this.readerSerieTitle = readerSerieTitle;
        this.readerSerieTitleShort = readerSerieTitleShort;
        this.readerLineTypes = readerLineTypes;
    }

    /**
     * Defaults constructor for the subclasses: mask bit 8 gives readerLineTypes its default, null.
     */
    public ReaderDefinition(ReaderSerieType readerSerie, int readerSerieTitle, int readerSerieTitleShort, ReaderLineDefinition[] readerLineTypes, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(readerSerie, readerSerieTitle, readerSerieTitleShort, (mask & 8) != 0 ? null : readerLineTypes);
    }

    public final ReaderLineDefinition[] getReaderLineTypes() {
        return readerLineTypes;
    }

    public final ReaderSerieType getReaderSerie() {
        return readerSerie;
    }

    /**
     * Used by the series subclasses to install their chosen line after the base constructor has
     * left the array null.
     */
    public final void setReaderLineTypes(ReaderLineDefinition[] readerLineTypes) {
        this.readerLineTypes = readerLineTypes;
    }

    public final int getReaderSerieTitle() {
        return readerSerieTitle;
    }

    public final int getReaderSerieTitleShort() {
        return readerSerieTitleShort;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder strReaderLineTypes = new StringBuilder();
        // A null serie prints as "null", and a null line array leaves the second part empty,
        // giving "null; "; line strings are appended with no separator.
        if (this.readerLineTypes != null) {
            for (ReaderLineDefinition rld :
                    this.readerLineTypes) {
                strReaderLineTypes.append(rld.toString());
            }
        }
        String format = String.format(Locale.getDefault(), "%s; %s", Arrays.copyOf(new Object[]{String.valueOf(this.readerSerie), strReaderLineTypes}, 2));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(out, "out");

        // readerSerie: ReaderSerieType?
        if (this.readerSerie == null) {
            // A leading 0 or 1 marks whether a serie follows; the serie travels as its enum name,
            // which valueOf on the reading side must find.
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(this.readerSerie.name());
        }

        // readerSerieTitle: Int
        out.writeInt(this.readerSerieTitle);

        // readerSerieTitleShort: Int
        out.writeInt(this.readerSerieTitleShort);

        // readerLineTypes: Array<ReaderLineDefinition>?
        if (this.readerLineTypes == null) {
            // Null and empty arrays stay distinct: null writes only 0, while an empty array writes
            // 1 followed by a length of 0.
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(readerLineTypes.length);
            for (ReaderLineDefinition rld : readerLineTypes) {
                // writeParcelable writes each line's class name first, so readParcelable can
                // rebuild the concrete line subclass.
                out.writeParcelable(rld, flags);
            }
        }
    }

    public static final Creator<ReaderDefinition> CREATOR = new Creator<ReaderDefinition>() {
        @Override
        public ReaderDefinition createFromParcel(Parcel in) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(in, "parcel");

            // readerSerie: ReaderSerieType?
            ReaderSerieType serie = in.readInt() == 0 ? null : ReaderSerieType.valueOf(in.readString());

            // readerSerieTitle: Int
            int title = in.readInt();

            // readerSerieTitleShort: Int
            int titleShort = in.readInt();

            // readerLineTypes: Array<ReaderLineDefinition>?
            ReaderLineDefinition[] lineTypes = null;
            if (in.readInt() != 0) {
                int size = in.readInt();
                lineTypes = new ReaderLineDefinition[size];
                for (int x = 0; x != size; ++x) {
                    // The line classes named in the parcel are resolved with this class's loader.
                    lineTypes[x] = in.readParcelable(ReaderDefinition.class.getClassLoader());
                }
            }

            // The result is always a plain ReaderDefinition, so an OEMReaderDefinition or other
            // subclass comes back from a parcel as the base type.
            return new ReaderDefinition(serie, title, titleShort, lineTypes);
        }

        @Override
        public ReaderDefinition[] newArray(int size) {
            return new ReaderDefinition[size];
        }
    };

    public static final class Companion {
        private Companion() {
        }

        public final ReaderDefinition factoryBuildInstance(ReaderSerieType serie, ReaderLineDefinition lineDef, ReaderBoxDefinition boxDef) {
            // Null arguments are rejected with an exception naming the parameter before the switch
            // runs.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serie, "readerSerie");

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lineDef, "lineType");

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(boxDef, "boxType");

            // Each serie maps to its subclass, whose two-argument constructor decorates lineDef
            // and boxDef; a serie outside these four cases ends in NoWhenBranchMatchedException.
            switch (serie) {
                case NEO:
                    return new NEOReaderDefinition(lineDef, boxDef);
                case STONE:
                    return new STONEReaderDefinition(lineDef, boxDef);
                case OEM:
                    return new OEMReaderDefinition(lineDef, boxDef);
                case USB:
                    return new USBReaderDefinition(lineDef, boxDef);
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    public static final Companion Companion = new Companion();

}
