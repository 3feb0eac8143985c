package com.zenravel.libesmartvirtualcard.external;

import android.os.Bundle;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;

/**
 * Внутренний NFC-сервис работы с NFC командами и ответами с/на считыватели (HCE)
 */
public class NFCCommunicatorService extends ApduService {

	/*
	 * ============================================================================================
	 *                                          МЕТОДЫ
	 * ============================================================================================
	 */

	/**
	 * Метод, вызываемый при отключении считывателя
	 *
	 * @param reason Причина отключения, [DEACTIVATION_LINK_LOSS, DEACTIVATION_DESELECTED]
	 */
	@Override
	public void onDeactivated(int reason) {
		// Passes the reason straight through to ApduService. No extra handling happens at this
		// level.
		super.onDeactivated(reason);
	}

	/**
	 * Метод обработки полученных данных с внешнего устройства (считывателя)
	 *
	 * @param binaryCommandSequence Массив байтов - полученные данные
	 * @param binaryExtras          Дополнительная информация
	 * @return Массив байтов - обработанные и отправляемые данные
	 */
	@Override
	public byte[] processCommandApdu(byte[] binaryCommandSequence, Bundle binaryExtras) {
		// The response bytes come unchanged from ApduService, a null result included.
		return super.processCommandApdu(binaryCommandSequence, binaryExtras);
	}
}
