package com.zenravel.libesmartvirtualcard.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO таблицы CardProfile
 */
public class CardProfileRelDao extends AbstractDao<CardProfileRel, Long> {

	/**
	 * Имя таблицы
	 */
	public static final String TABLENAME = "CardProfile";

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
	public CardProfileRelDao(DaoConfig config, DaoSession session) {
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
		// Column order here must match bind indexes 1..5 and cursor offsets 0..4 below.
		// AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
		db.execSQL("CREATE TABLE " + constraint + "\"CardProfile\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"Name\" TEXT," + // 1: name
				"\"Key\" BLOB," + // 2: key
				"\"Data\" BLOB," + // 3: data
				"\"BlockNumber\" INTEGER NOT NULL );"); // 4: blockNumber
	}

	/**
	 * Метод привязки значений к свойствам объекта сущности
	 *
	 * @param stmt   Подготовленная привязка
	 * @param entity Сущность
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, CardProfileRel entity) {
		// Clearing first keeps a value from a previous entity from staying bound when the
		// statement is reused. Unbound parameters are SQL NULL, so null fields end up NULL.
		stmt.clearBindings();

		// A null id leaves parameter 1 NULL, so SQLite assigns the next id on insert.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		byte[] key = entity.getKey();
		if (key != null) {
			stmt.bindBlob(3, key);
		}

		byte[] data = entity.getData();
		if (data != null) {
			stmt.bindBlob(4, data);
		}
		// Always bound, because the column is NOT NULL and the value comes from a plain number
		// getter.
		stmt.bindLong(5, entity.getBlockNumber());
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, CardProfileRel entity) {
		// Same index mapping as the SQLiteStatement version; the two bindings must be changed
		// together.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		byte[] key = entity.getKey();
		if (key != null) {
			stmt.bindBlob(3, key);
		}

		byte[] data = entity.getData();
		if (data != null) {
			stmt.bindBlob(4, data);
		}
		stmt.bindLong(5, entity.getBlockNumber());
	}

	/**
	 * Метод получения ключа
	 *
	 * @param entity Сущность
	 * @return Ключ
	 */
	@Override
	public Long getKey(CardProfileRel entity) {
		// A null entity yields a null key here, whereas hasKey below dereferences the entity and
		// needs it non-null.
		return entity != null ? entity.getId() : null;
	}

	/**
	 * Метод определения наличия ключа
	 *
	 * @param entity Сущность
	 * @return Факт наличия ключа
	 */
	@Override
	public boolean hasKey(CardProfileRel entity) {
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
	public CardProfileRel readEntity(Cursor cursor, int offset) {
		// Offset plus n follows the property ordinals. BlockNumber is read without a null check
		// because its column is NOT NULL.
		return new CardProfileRel(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
				cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2),
				cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3),
				cursor.getInt(offset + 4));
	}

	/**
	 * Метод заполнения существующей сущности из курсора
	 *
	 * @param cursor Курсор на записи БД
	 * @param entity Сущность
	 * @param offset Смещение
	 */
	@Override
	public void readEntity(Cursor cursor, CardProfileRel entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
		entity.setData(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
		entity.setBlockNumber(cursor.getInt(offset + 4));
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
	protected final Long updateKeyAfterInsert(CardProfileRel entity, long rowId) {
		// Writes the SQLite row id back, so the entity holds its new key as soon as the insert
		// returns.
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
		 * Наименование
		 */
		@SuppressWarnings("ConstantConditions")
		public final static Property Name = new Property(1, String.class, "name", false, "Name");
		/**
		 * Секретный ключ
		 */
		public final static Property Key = new Property(2, byte[].class, "key", false, "Key");
		/**
		 * Данные
		 */
		public final static Property Data = new Property(3, byte[].class, "data", false, "Data");
		/**
		 * Позиция блока в последовательности
		 */
		@SuppressWarnings("ConstantConditions")
		public final static Property BlockNumber = new Property(4, int.class, "blockNumber", false, "BlockNumber");
	}
}
