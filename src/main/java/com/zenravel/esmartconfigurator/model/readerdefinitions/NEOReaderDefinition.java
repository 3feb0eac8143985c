/*
 * Describes the NEO reader series: the line types it offers (LITE, BLE), the box types (wide,
 * thin), and the images, colors and titles each one shows. getRegistryInstance lazily builds and
 * caches a catalogue of all four line/box combinations with their interfaces types. The
 * two-argument constructor instead builds a definition narrowed to one chosen line and box. It
 * decorates both from the static lineDecor and boxDecor maps and copies the interfaces type from
 * the cached catalogue, so getRegistryInstance must have been called first for that copy to
 * happen.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

import androidx.annotation.NonNull;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticRGBThinReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticRGBWideReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.BLEReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.LITEReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.Map;

public final class NEOReaderDefinition extends ReaderDefinition {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds the catalogue on the first call and returns the same object afterwards. It is a
         * plain ReaderDefinition holding two lines with two boxes each: LITE boxes get
         * NEOLITEReaderInterfacesType and BLE boxes get NEOBLEReaderInterfacesType. Every decor
         * lookup uses the exact line and box classes, so each key is present in the maps below.
         */
        @NonNull
        public final ReaderDefinition getRegistryInstance() {
            // Later calls skip construction and reuse the stored catalogue.
            if (NEOReaderDefinition.registryInstance == null)
                NEOReaderDefinition.registryInstance = new ReaderDefinition(
                        ReaderSerieType.NEO,
                        R.string.SeriesNEO,
                        R.string.NEO,
                        new ReaderLineDefinition[]{
                                new LITEReaderLineDefinition(
                                        NEOReaderDefinition.lineDecor.get(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class)),
                                        new ReaderBoxDefinition[]{
                                                new PlasticRGBWideReaderBoxDefinition(
                                                        NEOReaderDefinition.boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBWideReaderBoxDefinition.class))),
                                                        ReaderInterfacesType.NEOLITEReaderInterfacesType
                                                ),
                                                new PlasticRGBThinReaderBoxDefinition(
                                                        NEOReaderDefinition.boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBThinReaderBoxDefinition.class))),
                                                        ReaderInterfacesType.NEOLITEReaderInterfacesType
                                                )
                                        }
                                ),
                                new BLEReaderLineDefinition(
                                        NEOReaderDefinition.lineDecor.get((Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class))),
                                        new ReaderBoxDefinition[]{
                                                new PlasticRGBWideReaderBoxDefinition(
                                                        NEOReaderDefinition.boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBWideReaderBoxDefinition.class))),
                                                        ReaderInterfacesType.NEOBLEReaderInterfacesType),
                                                new PlasticRGBThinReaderBoxDefinition(
                                                        NEOReaderDefinition.boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBThinReaderBoxDefinition.class))),
                                                        ReaderInterfacesType.NEOBLEReaderInterfacesType)
                                        }
                                )
                        }
                );
            // Callers all share this one object, so a change one caller makes to it is seen by
            // every later caller and by the two-argument constructor.
            return registryInstance;
        }
    }
    /**
     * Created during class initialization, before the static maps below are assigned; its methods
     * only read those maps later, when they are called.
     */
    public static final Companion Companion = new Companion(null);
    public NEOReaderDefinition() {
        // Fixes the NEO series type and its two name resources; the line types are set afterwards
        // by setReaderLineTypes in the two-argument constructor.
        super(ReaderSerieType.NEO, R.string.SeriesNEO, R.string.NEO, null, 8, null);
    }
    /**
     * Narrows the definition to exactly one line holding exactly one box, mutating both arguments
     * in place and keeping them by reference. Lookups use runtime classes, so a line that is not
     * exactly LITEReaderLineDefinition or BLEReaderLineDefinition, or a box that is not one of the
     * two plastic RGB boxes, finds no decor, and the getter call on that missing entry throws
     * NullPointerException.
     */
    public NEOReaderDefinition(@NonNull ReaderLineDefinition lineType, @NonNull ReaderBoxDefinition box) {
        this();
        // The null checks follow this() because Java requires the delegating call first, so the
        // base part is already built if they throw.
        Intrinsics.checkNotNullParameter(lineType, "lineDefinition");
        Intrinsics.checkNotNullParameter(box, "boxDefinition");
        // For example, a BLEReaderLineDefinition gets the reader_line_neo_ble image and the
        // lineup_BLE title from its lineDecor entry.
        lineType.setLineImage(lineDecor.get(Reflection.getOrCreateKotlinClass(lineType.getClass())).getImage());
        lineType.setLineTitleColor(lineDecor.get(Reflection.getOrCreateKotlinClass(lineType.getClass())).getColor());
        lineType.setLineTitleBgColor(lineDecor.get(Reflection.getOrCreateKotlinClass(lineType.getClass())).getBg());
        lineType.setLineTitle(lineDecor.get(Reflection.getOrCreateKotlinClass(lineType.getClass())).getTitle());

        // The box key pairs the line class with the box class because the same box shows different
        // images on each line; LITE with PlasticRGBThinReaderBoxDefinition gives
        // reader_box_neo_lite_thin, reader_view_neo_lite_thin and the boxTypeMullion title.
        box.setBoxImage(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(lineType.getClass()), Reflection.getOrCreateKotlinClass(box.getClass()))).getImage());
        box.setBoxTitle(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(lineType.getClass()), Reflection.getOrCreateKotlinClass(box.getClass()))).getTitle());
        box.setReaderViewImage(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(lineType.getClass()), Reflection.getOrCreateKotlinClass(box.getClass()))).getReaderViewImage());

        // Copy the interfaces type from the matching line/box entry of the registry
        if (registryInstance != null)
            if (registryInstance.getReaderLineTypes() != null) {
                // Reached only once the catalogue exists; otherwise the box keeps whatever
                // interfaces type it already had.
                for (final ReaderLineDefinition rlType : registryInstance.getReaderLineTypes()) {
                    // Lines are matched by their getLineType value, not by class.
                    if (rlType.getLineType() == lineType.getLineType()) {
                        if (rlType.getReaderBoxTypes() != null) {
                            for (final ReaderBoxDefinition rbType : rlType.getReaderBoxTypes()) {
                                // Each matching catalogue box overwrites the interfaces type, so
                                // the last match wins, and no match leaves the box unchanged.
                                if (rbType.getReaderBoxType() == box.getReaderBoxType())
                                    box.setInterfacesType(rbType.getInterfacesType());
                            }
                        }
                    }
                }
            }

        // Replaces any boxes the line came with, so it now lists only the chosen box.
        lineType.setReaderBoxTypes(new ReaderBoxDefinition[]{box});
        // The result is one line holding one box, which is the shape this constructor always
        // produces.
        setReaderLineTypes(new ReaderLineDefinition[]{lineType});
    }

    /**
     * Cached catalogue, filled only by getRegistryInstance and read by the two-argument
     * constructor.
     */
    private static ReaderDefinition registryInstance = null;

    /**
     * Decor for each line/box class pair: box image, box title and reader view image. Keys are
     * kotlin Pairs, whose equality compares both classes, so a freshly built Pair finds the
     * matching entry.
     */
    private static final Map<Pair<KClass<? extends ReaderLineDefinition>,
            KClass<? extends ReaderBoxDefinition>>,
            ReaderBoxDefinition.Decor> boxDecor = MapsKt.mapOf(
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBWideReaderBoxDefinition.class)),
                    new ReaderBoxDefinition.Decor(
                            R.drawable.reader_box_neo_lite_wide,
                            R.string.boxTypeWide,
                            R.drawable.reader_view_neo_lite_wide)),
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBThinReaderBoxDefinition.class)),
                    new ReaderBoxDefinition.Decor(
                            R.drawable.reader_box_neo_lite_thin,
                            R.string.boxTypeMullion,
                            R.drawable.reader_view_neo_lite_thin)),
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBWideReaderBoxDefinition.class)),
                    new ReaderBoxDefinition.Decor(
                            R.drawable.reader_box_neo_ble_wide,
                            R.string.boxTypeWide,
                            R.drawable.reader_view_neo_ble_wide)),
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(PlasticRGBThinReaderBoxDefinition.class)),
                    new ReaderBoxDefinition.Decor(
                            R.drawable.reader_box_neo_ble_thin,
                            R.string.boxTypeMullion,
                            R.drawable.reader_view_neo_ble_thin)));

    /**
     * Decor for each line class: line image, two color values and the line title. The raw Map cast
     * only adapts the generic type that mapOf produces.
     */
    private static final Map<KClass<? extends ReaderLineDefinition>,
            ReaderLineDefinition.Decor> lineDecor =
            (Map) MapsKt.mapOf(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), new ReaderLineDefinition.Decor(
                            R.drawable.reader_line_neo_lite,
                            android.R.color.white,
                            TitledHeaderView.Colors.GREEN,
                            R.string.lineup_LITE)),
                    new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), new ReaderLineDefinition.Decor(
                            R.drawable.reader_line_neo_ble,
                            android.R.color.white,
                            TitledHeaderView.Colors.BLUE,
                            R.string.lineup_BLE)));
}
