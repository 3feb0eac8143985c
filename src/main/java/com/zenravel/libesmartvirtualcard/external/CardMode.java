package com.zenravel.libesmartvirtualcard.external;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Режим работы эмулятора карты
 */
public enum CardMode {
	/**
	 * Карта прикладывается к считывателю (NFC)
	 */
	TOUCH_AS_CARD,
	/**
	 * Свободные руки (BLE)
	 */
	HANDS_FREE,
	/**
	 * Режим не определен
	 */
	UNDETERMINED;

	/**
	 * Stores the mode as its ordinal.
	 */
	public static class CardModeConverter implements PropertyConverter<CardMode, Integer> {
		@Override
		public CardMode convertToEntityProperty(Integer databaseValue) {
			if (databaseValue == null || databaseValue < 0 || databaseValue >= values().length)
				return null;
			return values()[databaseValue];
		}

		@Override
		public Integer convertToDatabaseValue(CardMode entityProperty) {
			return entityProperty == null ? null : entityProperty.ordinal();
		}
	}
}
