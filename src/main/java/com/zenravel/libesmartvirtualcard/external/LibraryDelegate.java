package com.zenravel.libesmartvirtualcard.external;

import android.content.Context;

/**
 * Делегат приложения: контекст и обратные вызовы инициализации библиотеки
 */
public interface LibraryDelegate {
	/**
	 * Метод получения контекста приложения
	 */
	Context getApplicationContext();

	/**
	 * Предупреждение при инициализации (коды WARNING_* и FAILURE_* из LibEsmartVirtualCard)
	 */
	void onLibraryInitWarning(int warningCode);

	/**
	 * Ошибка инициализации (коды FAILURE_* из LibEsmartVirtualCard)
	 */
	void onLibraryInitFailed(int failureCode);

	/**
	 * Инициализация завершена
	 */
	void onLibraryInitFinish();
}
