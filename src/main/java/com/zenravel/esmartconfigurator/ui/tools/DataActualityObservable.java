/*
 * Emits one Boolean for a data type and the current login. It is false when no DataState row
 * exists or the row's actuality time is older than the logged-in admin's last update time, and
 * true otherwise.
 */
package com.zenravel.esmartconfigurator.ui.tools;

import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState;

import io.reactivex.Observable;
import io.reactivex.Observer;

class DataActualityObservable extends Observable<Boolean> {

    final String dataType;

    DataActualityObservable(String dataType) {
        this.dataType = dataType;
    }

    @Override
    protected void subscribeActual(Observer<? super Boolean> observer) {
        // This is a blocking database read on the subscribing thread, which ActualityChecker sets
        // to io. For example, actuality 100 against last update 120 gives false, while equal
        // values give true.
        DataState dataState = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).dataStateDao().getDataState(dataType, Environment.getEnvironment().getAuthorizedLoginId().longValue());
        if (dataState == null || dataState.getDateTimeActuality() < Environment.getEnvironment().getLoggedInAdmin().getLastUpdateTime()) {
            observer.onNext(false);
        } else {
            observer.onNext(true);
        }

    }
}
