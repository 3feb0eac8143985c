/*
 * Describes the OEM reader series in two forms: a registry built once that lists every OEM line
 * with its mounting boxes and interfaces types, and a single-choice definition that holds exactly
 * one line and one box. Two static decor tables supply the images, colours and titles for both
 * forms. The line table is keyed by the runtime Kotlin class of a line, and the box table by the
 * pair of line and box classes. The two-argument constructor dresses the given line and box from
 * those tables, then copies the box's interfaces type from the registry if
 * Companion.getRegistryInstance has already built it. The tables have entries only for LITE and
 * BLE lines with unboxed wide or thin boxes, so any other combination fails with
 * NullPointerException.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.UnboxedThinReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.UnboxedWideReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.BLEReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.LITEReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.Map;
import java.util.Objects;

public final class OEMReaderDefinition extends ReaderDefinition {

    public OEMReaderDefinition() {
        // Starts with no line types; the two-argument constructor fills them in, while the
        // registry is built as a plain ReaderDefinition rather than through this constructor.
        super(ReaderSerieType.OEM, R.string.SeriesOEM, R.string.OEM, null);
    }

    public OEMReaderDefinition(ReaderLineDefinition lineDef, ReaderBoxDefinition boxDef) {
        this();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lineDef, "lineDefinition");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(boxDef, "boxDefinition");

        // The key is the exact runtime class of lineDef, so only LITEReaderLineDefinition and
        // BLEReaderLineDefinition instances match; any other class, subclasses included, gets null
        // and requireNonNull throws NullPointerException.
        lineDef.setLineImage(Objects.requireNonNull(lineDecor.get(Reflection.getOrCreateKotlinClass(lineDef.getClass()))).getImage());
        lineDef.setLineTitleColor(Objects.requireNonNull(lineDecor.get(Reflection.getOrCreateKotlinClass(lineDef.getClass()))).getColor());
        lineDef.setLineTitleBgColor(Objects.requireNonNull(lineDecor.get(Reflection.getOrCreateKotlinClass(lineDef.getClass()))).getBg());
        lineDef.setLineTitle(Objects.requireNonNull(lineDecor.get(Reflection.getOrCreateKotlinClass(lineDef.getClass()))).getTitle());

        // Box decor depends on both classes: an UnboxedWideReaderBoxDefinition gets the LITE wide
        // images next to a LITE line and the BLE wide images next to a BLE line, with the same
        // title string in both cases.
        boxDef.setBoxImage(Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(lineDef.getClass()), Reflection.getOrCreateKotlinClass(boxDef.getClass())))).getImage());
        boxDef.setBoxTitle(Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(lineDef.getClass()), Reflection.getOrCreateKotlinClass(boxDef.getClass())))).getTitle());
        boxDef.setReaderViewImage(Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(lineDef.getClass()), Reflection.getOrCreateKotlinClass(boxDef.getClass())))).getReaderViewImage());

        // Copy the interfaces type of the matching box from the registry, if it has been built
        if (registryInstance != null) {
            // If the registry was never built, the box keeps the interfaces type it came in with;
            // readerDefinitionFromArticle fetches every registry before calling the factory, so
            // that path finds it built.
            if (registryInstance.getReaderLineTypes() != null) {
                for (ReaderLineDefinition lineTypes : registryInstance.getReaderLineTypes()
                ) {
                    // Lines and boxes are matched by their enum types, not by class, and each
                    // matching box overwrites the interfaces type.
                    if (lineTypes.getLineType() == lineDef.getLineType()) {
                        if (lineTypes.getReaderBoxTypes() != null) {
                            for (ReaderBoxDefinition boxTypes : lineTypes.getReaderBoxTypes()
                            ) {
                                if (boxTypes.getReaderBoxType() == boxDef.getReaderBoxType()) {
                                    boxDef.setInterfacesType(boxTypes.getInterfacesType());
                                }
                            }
                        }
                    }
                }
            }
        }

        // The setters act on the passed objects themselves, so the caller's line and box are
        // changed in place; the result describes one line with one box.
        lineDef.setReaderBoxTypes(new ReaderBoxDefinition[]{boxDef});
        this.setReaderLineTypes(new ReaderLineDefinition[]{lineDef});
    }

    /**
     * Shared by all OEMReaderDefinition instances: null until Companion.getRegistryInstance first
     * runs, then assigned once and never reassigned; the two-argument constructor only reads it.
     */
    private static ReaderDefinition registryInstance;

    /**
     * Each Decor holds, in order, the box image, the box title and the reader view image, matching
     * the getImage, getTitle and getReaderViewImage reads in the constructor.
     */
    private static final Map<Pair<KClass<? extends ReaderLineDefinition>, KClass<? extends ReaderBoxDefinition>>, ReaderBoxDefinition.Decor> boxDecor = MapsKt.mapOf(
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedWideReaderBoxDefinition.class)), new ReaderBoxDefinition.Decor(R.drawable.reader_box_oem_lite_wide, R.string.boxTypeWide, R.drawable.reader_view_oem_lite_wide)),
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedThinReaderBoxDefinition.class)), new ReaderBoxDefinition.Decor(R.drawable.reader_box_oem_lite_thin, R.string.boxTypeMullion, R.drawable.reader_view_oem_lite_thin)),
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedWideReaderBoxDefinition.class)), new ReaderBoxDefinition.Decor(R.drawable.reader_box_oem_ble_wide, R.string.boxTypeWide, R.drawable.reader_view_oem_ble_wide)),
            new Pair<>(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedThinReaderBoxDefinition.class)), new ReaderBoxDefinition.Decor(R.drawable.reader_box_oem_ble_thin, R.string.boxTypeMullion, R.drawable.reader_view_oem_ble_thin)));

    /**
     * Each Decor holds the line image, the title colour, the header background colour and the
     * title, read back with getImage, getColor, getBg and getTitle; both lines use a white title
     * colour.
     */
    private static final Map<KClass<? extends ReaderLineDefinition>, ReaderLineDefinition.Decor> lineDecor = (Map) MapsKt.mapOf(
            new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), new ReaderLineDefinition.Decor(R.drawable.reader_line_oem_lite, android.R.color.white, TitledHeaderView.Colors.GREEN, R.string.lineup_LITE)),
            new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), new ReaderLineDefinition.Decor(R.drawable.reader_line_oem_ble, android.R.color.white, TitledHeaderView.Colors.BLUE, R.string.lineup_BLE)));

    public static final class Companion {
        private Companion() {
        }

        public final ReaderDefinition getRegistryInstance() {
            // Built on the first call only; later calls return the same cached object, so changes
            // made to it are seen by every caller.
            if (registryInstance == null) {
                // The registry is a plain ReaderDefinition holding two lines, LITE and BLE, each
                // with an unboxed wide and an unboxed thin box. Each box is created with its own
                // interfaces type, and these are the values the two-argument constructor copies.
                registryInstance = new ReaderDefinition(
                        ReaderSerieType.OEM,
                        R.string.SeriesOEM,
                        R.string.OEM,
                        new ReaderLineDefinition[]{
                                new LITEReaderLineDefinition(
                                        Objects.requireNonNull(lineDecor.get(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class))),
                                        new ReaderBoxDefinition[]{
                                                new UnboxedWideReaderBoxDefinition(
                                                        Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedWideReaderBoxDefinition.class)))),
                                                        ReaderInterfacesType.OEMLITEANTReaderInterfacesType
                                                ),
                                                new UnboxedThinReaderBoxDefinition(
                                                        Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedThinReaderBoxDefinition.class)))),
                                                        ReaderInterfacesType.OEMLITENOANTReaderInterfacesType
                                                )
                                        }
                                ),
                                new BLEReaderLineDefinition(
                                        Objects.requireNonNull(lineDecor.get(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class))),
                                        new ReaderBoxDefinition[]{
                                                new UnboxedWideReaderBoxDefinition(
                                                        Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedWideReaderBoxDefinition.class)))),
                                                        ReaderInterfacesType.OEMBLEANTReaderInterfacesType
                                                ),
                                                new UnboxedThinReaderBoxDefinition(
                                                        Objects.requireNonNull(boxDecor.get(new Pair<>(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class), Reflection.getOrCreateKotlinClass(UnboxedThinReaderBoxDefinition.class)))),
                                                        ReaderInterfacesType.OEMBLENOANTReaderInterfacesType
                                                )
                                        }
                                )
                        }
                );
            }
            return registryInstance;
        }
    }

    /**
     * Declared after the decor maps, and static fields initialise in textual order, so both maps
     * exist before the Companion becomes reachable.
     */
    public static final OEMReaderDefinition.Companion Companion = new OEMReaderDefinition.Companion();
}
