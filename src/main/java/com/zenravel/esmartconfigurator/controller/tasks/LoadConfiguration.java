/*
 * Reads one Configuration row by its key from the settings database. The result is broadcast under
 * ACTION_LOAD_CONFIGURATION as the "Configuration" extra, or the failure as the error.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import android.content.Intent;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.IntentActions;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;

public class LoadConfiguration extends AbstractTask implements StateInformer {

    private Long key;
    private Configuration configuration;
    private LoadConfigurationException error;

    public static class LoadConfigurationException extends RuntimeException {
        LoadConfigurationException(Exception e) {
            super(e);
        }
    }

    public LoadConfiguration(Long key) {
        this.key = key;
    }
    @Override
    protected void exec() {
        try {
            EsmartConfiguratorDatabase db = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance());
            // Any exception is kept as the task's error rather than thrown, so afterExec reports
            // ERROR and configuration stays null.
            configuration = db.configurationDao().getConfigurationById(key);
        } catch (Exception e) {
            this.error = new LoadConfigurationException(e);
        }
    }

    @Override
    public void fillResultData(Intent i) {
        // Called only when getError() is null, so this extra is present only in the DONE
        // broadcast.
        i.putExtra("Configuration", configuration);
    }

    @Override
    public String getAction() {
        return IntentActions.ACTION_LOAD_CONFIGURATION;
    }

    @Override
    public LoadConfigurationException getError() {
        return error;
    }
}
