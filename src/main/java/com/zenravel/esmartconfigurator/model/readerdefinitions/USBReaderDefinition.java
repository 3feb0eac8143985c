/*
 * Describes the USB reader series as a catalogue of product lines, each with one plastic on-table
 * box, along with the images, titles and interface types shown for them. Display decor comes from
 * two static maps, one keyed by line class and one by line-and-box class pair. The companion
 * lazily builds one shared catalogue. The two-argument constructor reduces a chosen line and box
 * to a single combination, decorating both from the maps and taking the interface type from the
 * catalogue only if it was already built.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticOnTableNoKbdReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.PlasticOnTableWithKbdReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.DESKTOPReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.POSReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.ui.views.TitledHeaderView;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.Map;

public final class USBReaderDefinition extends ReaderDefinition {

    /**
     * Shared catalogue, null until Companion.getRegistryInstance() first runs; the two-argument
     * constructor reads this field directly and never builds it.
     */
    private static ReaderDefinition registryInstance;
    /**
     * Declared before the decor maps; creating it does not read them, and only getRegistryInstance
     * does.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Decor per line-and-box pair. Only two pairs exist, POS with the keyboard box and DESKTOP
     * with the no-keyboard box, so any other combination makes get return null. The first two
     * Decor values are 0 here; only the reader view image is a drawable resource.
     */
    private static final Map<Pair<KClass<? extends ReaderLineDefinition>, KClass<? extends ReaderBoxDefinition>>, ReaderBoxDefinition.Decor> boxDecor = MapsKt.mapOf(new Pair[]{
            new Pair<>(
                    new Pair<>(
                            Reflection.getOrCreateKotlinClass(POSReaderLineDefinition.class),
                            Reflection.getOrCreateKotlinClass(PlasticOnTableWithKbdReaderBoxDefinition.class)
                    ),
                    new ReaderBoxDefinition.Decor(
                            0,
                            0,
                            R.drawable.reader_view_usb_pos
                    )
            ),
            new Pair<>(
                    new Pair<>(
                            Reflection.getOrCreateKotlinClass(DESKTOPReaderLineDefinition.class),
                            Reflection.getOrCreateKotlinClass(PlasticOnTableNoKbdReaderBoxDefinition.class)
                    ),
                    new ReaderBoxDefinition.Decor(
                            0,
                            0,
                            R.drawable.reader_view_usb_desktop
                    )
            )
    });
    /**
     * Decor per line class: line image, white title text, the same RED_BLUE header colors for both
     * lines, and the line's own title string.
     */
    private static final Map<KClass<? extends ReaderLineDefinition>, ReaderLineDefinition.Decor> lineDecor = MapsKt.mapOf(new Pair[]{    new Pair<>(
            Reflection.getOrCreateKotlinClass(POSReaderLineDefinition.class),
            new ReaderLineDefinition.Decor(
                    R.drawable.reader_line_usb_pos,
                    android.R.color.white,
                    TitledHeaderView.Colors.RED_BLUE,
                    R.string.lineup_POS
            )
    ),
            new Pair<>(
                    Reflection.getOrCreateKotlinClass(DESKTOPReaderLineDefinition.class),
                    new ReaderLineDefinition.Decor(
                            R.drawable.reader_line_usb_desktop,
                            android.R.color.white,
                            TitledHeaderView.Colors.RED_BLUE,
                            R.string.lineup_DESKTOP
                    )
            )
    });

    /**
     * Holds the lazy catalogue builder, reached through the static Companion field.
     */
    public static final class Companion {

        /**
         * On the first call, builds the catalogue and stores it in registryInstance; every later
         * call returns that same object. The catalogue contains a POS line with a
         * PlasticOnTableWithKbd box and a DESKTOP line with a PlasticOnTableNoKbd box, and both
         * boxes use USBPOSDESKTOPReaderInterfacesType.
         */
        public ReaderDefinition getRegistryInstance() {
            if (registryInstance == null) {
                // Each decor lookup builds a new Pair key, which still finds its map entry because
                // Pair equality is by component and the KClass objects for one Java class compare
                // equal.
                registryInstance = new ReaderDefinition(
                        ReaderSerieType.USB,
                        R.string.SeriesUSB,
                        R.string.USB,
                        new ReaderLineDefinition[] {
                                new POSReaderLineDefinition(
                                        lineDecor.get(Reflection.getOrCreateKotlinClass(POSReaderLineDefinition.class)),
                                        new ReaderBoxDefinition[]{
                                                new PlasticOnTableWithKbdReaderBoxDefinition(
                                                        boxDecor.get(new Pair<>(
                                                                Reflection.getOrCreateKotlinClass(POSReaderLineDefinition.class),
                                                                Reflection.getOrCreateKotlinClass(PlasticOnTableWithKbdReaderBoxDefinition.class)
                                                        )),
                                                        ReaderInterfacesType.USBPOSDESKTOPReaderInterfacesType

                                                )
                                        }
                                ),
                                new DESKTOPReaderLineDefinition(
                                        lineDecor.get(Reflection.getOrCreateKotlinClass(DESKTOPReaderLineDefinition.class)),
                                        new ReaderBoxDefinition[]{
                                                new PlasticOnTableNoKbdReaderBoxDefinition(
                                                        boxDecor.get(new Pair<>(
                                                                Reflection.getOrCreateKotlinClass(DESKTOPReaderLineDefinition.class),
                                                                Reflection.getOrCreateKotlinClass(PlasticOnTableNoKbdReaderBoxDefinition.class)
                                                        )),
                                                        ReaderInterfacesType.USBPOSDESKTOPReaderInterfacesType
                                                )
                                        }
                                )
                        }
                );
            }
            // Returns the stored object itself, so changes made to its lines or boxes are seen by
            // every caller.
            return registryInstance;
        }

        private Companion() {}

        /**
         * Used by the static Companion field; it passes through to the private constructor and
         * does not use the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Carries only the USB series type and name resources; the two-argument constructor supplies
     * the line list later.
     */
    public USBReaderDefinition() {
        super(ReaderSerieType.USB, R.string.SeriesUSB, R.string.USB, null, 8, null);
    }

    /**
     * Builds a definition for one chosen line and box, mutating both objects in place: their decor
     * fields, possibly the box's interface type, and the line's box list. The runtime classes must
     * match a map entry. For example, a DESKTOP line with a keyboard box has no boxDecor pair, so
     * get returns null and getImage throws NullPointerException.
     */
    public USBReaderDefinition(ReaderLineDefinition lineDefinition, ReaderBoxDefinition boxDefinition) {
        this();
        // Null arguments are rejected with an exception before any decor is applied.
        Intrinsics.checkNotNullParameter(lineDefinition, "lineDefinition");
        Intrinsics.checkNotNullParameter(boxDefinition, "boxDefinition");
        // The lookup is keyed by the exact runtime class, so a subclass not listed in lineDecor
        // finds no entry. For a POS line, the four setters receive reader_line_usb_pos, white,
        // RED_BLUE and lineup_POS.
        lineDefinition.setLineImage(
                lineDecor.get(Reflection.getOrCreateKotlinClass(lineDefinition.getClass())).getImage()
        );
        lineDefinition.setLineTitleColor(
                lineDecor.get(Reflection.getOrCreateKotlinClass(lineDefinition.getClass())).getColor()
        );
        lineDefinition.setLineTitleBgColor(
                lineDecor.get(Reflection.getOrCreateKotlinClass(lineDefinition.getClass())).getBg()
        );
        lineDefinition.setLineTitle(
                lineDecor.get(Reflection.getOrCreateKotlinClass(lineDefinition.getClass())).getTitle()
        );
        // For a POS line with the keyboard box, the three box setters receive 0, 0 and
        // reader_view_usb_pos.
        boxDefinition.setBoxImage(
                boxDecor.get(
                        new Pair<>(
                                Reflection.getOrCreateKotlinClass(lineDefinition.getClass()),
                                Reflection.getOrCreateKotlinClass(boxDefinition.getClass())
                        )
                ).getImage()
        );
        boxDefinition.setBoxTitle(
                boxDecor.get(
                        new Pair<>(
                                Reflection.getOrCreateKotlinClass(lineDefinition.getClass()),
                                Reflection.getOrCreateKotlinClass(boxDefinition.getClass())
                        )
                ).getTitle()
        );
        boxDefinition.setReaderViewImage(
                boxDecor.get(
                        new Pair<>(
                                Reflection.getOrCreateKotlinClass(lineDefinition.getClass()),
                                Reflection.getOrCreateKotlinClass(boxDefinition.getClass())
                        )
                ).getReaderViewImage()
        );

        // Without a prior getRegistryInstance call this block is skipped, and the box keeps the
        // interface type it was constructed with.
        if (registryInstance != null) {
            ReaderLineDefinition[] readerLineTypes = registryInstance.getReaderLineTypes();
            if (readerLineTypes != null) {
                for (ReaderLineDefinition readerLineType : readerLineTypes) {
                    // Matching uses the lineType and readerBoxType values, not object identity, so
                    // freshly created arguments still find their catalogue entries. Example: a
                    // DESKTOP line with a no-keyboard box matches the DESKTOP entry and its single
                    // box, giving USBPOSDESKTOPReaderInterfacesType (value 0).
                    if (readerLineType.getLineType() == lineDefinition.getLineType()) {
                        ReaderBoxDefinition[] readerBoxTypes = readerLineType.getReaderBoxTypes();
                        // A missing line or box array in the catalogue is skipped rather than
                        // failing.
                        if (readerBoxTypes != null) {
                            for (ReaderBoxDefinition readerBoxType : readerBoxTypes) {
                                if (readerBoxType.getReaderBoxType() == boxDefinition.getReaderBoxType()) {
                                    // The loop continues after a match, so with duplicate box
                                    // types the last matching entry decides.
                                    boxDefinition.setInterfacesType(readerBoxType.getInterfacesType());
                                }
                            }
                        }
                    }
                }
            }
        }
        // The chosen box becomes the line's only box, and the line becomes this definition's only
        // line, so the result describes one concrete reader.
        lineDefinition.setReaderBoxTypes(new ReaderBoxDefinition[]{
                boxDefinition
        });
        this.setReaderLineTypes(new ReaderLineDefinition[]{
                lineDefinition
        });
    }

}
