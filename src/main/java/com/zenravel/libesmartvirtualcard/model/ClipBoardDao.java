package com.zenravel.libesmartvirtualcard.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO таблицы CLIP_BOARD
 */
public class ClipBoardDao extends AbstractDao<ClipBoard, Void> {

	/**
	 * Имя таблицы
	 */
	public static final String TABLENAME = "CLIP_BOARD";

	/*
	 * ============================================================================================
	 *                                         КОНСТРУКТОРЫ
	 * ============================================================================================
	 */

	/**
	 * Конструктор
	 *
	 * @param config  Конфигурация DAO
	 * @param session Сессия
	 */
	public ClipBoardDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Метод создания таблицы
	 *
	 * @param db          Данные БД
	 * @param ifNotExists Наличие доп.условия
	 */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// A single nullable blob column with no key and no constraint. Duplicate rows and NULL
		// rows are both accepted.
		db.execSQL("CREATE TABLE " + constraint + "\"CLIP_BOARD\" (" + //
				"\"DATA\" BLOB);"); // 0: content
	}

	/**
	 * Метод привязки значений к свойствам объекта сущности
	 *
	 * @param stmt   Подготовленная привязка
	 * @param entity Сущность
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, ClipBoard entity) {
		// Null content leaves parameter 1 unbound, which stores NULL.
		stmt.clearBindings();

		byte[] content = entity.getContent();
		if (content != null) {
			stmt.bindBlob(1, content);
		}
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, ClipBoard entity) {
		// Mirrors the SQLiteStatement version; both must bind the same single parameter.
		stmt.clearBindings();

		byte[] content = entity.getContent();
		if (content != null) {
			stmt.bindBlob(1, content);
		}
	}

	/**
	 * Метод получения ключа
	 *
	 * @param entity Сущность
	 * @return Ключ (всегда null)
	 */
	@Override
	public Void getKey(ClipBoard entity) {
		// The key type is Void because the table has no primary key, so there is never a key to
		// return.
		return null;
	}

	/**
	 * Метод определения наличия ключа
	 *
	 * @param entity Сущность
	 * @return Факт наличия ключа
	 */
	@Override
	public boolean hasKey(ClipBoard entity) {
		// Always false, so a row can never be matched back to an entity by key.
		return false;
	}

	/**
	 * Метод получения сущности из курсора
	 *
	 * @param cursor Курсор на записи БД
	 * @param offset Смещение
	 * @return Сущность
	 */
	@Override
	public ClipBoard readEntity(Cursor cursor, int offset) {
		// A NULL column gives null content, not an empty array.
		return new ClipBoard(cursor.isNull(offset + 0) ? null : cursor.getBlob(offset + 0)); // content
	}

	/**
	 * Метод заполнения существующей сущности из курсора
	 *
	 * @param cursor Курсор на записи БД
	 * @param entity Сущность
	 * @param offset Смещение
	 */
	@Override
	public void readEntity(Cursor cursor, ClipBoard entity, int offset) {
		entity.setContent(cursor.isNull(offset + 0) ? null : cursor.getBlob(offset + 0));
	}

	/**
	 * Сущности можно обновлять на месте
	 */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Метод получения ключа из курсора
	 *
	 * @param cursor Курсор на записи БД
	 * @param offset Смещение (сдвиг)
	 * @return Ключ (всегда null)
	 */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		return null;
	}

	/**
	 * Метод обновления первичного ключа сущности
	 *
	 * @param entity Объект сущности
	 * @param rowId  Идентификатор свойств
	 * @return Идентификатор свойств
	 */
	@Override
	protected final Void updateKeyAfterInsert(ClipBoard entity, long rowId) {
		// Первичного ключа у таблицы нет
		return null;
	}

	/*
	 * ============================================================================================
	 *                                         СВОЙСТВА
	 * ============================================================================================
	 */

	/**
	 * Свойства сущности
	 */
	@SuppressWarnings("unused")
	public static class Properties {
		/**
		 * Контент
		 */
		public final static Property Data = new Property(0, byte[].class, "Data", false, "DATA");
	}
}
