/*
 * Builds the raw SQL behind configuration list screens, turns a parsed BER-TLV set into a
 * Configuration entity, checks a Configuration against stored rows for duplicates, and inserts or
 * updates it. Every method reaches the database through the singleton obtained from the
 * application instance. configurationFromTlvs produces an entity that control can check and
 * saveConfiguration can store; control reports a problem by returning an exception object rather
 * than throwing it. The two adapter queries return a cursor of title, header, data and footer
 * rows, and the header and footer rows appear only when matching configurations exist.
 */
package com.zenravel.esmartconfigurator.controller.dataManagers;

import android.database.Cursor;

import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvs;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.controller.operations.LoadERCDOperation;
import com.zenravel.esmartconfigurator.model.ReaderType;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderSerieType;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;
import com.zenravel.esmartconfigurator.tools.Converters;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Configurations related Data Manager
 */
public class ConfigurationDataManager extends DataManager {

    /**
     * To translate the repository structure query results as a {@link Cursor} object
     * @param parameters {@link String} parameters
     * @return {@link Cursor} queried cursor
     */
    public Cursor adapterQuery(String[] parameters){

        // Stays null when the database is closed or no parameters are given, so callers must
        // handle a null cursor.
        Cursor readerTypes;

        // parameters[0] is the article as a hex string; each later entry is a decimal protocol
        // version that adds one header, data and footer block to the union.
        if (EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).isOpen() && parameters != null) {
            // the query
            StringBuilder query = new StringBuilder();
            // the query parameter list, the first entry is the title value
            Object[] queryParam = new Object[1 + 10 * (parameters.length - 1)];
            // The title row binds the raw hex string, while the blocks below bind the bytes
            // decoded from that same string.
            queryParam[0] = parameters[0];
            // query formation
            query.append("Select 'TITLE', ?,  NULL\n");
            // This separator joins the title row to the first protocol block, so it is needed even
            // when only one protocol follows.
            query.append("Union All \n");
            // Each iteration adds three selects with ten placeholders in total, four in the header
            // select, two in the data select and four in the footer select. That is why the
            // parameter array holds 1 + 10 * (parameters.length - 1) entries.
            for (int i = 1; i < parameters.length; i++) {
                // A protocol entry that is not a decimal integer makes parseInt throw
                // NumberFormatException before any query runs.
                int protocol = Integer.parseInt(parameters[i], 10);
                // The header row appears only if the ConfigurationTypes row for this protocol and
                // type exists and at least one stored configuration shares both the protocol and
                // the article.
                query.append(String.format(Locale.getDefault(),
                        "Select T.TYPE, T.TITLE, NULL From ConfigurationTypes as T " +
                                "Where T.PROTOCOL_VERSION = ? And T.TYPE = ? And (Select count(*) From %s " +
                                "Where %s = ? And %s = ?) > 0 \n",
                        "Configurations",
                        "PROTOCOL_VERSION",
                        "ARTICLE"));
                query.append("Union All \n");
                // The data rows return _id, name and config id for every configuration of this
                // protocol and article.
                query.append(String.format(Locale.getDefault(),
                        "Select C.%s, C.%s, C.%s " +
                                "From Configurations as C Where C.%s = ? And C.%s = ? \n",
                        "_id",
                        "CONFIG_NAME",
                        "CONFIG_ID",
                        "PROTOCOL_VERSION",
                        "ARTICLE"));
                query.append("Union All \n");
                // The footer select uses the same existence test as the header, so a protocol with
                // no matching configuration contributes no rows at all.
                query.append(String.format(Locale.getDefault(),
                        "Select T.TYPE, T.TITLE, NULL From ConfigurationTypes as T " +
                                "Where T.PROTOCOL_VERSION = ? And T.TYPE = ? And (Select count(*) From %s " +
                                "Where %s = ? And %s = ?) > 0\n",
                        "Configurations",
                        "PROTOCOL_VERSION",
                        "ARTICLE"));
                // fill parameter list
                Object[] parameterSet = {
                        protocol, "HEADER",
                        protocol, Converters.hexStringToByteArray(parameters[0]),
                        protocol, Converters.hexStringToByteArray(parameters[0]),
                        protocol, "FOOTER",
                        protocol, Converters.hexStringToByteArray(parameters[0])
                };
                // For example, with three parameters the array has 21 slots: the first protocol
                // fills indexes 1 to 10 and the second fills 11 to 20.
                System.arraycopy(parameterSet, 0, queryParam, 1 + 10 * (i - 1), 10);
                // append "union all" after previous type select
                if (i < parameters.length - 1) {
                    // Only blocks that have a following block get a separator, so the statement
                    // never ends with a dangling Union All.
                    query.append("Union All ");
                }
            }

            // convert to string
            String querying = query.toString();
            // query processing
            readerTypes = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).query(querying,
                    queryParam);
        } else readerTypes = null;

        return readerTypes;
    }

    /**
     * To translate {@link TlvSet} to {@link Configuration}
     * @param tlvSet {@link TlvSet} to be translated
     * @return {@link Configuration} related {@link TlvSet} of configuration
     */
    public Configuration configurationFromTlvs(BerTlvs tlvSet) {
        // The TLVs looked up here without a null check, with tags -62, 83, 88, 89, 94 and 86, are
        // expected to be present. find returns null for a missing tag, so the chained call would
        // throw.
        String name = tlvSet.find(new BerTag(-62)).getTextValue();
        // The creation time is the moment of parsing, not a value carried in the TLVs.
        long created = Calendar.getInstance().getTimeInMillis();
        BerTlv tlvValue = tlvSet.find(new BerTag(-63));
        // An absent or empty value, or one made of exactly seven zero bytes, gives a null config
        // id; anything else is stored as a hex string.
        String configId = (tlvValue != null
                && tlvValue.getBytesValue().length > 0
                && !Arrays.equals(tlvValue.getBytesValue(), new byte[]{0, 0, 0, 0, 0, 0, 0}))
                ? Converters.byteArrayToHexString(tlvValue.getBytesValue())
                : null;
        int protocolVersion = tlvSet.find(new BerTag(83)).getIntValue();
        int type = tlvSet.find(new BerTag(88)).getIntValue();
        int crc32Length = tlvSet.find(new BerTag(89)).getIntValue();
        // When the length value is positive, the first four bytes of tag 85 are read as a
        // big-endian int. Otherwise crc32 keeps the length value itself, such as 0.
        int crc32 = (crc32Length > 0) ? ByteBuffer.wrap(tlvSet.find(new BerTag(85)).getBytesValue()).getInt() : crc32Length;
        byte[] article = new byte[]{};
        byte[] firmware = new byte[]{};

        // Zero is the default sub type, and control rejects it later as an invalid device type.
        int deviceType = 0;
        // From protocol version 2 onward, the article and firmware come from TLVs and the sub type
        // is derived from the article. Older versions work the other way round.
        if (protocolVersion >= 2) {
            tlvValue = tlvSet.find(new BerTag(-61));
            firmware = tlvValue != null ? tlvValue.getBytesValue() : firmware;
            tlvValue = tlvSet.find(new BerTag(-56));
            if (tlvValue != null) {
                article = tlvValue.getBytesValue();
                ReaderDefinition definition = ReaderDefinitionUtils.readerDefinitionFromArticle(article);
                // An article that matches no reader definition stops the parse with an exception
                // carrying the readable article text.
                if (definition == null) {
                    throw new LoadERCDOperation.LoadErcdException(R.string.ConfigError_deviceSKU,
                            ReaderType.getReadableArticle(article),
                            false);
                } else deviceType = (definition.getReaderSerie() == ReaderSerieType.USB)
                        ? ReaderType.getDeviceSubTypeByReaderType(ReaderType.getReaderTypeByArticle(article))
                        : definition.getReaderSerie().getValue();
            }
        } else {
            // Before version 2, no firmware is read and the article is rebuilt from the sub type
            // stored under tag -64.
            tlvValue = tlvSet.find(new BerTag(-64));
            if (tlvValue != null) {
                deviceType = tlvValue.getIntValue();
                article = ReaderType.getArticle(ReaderType.getReaderTypeByDeviceSubType(deviceType));
            }
        }
        byte[] lastProvisionDeviceID = tlvSet.find(new BerTag(94)).getBytesValue();
        byte[] data = tlvSet.find(new BerTag(86)).getBytesValue();

        // The null id lets saveConfiguration treat this entity as new and insert it.
        return new Configuration(null,
                name, null, article,
                created, configId,
                protocolVersion, type,
                crc32, deviceType,
                lastProvisionDeviceID,
                data, null, null, 0L,
                firmware);
    }

    /**
     * To control if the given configuration exists in database
     * @param configuration {@link Configuration} to be controlled
     * @return {@link LoadERCDOperation.LoadErcdException}
     */
    public LoadERCDOperation.LoadErcdException control(Configuration configuration) {

        // Null means no conflict. Otherwise it holds the first problem found, with the
        // configuration attached.
        LoadERCDOperation.LoadErcdException error = null;
        // if deviceType isn't default
        if (configuration.getDeviceSubType() > 0) {
            // search for configurations with equal name and checksum and with equal article or deviceType
            StringBuilder query = new StringBuilder(String.format(Locale.getDefault(),
                    "SELECT %s, %s, %s FROM %s WHERE",
                    "_id",
                    "CONFIG_NAME",
                    "CRC32",
                    "Configurations"));
            // The query finds rows with equal config id when one is given, else with equal name
            // and CRC, and in both cases with equal article or device sub type.
            boolean hasConfigId = configuration.getConfigId() != null;
            // A known config id alone identifies a duplicate; without one, the name and CRC
            // together do.
            if (hasConfigId) {
                query.append(String.format(Locale.getDefault(),
                        " (%s = ?)",
                        "CONFIG_ID"));
            } else {
                query.append(String.format(Locale.getDefault(),
                        " (%s = ?",
                        "CONFIG_NAME"))
                        .append(String.format(Locale.getDefault(),
                                " AND %s = ?)",
                                "CRC32"));
            }
            // In both cases the row must also share either the article or the device sub type.
            query.append(String.format(Locale.getDefault(),
                            " AND (%s = ?",
                            "ARTICLE"))
                    .append(String.format(Locale.getDefault(),
                            " OR %s = ?)",
                            "DEVICE_SUB_TYPE"));
            // The order must follow the placeholders: config id, or name and CRC, then article,
            // device sub type.
            Object[] queryParams = hasConfigId
                    ? new Object[]{
                    configuration.getConfigId(),
                    configuration.getArticle(),
                    configuration.getDeviceSubType()
            }
                    : new Object[]{
                    configuration.getConfigName(),
                    configuration.getCrc32(),
                    configuration.getArticle(),
                    configuration.getDeviceSubType()
            };
            // The cursor is closed by try-with-resources, and any query or read failure is wrapped
            // as the returned error.
            try (Cursor configs = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).query(
                    query.toString(),
                    queryParams)) {
                // The loop stops at the first row that produces an error or when the rows run out,
                // so an empty result leaves error null.
                do {
                    if (!configs.moveToNext()) {
                        break;
                    }
                    // Any matching row already counts as a config id conflict, so the row's
                    // columns are not read.
                    if (hasConfigId) {
                        error = new LoadERCDOperation.LoadErcdException(R.string.ConfigExist_configId,
                                configuration.getConfigId(),
                                true);
                    } else {
                        // Column 1 is CONFIG_NAME and column 2 is CRC32, following the select list
                        // built above.
                        String name = configs.getString(1);
                        Long crc32 = configs.getLong(2);
                        // compare crc for all existing config with new config
                        if (crc32.equals(configuration.getCrc32())) {
                            error = new LoadERCDOperation.LoadErcdException(R.string.ConfigExist_crc32, true);
                        } else if (name != null && name.equals(configuration.getConfigName()))
                            error = new LoadERCDOperation.LoadErcdException(R.string.ConfigExist_name,
                                    configuration.getConfigName(),
                                    true);
                    }
                } while (error == null);
            } catch (Exception e) {
                error = new LoadERCDOperation.LoadErcdException(e);
            }
            // if an error was found, the configuration is attached to it
            if (error != null) {
                // The caller receives the offending configuration inside the error, whether it is
                // a duplicate or a wrapped exception.
                error.setConfiguration(configuration);
            }
        } else error = new LoadERCDOperation.LoadErcdException(R.string.ConfigError_deviceType, false);

        return error;
    }

    /**
     * To save configuration
     * @param configuration {@link Configuration} to be saved
     */
    public void saveConfiguration(Configuration configuration) {
        // A null or zero id marks an unsaved entity, which is inserted; any other id updates the
        // existing row.
        if (configuration.getId() == null || configuration.getId() == 0) {
            EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).configurationDao().insert(configuration);
        } else {
            EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).configurationDao().update(configuration);
        }
    }

    /**
     * To get targeted query result list
     * @param parameters {@link String} list of parameters
     * @return {@link Cursor} queried cursor
     */
    public Cursor targetedAdapterQuery(String[] parameters) {
        // All three selects filter on the same config id, so the header and footer rows appear
        // only when at least one configuration has that id.
        String query = String.format(Locale.getDefault(),
                "Select \"HEADER\" as ID_COL, \"%s\" as TITLE, NULL as SUB_TITLE " +
                        "Where (Select count(*) From %s as C Where C.%s = ?) > 0 \n",
                "configIdSuitableConfigurationsHeader",
                "Configurations",
                "CONFIG_ID") +
                "Union All \n" +
                String.format(Locale.getDefault(),
                        "Select C._id, C.CONFIG_NAME, C.CONFIG_ID " +
                                "From %S as C Where C.%s = ? \n",
                        "Configurations",
                        "CONFIG_ID") +
                "Union All \n" +
                String.format(Locale.getDefault(),
                        "Select \"FOOTER\" as ID_COL, \"%s\" as TITLE, NULL as SUB_TITLE " +
                                "Where (Select count(*) From %s as C Where C.%s = ?) > 0\n",
                        "configIdSuitableConfigurationsFooter",
                        "Configurations",
                        "CONFIG_ID");
        // parameters[0] must be present and is bound as a string to all three placeholders.
        Object[] queryParameters = new String[]{
                parameters[0], parameters[0], parameters[0]};

        return EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).query(query, queryParameters);
    }
}
