package com.zenravel.libesmartvirtualcard.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO таблицы GroupActivations
 */
public class GroupActivationsDao extends AbstractDao<GroupActivation, Long> {

	/**
	 * Имя таблицы
	 */
	public static final String TABLENAME = "GroupActivations";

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
	public GroupActivationsDao(DaoConfig config, DaoSession session) {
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
		// A plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
		// deleted last row. Column order must match bind indexes 1..4 and cursor offsets 0..3.
		db.execSQL("CREATE TABLE " + constraint + "\"GroupActivations\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"GROUP_ID\" TEXT," + // 1: groupId
				"\"ACTIVATION_ID\" TEXT," + // 2: activationId
				"\"ACTIVATION_TIME_STAMP\" INTEGER);"); // 3: activationTimeStamp
	}

	/**
	 * Метод привязки значений к свойствам объекта сущности
	 *
	 * @param stmt   Подготовленная привязка
	 * @param entity Сущность
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, GroupActivation entity) {
		// Every column except the key is nullable, and each null field is left unbound and stored
		// as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String groupId = entity.getGroupId();
		if (groupId != null) {
			stmt.bindString(2, groupId);
		}

		String activationId = entity.getActivationId();
		if (activationId != null) {
			stmt.bindString(3, activationId);
		}

		// The timestamp is a boxed Long. A null value is stored as NULL, not as 0.
		Long activationTimeStamp = entity.getActivationTimeStamp();
		if (activationTimeStamp != null) {
			stmt.bindLong(4, activationTimeStamp);
		}
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, GroupActivation entity) {
		// Mirrors the SQLiteStatement version; the two bindings must be changed together.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String groupId = entity.getGroupId();
		if (groupId != null) {
			stmt.bindString(2, groupId);
		}

		String activationId = entity.getActivationId();
		if (activationId != null) {
			stmt.bindString(3, activationId);
		}

		Long activationTimeStamp = entity.getActivationTimeStamp();
		if (activationTimeStamp != null) {
			stmt.bindLong(4, activationTimeStamp);
		}
	}

	/**
	 * Метод получения ключа
	 *
	 * @param entity Сущность
	 * @return Ключ
	 */
	@Override
	public Long getKey(GroupActivation entity) {
		// A null entity yields a null key here, whereas hasKey below needs a non-null entity.
		return entity != null ? entity.getId() : null;
	}

	/**
	 * Метод определения наличия ключа
	 *
	 * @param entity Сущность
	 * @return Факт наличия ключа
	 */
	@Override
	public boolean hasKey(GroupActivation entity) {
		return entity.getId() != null;
	}

	/**
	 * Метод получения сущности из курсора
	 *
	 * @param cursor Курсор на записи БД
	 * @param offset Смещение
	 * @return Сущность
	 */
	@Override
	public GroupActivation readEntity(Cursor cursor, int offset) {
		// Every column is read behind a null check, so a NULL timestamp comes back as null rather
		// than as whatever getLong returns for NULL.
		return new GroupActivation(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
	}

	/**
	 * Метод заполнения существующей сущности из курсора
	 *
	 * @param cursor Курсор на записи БД
	 * @param entity Сущность
	 * @param offset Смещение
	 */
	@Override
	public void readEntity(Cursor cursor, GroupActivation entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setActivationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setActivationTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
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
	 * @return Ключ
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * Метод обновления первичного ключа сущности
	 *
	 * @param entity Объект сущности
	 * @param rowId  Идентификатор свойств
	 * @return Идентификатор свойств
	 */
	@Override
	protected final Long updateKeyAfterInsert(GroupActivation entity, long rowId) {
		// Copies the SQLite row id into the entity so it carries its key after insert.
		entity.setId(rowId);
		return rowId;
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
		 * Идентификатор
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Идентификатор группы
		 */
		public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
		/**
		 * Идентификатор активации
		 */
		public final static Property ActivationId = new Property(2, String.class, "activationId", false, "ACTIVATION_ID");
		/**
		 * Время собственно активации
		 */
		public final static Property ActivationTimeStamp = new Property(3, Long.class, "activationTimeStamp", false, "ACTIVATION_TIME_STAMP");
	}
}
