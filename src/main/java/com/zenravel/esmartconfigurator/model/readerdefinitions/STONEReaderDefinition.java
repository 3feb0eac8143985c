/*
 * Describes the STONE reader series as a catalogue of product lines and enclosure boxes, with the
 * images, titles and interface types shown for them. Two static maps supply display decor, one
 * keyed by line class and one by line-and-box class pair. The companion builds one shared full
 * catalogue from these maps on first request. The two-argument constructor instead narrows a
 * chosen line and box to a single combination, decorating both from the same maps and copying the
 * interface type from the catalogue only if it already exists.
 */
package com.zenravel.esmartconfigurator.model.readerdefinitions;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.CorianThinReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.CorianWideReaderBoxDefinition;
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

/**
 * Holds either the full series catalogue, built through Companion, or one chosen line-and-box
 * combination, built by the two-argument constructor; both start from the same series type and
 * name resources.
 */
public final class STONEReaderDefinition extends ReaderDefinition {

	/**
	 * Holder for the lazily built registry, reached through the static Companion field.
	 */
	public static final class Companion {

		/**
		 * Builds the catalogue on the first call and returns the same object afterwards, so every
		 * caller shares it and sees any change made to it. It offers a LITE and a BLE line, each
		 * with a wide and a thin Corian box; every LITE box gets STONELITEReaderInterfacesType and
		 * every BLE box STONEBLEReaderInterfacesType. It reads boxDecor and lineDecor, which are
		 * filled during class initialization.
		 */
		public ReaderDefinition getRegistryInstance() {
			if (registryInstance == null) {
				// Each decor lookup uses a freshly created Pair key, which still finds its entry
				// because Kotlin Pair compares by its components and the KClass objects for one
				// Java class compare equal.
				registryInstance = new ReaderDefinition(
						ReaderSerieType.STONE,
						R.string.SeriesSTONE,
						R.string.STONE,
						new ReaderLineDefinition[] {
								new LITEReaderLineDefinition(
										lineDecor.get(Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class)),
										new ReaderBoxDefinition[]{
												new CorianWideReaderBoxDefinition(
														boxDecor.get(new Pair<>(
																Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class),
																Reflection.getOrCreateKotlinClass(CorianWideReaderBoxDefinition.class)
														)),
														ReaderInterfacesType.STONELITEReaderInterfacesType
												),
												new CorianThinReaderBoxDefinition(
														boxDecor.get(new Pair<>(
																Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class),
																Reflection.getOrCreateKotlinClass(CorianThinReaderBoxDefinition.class)
														)),
														ReaderInterfacesType.STONELITEReaderInterfacesType
												)
										}
								),
								new BLEReaderLineDefinition(
										lineDecor.get(Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class)),
										new ReaderBoxDefinition[]{
												new CorianWideReaderBoxDefinition(
														boxDecor.get(new Pair<>(
																Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class),
																Reflection.getOrCreateKotlinClass(CorianWideReaderBoxDefinition.class)
														)),
														ReaderInterfacesType.STONEBLEReaderInterfacesType
												),
												new CorianThinReaderBoxDefinition(
														boxDecor.get(new Pair<>(
																Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class),
																Reflection.getOrCreateKotlinClass(CorianThinReaderBoxDefinition.class)
														)),
														ReaderInterfacesType.STONEBLEReaderInterfacesType
												)
										}
								)
						}
				);
			}
			return registryInstance;
		}

		private Companion() {}

		/**
		 * Delegates to the private constructor and does not use the marker; the static Companion
		 * field is created through it with null.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	/**
	 * Null until Companion.getRegistryInstance() first runs; the two-argument constructor reads
	 * this field directly and never triggers the build itself.
	 */
	private static ReaderDefinition registryInstance;
	public static final Companion Companion = new Companion(null);

	/**
	 * Decor per line-and-box pair: box image, box title string and reader view image. Wide boxes
	 * take the boxTypeWide title and thin boxes boxTypeMullion, so each line has its own images
	 * but the titles are shared. Only these four pairs exist; any other pair makes get return
	 * null.
	 */
	private static final Map<Pair<KClass<? extends ReaderLineDefinition>, KClass<? extends ReaderBoxDefinition>>, ReaderBoxDefinition.Decor> boxDecor = MapsKt.mapOf(new Pair[]{
			new Pair<>(
					new Pair<>(
							Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class),
							Reflection.getOrCreateKotlinClass(CorianWideReaderBoxDefinition.class)
					),
					new ReaderBoxDefinition.Decor(
							R.drawable.reader_box_stone_lite_wide,
							R.string.boxTypeWide,
							R.drawable.reader_view_stone_lite_wide
					)
			),
			new Pair<>(
					new Pair<>(
							Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class),
							Reflection.getOrCreateKotlinClass(CorianThinReaderBoxDefinition.class)
					),
					new ReaderBoxDefinition.Decor(
							R.drawable.reader_box_stone_lite_thin,
							R.string.boxTypeMullion,
							R.drawable.reader_view_stone_lite_thin
					)
			),
			new Pair<>(
					new Pair<>(
							Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class),
							Reflection.getOrCreateKotlinClass(CorianWideReaderBoxDefinition.class)
					),
					new ReaderBoxDefinition.Decor(
							R.drawable.reader_box_stone_ble_wide,
							R.string.boxTypeWide,
							R.drawable.reader_view_stone_ble_wide
					)
			),
			new Pair<>(
					new Pair<>(
							Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class),
							Reflection.getOrCreateKotlinClass(CorianThinReaderBoxDefinition.class)
					),
					new ReaderBoxDefinition.Decor(
							R.drawable.reader_box_stone_ble_thin,
							R.string.boxTypeMullion,
							R.drawable.reader_view_stone_ble_thin
					)
			)
	});

	/**
	 * Decor per line class: line image, title text color (white for both), header background color
	 * and title string; LITE uses a green header and BLE a blue one.
	 */
	private static final Map<KClass<? extends ReaderLineDefinition>, ReaderLineDefinition.Decor> lineDecor = MapsKt.mapOf(new Pair[]{
			new Pair<>(
					Reflection.getOrCreateKotlinClass(LITEReaderLineDefinition.class),
					new ReaderLineDefinition.Decor(
							R.drawable.reader_line_stone_lite,
							android.R.color.white,
							TitledHeaderView.Colors.GREEN,
							R.string.lineup_LITE
					)
			),
			new Pair<>(
					Reflection.getOrCreateKotlinClass(BLEReaderLineDefinition.class),
					new ReaderLineDefinition.Decor(
							R.drawable.reader_line_stone_ble,
							android.R.color.white,
							TitledHeaderView.Colors.BLUE,
							R.string.lineup_BLE
					)
			)
	});


	/**
	 * Carries only the STONE series type and name resources; the two-argument constructor fills in
	 * the line list afterwards.
	 */
	public STONEReaderDefinition() {
		super(ReaderSerieType.STONE, R.string.SeriesSTONE, R.string.STONE, null, 8, null);
	}

	/**
	 * Narrows this definition to exactly one line holding exactly one box, mutating both arguments
	 * in place. The runtime class of lineDefinition must be a lineDecor key, and the pair of both
	 * runtime classes must be a boxDecor key; otherwise get returns null and the getter called on
	 * it throws NullPointerException.
	 */
	public STONEReaderDefinition(ReaderLineDefinition lineDefinition, ReaderBoxDefinition boxDefinition) {
		this();
		Intrinsics.checkNotNullParameter(lineDefinition, "lineDefinition");
		Intrinsics.checkNotNullParameter(boxDefinition, "boxDefinition");
		// The four line setters each repeat the lookup by the line's runtime class; for example, a
		// BLEReaderLineDefinition receives reader_line_stone_ble, white, BLUE and lineup_BLE.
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
		// Box decor is keyed by both classes because one box class looks different per line: a
		// CorianThin box under BLE gets reader_box_stone_ble_thin, and under LITE
		// reader_box_stone_lite_thin, both titled boxTypeMullion.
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

		// The interface type is copied only when the registry already exists; if
		// getRegistryInstance has not been called yet, boxDefinition keeps the interface type it
		// was created with.
		if (registryInstance != null) {
			ReaderLineDefinition[] readerLineTypes = registryInstance.getReaderLineTypes();
			if (readerLineTypes != null) {
				for (ReaderLineDefinition readerLineType : readerLineTypes) {
					// Lines and boxes are matched by their type values, not by class or identity,
					// so the arguments need not be the registry's own objects. Example: a BLE line
					// with a CorianThin box finds the BLE entry, then its thin box, and takes
					// STONEBLEReaderInterfacesType (value 1).
					if (readerLineType.getLineType() == lineDefinition.getLineType()) {
						ReaderBoxDefinition[] readerBoxTypes = readerLineType.getReaderBoxTypes();
						// A catalogue line without a box array, or a catalogue without a line
						// array, is skipped rather than failing.
						if (readerBoxTypes != null) {
							for (ReaderBoxDefinition readerBoxType : readerBoxTypes) {
								if (readerBoxType.getReaderBoxType() == boxDefinition.getReaderBoxType()) {
									// The loop does not stop at a match, so if several catalogue
									// boxes share a box type, the last one's interface type wins.
									boxDefinition.setInterfacesType(readerBoxType.getInterfacesType());
								}
							}
						}
					}
				}
			}
		}

		// The line's box list becomes this single box and this definition's line list this single
		// line, so the result describes one concrete reader combination.
		lineDefinition.setReaderBoxTypes(new ReaderBoxDefinition[]{boxDefinition});
		this.setReaderLineTypes(new ReaderLineDefinition[]{
				lineDefinition
		});
	}
}
