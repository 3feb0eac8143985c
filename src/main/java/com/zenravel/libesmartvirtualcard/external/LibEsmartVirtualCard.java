package com.zenravel.libesmartvirtualcard.external;

import android.content.Context;
import android.util.Log;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.CardLogicHandler;
import com.zenravel.libesmartvirtualcard.controller.InitializationThread;
import com.zenravel.libesmartvirtualcard.controller.WorkerThread;
import com.zenravel.libesmartvirtualcard.controller.ble.BleAdapterController;
import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.controller.export.DataExporter;
import com.zenravel.libesmartvirtualcard.controller.importer.DataImporter;
import com.zenravel.libesmartvirtualcard.controller.task.CardModeChangeTask;
import com.zenravel.libesmartvirtualcard.controller.task.ConnectReaderTask;
import com.zenravel.libesmartvirtualcard.controller.task.DisconnectReaderTask;
import com.zenravel.libesmartvirtualcard.controller.task.ExportTransferTask;
import com.zenravel.libesmartvirtualcard.controller.task.GroupModeTask;
import com.zenravel.libesmartvirtualcard.controller.task.NearestReaderTask;
import com.zenravel.libesmartvirtualcard.controller.task.SetReaderFlagTask;
import com.zenravel.libesmartvirtualcard.controller.task.ShutdownTask;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

/**
 * Библиотека виртуальной карты
 */
@SuppressWarnings("SameParameterValue")
public class LibEsmartVirtualCard {

	/**
	 * Флаг - все ок (ошибок нет)
	 */
	public static final int FAILURE_NO = 0;
	/**
	 * Код ошибки - неправильный PIN код
	 */
	public static final int FAILURE_PIN_WRONG = 1;
	/**
	 * Код ошибки - HCE не поддерживается на устройстве
	 */
	public static final int FAILURE_HCE_NOT_SUPPORTED = 2;
	/**
	 * Код ошибки - необходимо ввести PIN код
	 */
	public static final int FAILURE_PIN_REQUIRED = 3;
	/**
	 * Код ошибки - BLE не поддерживается на устройстве
	 */
	public static final int FAILURE_BLE_NOT_SUPPORTED = 4;
	/**
	 * Код ошибки - нет необходимых разрешений
	 */
	public static final int FAILURE_PERMISSION_REQUIRED = 5;
	/**
	 * Код ошибки - невозможно запустить приложение с внешней SDCARD
	 */
	public static final int FAILURE_UNABLE_TO_RUN_FROM_EXTERNAL_SD = 6;
	/**
	 * Тип импортируемых данных - EKIF
	 */
	public static final int EKIF_IMPORT_TYPE = 1;
	/**
	 * Тип импортируемых данных - ESIF
	 */
	public static final int ESIF_IMPORT_TYPE = 2;
	/**
	 * Состояние процесса импорта - импорт начат
	 */
	public static final int IMPORT_START = 1;
	/**
	 * Состояние процесса импорта - импорт завершен
	 */
	public static final int IMPORT_STOP = 2;
	/**
	 * Состояние процесса импорта - импорт завершен с ошибками
	 */
	public static final int IMPORT_ERROR = 3;
	/**
	 * Код типа предупреждения - отсутствует разрешение на использование bluetooth
	 */
	public static final int WARNING_BLUETOOTH_PERMISSION_MISSED = 1002;
	/**
	 * Код типа предупреждения - отсутствует разрешение на использование NFC
	 */
	public static final int WARNING_NFC_PERMISSION_MISSED = 1001;
	/**
	 * Контекст приложения для работы фоновых процессов (например, NFC-сервиса)
	 */
	private static Context NFCServiceContext;
	/**
	 * Ссылка на делегат приложения
	 */
	private static LibraryDelegate appDelegate;
	/**
	 * Флаг - подключено ли приложение
	 */
	private static boolean appAttached;
	/**
	 * Ссылка на экземпляр класса для обработки логики приложения
	 */
	private static CardLogicHandler logicHandler;
	/**
	 * Пин код приложения
	 */
	private static byte[] pin;

	/*
	 * ============================================================================================
	 *                                          МЕТОДЫ
	 * ============================================================================================
	 */

	/**
	 * Метод вывода отладочной информации
	 *
	 * @param exception Исключение
	 */
	public static void Log(Exception exception) {
		// appAttached is checked first, so the short-circuit never touches CardController while
		// the library is detached. Output also needs the controller's own logging switch to be on.
		if (appAttached && CardController.getInstance().isLoggingEnabled()) {
			Log.d("LibEsmartVirtualCard", Log.getStackTraceString(exception));
		}
	}

	/**
	 * Метод вывода отладочной информации
	 *
	 * @param text Отладочное сообщение в виде строки
	 */
	public static void Log(String text) {
		// Uses the library name as a fixed tag. The same attach and logging checks apply as in the
		// two-argument version.
		Log("LibEsmartVirtualCard", text);
	}

	/**
	 * Метод вывода отладочной информации
	 *
	 * @param tag  Тег (метка) сообщения
	 * @param text Отладочное сообщение в виде строки
	 */
	public static void Log(String tag, String text) {
		if (appAttached && CardController.getInstance().isLoggingEnabled()) {
			Log.d(tag, text);
		}
	}

	/**
	 * Метод определения серийного номера соответствующего управляюшего устройства
	 *
	 * @param MAC MAC адрес управляюшего устройства
	 */
	public static void determineReaderSerial(String MAC) {
		// This only puts a task in the worker queue. The method returns nothing, so any serial
		// number found must come back by another path.
		new ConnectReaderTask(MAC).enqueue();
	}

	/**
	 * Метод определения версии ПО соответствующего управляюшего устройства
	 *
	 * @param MAC MAC адрес управляюшего устройства
	 */
	public static void determineReaderVersion(String MAC) {
		// As with the serial request, a task is queued and no result is returned here.
		new DisconnectReaderTask(MAC).enqueue();
	}

	/**
	 * Метод инициации выгрузки данных
	 * (без пароля)
	 *
	 * @param path Путь для сохранения экспортного файла
	 */
	public static void doExport(String path) {
		// A null password selects the export without encryption.
		doExport(path, null);
	}

	/**
	 * Метод инициации выгрузки данных
	 *
	 * @param path     Путь для сохранения экспортного файла
	 * @param password Пароль шифрования файла
	 */
	public static void doExport(String path, String password) {
		// DataExporter is called directly here, not through a queued task as the reader methods
		// are.
		DataExporter.exportData(path, password);
	}

	/**
	 * Метод инициации импорта данных
	 *
	 * @param importType Тип импортируемых данных [EKIF_IMPORT_TYPE, ESIF_IMPORT_TYPE]
	 * @param password   Пароль шифрования
	 */
	public static void doImport(int importType, byte[] password) {
		// importType is meant to be EKIF_IMPORT_TYPE (1) or ESIF_IMPORT_TYPE (2). The value is
		// passed on without any check here.
		DataImporter.importData(importType, password);
	}

	/**
	 * Метод получения ссылки на делегат приложения
	 *
	 * @return Делегат приложения
	 * <br><br>
	 * #see{@link LibraryDelegate}
	 */
	public static LibraryDelegate getApplicationDelegate() {
		return appDelegate;
	}

	/**
	 * Метод получения значения режима работы эмулятора кары
	 *
	 * @return Режим работы эмулятора
	 * <br><br>
	 * #see{@link CardMode}
	 */
	public static CardMode getCardMode() {
		return CardController.getInstance().getCardMode();
	}

	/**
	 * Метод получения текущего контекста: контекст делегата приложения,
	 * а при его отсутствии - контекст NFC-сервиса
	 *
	 * @return Контекст
	 */
	public static Context getCurrentRuntimeContext() {
		// When a delegate is set, its application context always wins. The service context is only
		// the fallback, and it stays null until setInstance receives a non-null context, so this
		// can return null.
		return appDelegate == null ? NFCServiceContext : appDelegate.getApplicationContext();
	}

	/**
	 * Метод получения ссылки на экземпляр класса-ядра приложения
	 *
	 * @return Экземпляр класса-ядра
	 */
	public static CardLogicHandler getLogicHandler() {
		return logicHandler;
	}

	/**
	 * Метод получения пин кода приложения
	 *
	 * @return Пин код приложения
	 */
	public static byte[] getPin() {
		// Returns the same array reference that init stored, not a copy. Changes made by the
		// caller show through in both directions.
		return pin;
	}

	/**
	 * Метод получения версии библиотеки
	 *
	 * @return Версия библиотеки
	 */
	public static String getVersion() {
		return "1.15";
	}

	/**
	 * Метод получения количества видимых считывателей
	 *
	 * @return Количество видимых считывателей
	 */
	public static int getVisibleReadersCount() {
		// The count is the length of the full array of visible readers, so the array is built just
		// to be counted.
		return ModelRegistry.get(ReaderStore.class).getVisibleReaders().length;
	}

	/**
	 * Метод инициации базовых классов библиотеки, необходимых для корректной работы
	 *
	 * @param delegate Ссылка на делегат приложения
	 *                 <br><br>
	 *                 #see{@link LibraryDelegate}
	 */
	public static void init(LibraryDelegate delegate) {
		// Delegates with a null pin, so the stored pin becomes null.
		init(delegate, null);
	}

	/**
	 * Метод инициации базовых классов библиотеки, необходимых для корректной работы
	 *
	 * @param delegate Ссылка на делегат приложения
	 *                 <br><br>
	 *                 #see{@link LibraryDelegate}
	 * @param pin      Пин код приложения
	 */
	public static void init(LibraryDelegate delegate, byte[] pin) {
		// Установка ссылки на делегат
		appDelegate = delegate;
		// Установка признака подключенности библиотеки к приложению
		appAttached = true;
		// Установка пин кода приложения
		LibEsmartVirtualCard.pin = pin;
		// Получение экземпляра класса-ядра для обработки логики приложения
		logicHandler = CardLogicHandler.getInstance();
		// Проверка рабочего потока
		if (!WorkerThread.getInstance().isAlive())
			// Запуск рабочего потока приложения
			WorkerThread.getInstance().start();
		// Запуск потока инициализации
		new InitializationThread().start();
	}

	/**
	 * Метод определения признака включенности режима рекламы в BLE
	 * (вкл/выкл advertisement)
	 *
	 * @return Признак включенности режима рекламы в BLE
	 * <br><br>
	 * true - включен, не true - выключен
	 */
	public static boolean isAdvertisementStarted() {
		return BleAdapterController.getInstance().isAdvertisementStarted();
	}

	/**
	 * Метод определения сотояния признака подключенности приложения
	 *
	 * @return Признак подключенности приложения
	 * <br><br>
	 * true - подключено, не true - не подключено
	 */
	public static boolean isAppAttached() {
		return appAttached;
	}

	/**
	 * Метод определения режима проверки доступа к группам считывателей
	 *
	 * @return Режим проверки доступа
	 * <br><br>
	 * true - быстрая проверка
	 */
	public static boolean isExpirationCheckStrategyFast() {
		// true means fast checking. This reads the current setting and does not start anything.
		return ManagerRegistry.getManager(GroupManager.class).isFastCheck();
	}

	/**
	 * Метод уничтожения контекста (пустая реализация)
	 */
	public static void killContext() {
	}

	/**
	 * Метод вызова процесса определения ближайшего считывателя согласно уровню сигнала
	 */
	public static void lockOnNearestReader() {
		// Формирование задачи по блокировке и помещение ее в очередь рабочих потоков
		new NearestReaderTask().enqueue();
	}

	/**
	 * Метод принудительного сохранения текущих (глобальных) настроек приложения
	 */
	public static void persistSettings() {
		CardController.getInstance().saveSettings();
	}

	/**
	 * Метод установки коэффициента для работы алгоритма отложенных ожиданий при коллизиях
	 *
	 * @param delay Коэффициент для работы алгоритма отложенных ожиданий при коллизиях
	 */
	@SuppressWarnings("unused")
	public static void provideCollisionDelay(int delay) {
		// The value is handed to the controller as given. No range is enforced here.
		CardController.getInstance().setCollisionDelay(delay);
	}

	/**
	 * Метод запроса повторного чтения конфигурации считывателей
	 */
	public static void requestReReadConfig() {
		// Passes every stored reader, not only the visible ones counted by getVisibleReadersCount.
		BleConfigManager.refresh(ModelRegistry.get(ReaderStore.class).getAll());
	}

	/**
	 * Метод отсылки бинарных данных на считыватель
	 *
	 * @param readerId     Идентификатор считывателя
	 * @param binaryObject Данные для отсылки
	 */
	public static void sendBinary(String readerId, byte[] binaryObject) {
		// Only queues the transfer. No result or failure is reported back through this method.
		new ExportTransferTask(readerId, binaryObject).enqueue();
	}

	/**
	 * Метод установки признака подключенности библиотеки к приложению
	 *
	 * @param isAttached Предназначение: true - подключено, не true - не подключено
	 */
	@SuppressWarnings("SameParameterValue")
	public static void setAppAttached(boolean isAttached) {
		// Passing false silences all the Log methods of this class. It does not stop the worker
		// thread or any queued task.
		appAttached = isAttached;
	}

	/**
	 * Метод установки режима работы эмулятора Карты
	 *
	 * @param cardMode Режим работы эмулятора
	 *                 <br><br>
	 *                 #see{@link CardMode}
	 */
	public static void setCardMode(CardMode cardMode) {
		// Формирование задачи и помещение ее в очередь рабочих потоков
		new CardModeChangeTask(cardMode).enqueue();
	}

	/**
	 * Метод установки непрерывной передачи уровня сигнала считывателем
	 *
	 * @param continuousRssi Признак непрерывной передачи уровня сигнала
	 */
	public static void setContinuousRssi(boolean continuousRssi) {
		// This goes through the worker queue, like the other reader-side settings, and is not
		// applied directly.
		new SetReaderFlagTask(continuousRssi).enqueue();
	}

	/**
	 * Метод установки режима проверки доступа к группам считывателей
	 *
	 * @param isFastCheck Режим проверки доступа
	 *                    <br><br>
	 *                    true - быстрая проверка
	 */
	public static void setExpirationCheckStrategyFast(boolean isFastCheck) {
		// Changing the strategy also calls startExpirationCheck. The second argument is always
		// true from this entry point.
		ManagerRegistry.getManager(GroupManager.class).startExpirationCheck(isFastCheck, true);
	}

	/**
	 * Метод установки контекста приложения
	 * (устанавливается только один раз, если еще не задан)
	 *
	 * @param context Контекст приложения
	 */
	public static void setInstance(Context context) {
		// The first non-null context wins. Later calls and null arguments are ignored, so once set
		// the fallback context cannot be replaced.
		if (NFCServiceContext == null && context != null)
			NFCServiceContext = context;
	}

	/**
	 * Метод установки нового пин кода
	 *
	 * @param password    Текущий пин код
	 * @param newPassword Новый пин код
	 * @return 0 - успешно, 1 - не успешно
	 */
	public static int setNewPIN(byte[] password, byte[] newPassword) {
		// Maps the boolean result onto the public codes: true gives FAILURE_NO (0) and false gives
		// FAILURE_PIN_WRONG (1). No other code is ever returned.
		return DatabaseManager.checkAndChangePassword(password, newPassword) ? FAILURE_NO : FAILURE_PIN_WRONG;
	}

	/**
	 * Метод установки режима автоматической отправки ID пользователя на считыватель
	 *
	 * @param value Признак отправки ID пользователя автоматически на считыватель:
	 *              true - отправлять; false - не отправлять
	 */
	public static void setUserIdSendEnabled(boolean value) {
		CardController.getInstance().setUserIdSendEnabled(value);
	}

	/**
	 * Метод установки активной зоны по коэффициенту уровня сигнала
	 *
	 * @param zone Числовой коэффициент установки активной группы
	 */
	public static void setZoneRssiValue(byte zone) {
		// Формирование задачи и помещение ее в очередь рабочих потоков
		new GroupModeTask(zone).enqueue();
	}

	/**
	 * Метод завершения работы библиотеки
	 */
	public static void shutdown() {
		// Shutdown is only queued here. appAttached is left unchanged, so Log keeps printing until
		// setAppAttached(false) is called.
		new ShutdownTask().enqueue();
	}

	/**
	 * Метод включения режима advertisement в BLE
	 */
	public static void startAdvertise() {
		BleAdapterController.getInstance().startAdvertising();
	}

	/**
	 * Метод отключения режима advertisement в BLE
	 */
	public static void stopAdvertise() {
		BleAdapterController.getInstance().stopAdvertising();
	}

	/**
	 * Метод переключения состояния advertising по условию активности групп
	 */
	public static void switchAdvertiseByActiveGroupCondition() {
		// A static call, so it does not depend on the logicHandler field having been set by init.
		CardLogicHandler.updateAdvertising();
	}

	/*
	 * ============================================================================================
	 *                                          ТИПЫ
	 * ============================================================================================
	 */

	/**
	 * Типы состояния инициализации библиотеки
	 */
	public enum LibraryInitState {
		/**
		 * Declaration order fixes the ordinals DOWN=0, INIT=1, READY=2, ERROR=3. Any code that
		 * stores or compares ordinals depends on this order.
		 */
		DOWN,
		INIT,
		READY,
		ERROR
	}
}
