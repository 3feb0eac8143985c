/*
 * Writes a reader through ReaderDataManager. The data comes either from a Reader object or from
 * separate fields such as identifier, type, name, config id, firmware, serial number and article
 * bytes. The stored reader is then broadcast under ACTION_SAVE_READER as the "Reader" extra, or
 * the failure is broadcast as the error.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import android.content.Intent;

import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager;
import com.zenravel.esmartconfigurator.controller.dataManagers.ReaderDataManager;
import com.zenravel.esmartconfigurator.model.ReaderType;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;

public class SaveReader extends AbstractTask implements StateInformer {

    private Reader reader;
    private String identifier;
    private ReaderType type;
    private String name;
    private String configId;
    private String firmwareVerison;
    private String serialNumber;
    private byte[] article;
    private SaveReaderException error;

    public static class SaveReaderException extends RuntimeException {
        SaveReaderException(Throwable t) {
            super(t);
        }
    }
    /**
     * Leaves reader null, so saveReader works from the separate fields.
     */
    public SaveReader(String identifier, ReaderType type, String name, String configId, String firmwareVerison, String serialNumber, byte[] article) {
        this.reader = null;
        this.identifier = identifier;
        this.type = type;
        this.name = name;
        this.configId = configId;
        this.firmwareVerison = firmwareVerison;
        this.serialNumber = serialNumber;
        this.article = article;
    }
    /**
     * Leaves every other field null, including identifier, so the reload in exec never runs for
     * this form.
     */
    public SaveReader(Reader reader) {
        this.reader = reader;
    }
    @Override
    protected void exec() {
        try {
            // The returned reader replaces the field, and that replacement is what fillResultData
            // sends.
            reader = DataManager.getManager(ReaderDataManager.class).saveReader(reader, name, identifier, type, configId, firmwareVerison, serialNumber, article);
            // A new row's id is known only once stored: reload it, so a later rename updates that row.
            if (reader.getId() == null && identifier != null) reader = DataManager.getManager(ReaderDataManager.class).loadReader(identifier);
        } catch (Exception e) {
            // Any failure, including one from the reload, is stored as the error; reader keeps
            // whatever value it had last.
            this.error = new SaveReaderException(e);
        }
    }

    @Override
    public void fillResultData(Intent i) {
        i.putExtra("Reader", reader);
    }

    @Override
    public String getAction() {
        return IntentActions.ACTION_SAVE_READER;
    }

    @Override
    public SaveReaderException getError() {
        return error;
    }
}
