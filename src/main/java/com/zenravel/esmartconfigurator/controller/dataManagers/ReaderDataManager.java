package com.zenravel.esmartconfigurator.controller.dataManagers;

import android.content.Context;
import android.database.Cursor;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.ReaderType;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;
import com.zenravel.esmartconfigurator.tools.Converters;

import java.util.Locale;

/**
 * Readers related Data Manager
 */
public class ReaderDataManager extends DataManager {

    /**
     * To translate the repository structure query results as a {@link Cursor} object
     *
     * @param parameters {@link String} parameters
     * @return {@link Cursor} queried cursor
     */
    public Cursor adapterQuery(String[] parameters) {
        // readers adapter query data
        Cursor readers;

        // Returns null when the database is closed or parameters is null.
        if (EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).isOpen() && parameters != null) {
            String article = parameters[0];
            // Every select yields six columns so the UNION ALL rows line up. Readers with a null
            // ARTICLE are listed along with those matching the article.
            String query = "Select \"TITLE\", ?, " + " NULL, NULL, NULL, NULL\n" +
                    "Union All \n" +
                    String.format(Locale.getDefault(),
                            "Select \"HEADER\" as ID_COL, \"%s\" as TITLE, NULL as SUB_TITLE, NULL as ARTICLE, NULL as FIRMWARE, NULL as SERIAL "
                                    + "Where (Select count(*) From %s as R Where R.%s = ? Or R.%s is Null) > 0 \n",
                            "HeaderReaders",
                            "Readers",
                            "ARTICLE",
                            "ARTICLE") +
                    "Union All \n" +
                    String.format(Locale.getDefault(),
                            "Select R._id, R.NAME, R.CONFIG_ID, R.ARTICLE as ARTICLE, R.FIRMWARE_VERSION as FIRMWARE, R.SERIAL_NUMBER as SERIAL From %s as R "
                                    + "Where R.%s = ? Or R.%s is Null\n",
                            "Readers",
                            "ARTICLE",
                            "ARTICLE") +
                    "Union All \n" +
                    String.format(Locale.getDefault(),
                            "Select \"FOOTER\" as ID_COL, \"%s\" as TITLE, NULL as SUB_TITLE, NULL as ARTICLE, NULL as FIRMWARE, NULL as SERIAL "
                                    + "Where (Select count(*) From %s as R Where R.%s = ? Or R.%s is Null) > 0\n",
                            "FooterReaders",
                            "Readers", "ARTICLE",
                            "ARTICLE");
            // the first entry is the title value
            Object[] queryParam = new Object[]{
                    article,
                    Converters.hexStringToByteArray(article),
                    Converters.hexStringToByteArray(article),
                    Converters.hexStringToByteArray(article)
            };

            // The first parameter is the raw string for the title row. The other three are the
            // article decoded from hex for each placeholder.
            readers = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).query(query, queryParam);
        } else readers = null;

        return readers;
    }

    /**
     * To get the hint string to be representing for new readers
     * @param article {@link ReaderType} related article of the reader
     * @param firmware {@link String} formatted firmware string
     * @return {@link String} selected hint
     */
    public String getHint(Context context, byte[] article, String firmware) {
        String hint = "";
        // Without an article the placeholder is formatted with an empty hint.
        if (article != null)
            hint = ReaderType.getLongString(context, article, firmware);

        return String.format(Locale.getDefault(), context.getString(R.string.ReaderNamePlaceHolder), hint);
    }

    /**
     * To load reader with given id
     *
     * @param id {@link Reader} id of the returned {@link Reader}
     * @return {@link Reader} the loaded reader
     */
    public Reader loadReader(Long id) {
        // Unboxing throws NullPointerException for a null id.
        return EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).readerDao().loadReader(id.longValue());
    }

    /**
     * To load reader with given serial
     * @param serial {@link String} the serial
     * @return {@link Reader} the loaded reader
     */
    public Reader loadReader(String serial) {
        return EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).readerDao().loadReader(serial);
    }

    /**
     * To save reader with given parameters
     * @param reader {@link Reader} to be saved whether it is null a new {@link Reader} will be created
     * @param name {@link String} the name of the reader
     * @param config {@link String} the config id of the reader
     * @param selectedType {@link ReaderType} selected reader type
     * @param firmware read firmware version
     * @param serial read serial number
     * @param extra additional reader value
     * @param article article bytes of the reader
     * @return {@link Reader} created reader
     */
    public Reader saveReader(Reader reader, String name, String config, ReaderType selectedType, String firmware, String serial,
            String extra, byte[] article) {
        if (reader != null) {
            // For an existing reader every other argument is ignored. It is passed to update only
            // when its stored name differs from name.
            if (!reader.getName().equals(name))
                EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).readerDao().update(reader);
        } else {
            // A new reader gets a null id and device sub type 0 when no type is selected.
            reader = new Reader(null,
                    (selectedType == null) ? 0 : ReaderType.getDeviceSubTypeByReaderType(selectedType),
                    config,
                    name,
                    firmware,
                    serial,
                    extra,
                    article);
            EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).readerDao().insert(reader);
        }

        // Returns the given reader, or the newly inserted one.
        return reader;
    }
}
