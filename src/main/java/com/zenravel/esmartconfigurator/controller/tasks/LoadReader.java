/*
 * Loads one Reader through ReaderDataManager, looking it up either by row id or by identifier
 * string. The outcome is broadcast under ACTION_LOAD_READER as the "Reader" extra, or as an error
 * if the lookup throws.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import android.content.Intent;

import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager;
import com.zenravel.esmartconfigurator.controller.dataManagers.ReaderDataManager;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Reader;

public class LoadReader extends AbstractTask implements StateInformer {

    private Long _id;
    private String identifier;
    private Reader reader;
    private LoadReaderException error;

    public static class LoadReaderException extends RuntimeException {
        LoadReaderException(Exception e) {
            super(e);
        }
    }

    /**
     * Each constructor sets one key and nulls the other, and exec picks the lookup by which one is
     * set.
     */
    public LoadReader(Long id) {
        this._id = id;
        identifier = null;
    }
    public LoadReader(String identifier) {
        this.identifier = identifier;
        _id = null;
    }


    @Override
    public void exec() {
        try {
            // A non-null id wins; only when the id is null is the identifier used.
            reader = _id != null ? DataManager.getManager(ReaderDataManager.class).loadReader(_id) : DataManager.getManager(ReaderDataManager.class).loadReader(identifier);
        } catch (Exception e) {
            // Wrapping the failure makes afterExec send ERROR instead of DONE.
            error = new LoadReaderException(e);
        }
    }

    @Override
    public void fillResultData(Intent i) {
        i.putExtra("Reader", reader);
    }

    @Override
    public String getAction() {
        return IntentActions.ACTION_LOAD_READER;
    }

    @Override
    public LoadReaderException getError() {
        return error;
    }
}
