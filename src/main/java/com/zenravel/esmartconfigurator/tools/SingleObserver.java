package com.zenravel.esmartconfigurator.tools;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Класс специального обозревателя для подписки для ожидания изменения и однократного
 * получения значения результата.
 */
public class SingleObserver<T> implements Observer<T>
{
    private LiveData<T> liveData;

    @Override
    public final void onChanged(@Nullable T result)
    {
        EsmartConfigurator.Log(SingleObserver.this + "; singleObserver. call on changed; value=" + result);
        // Null values are ignored and the observer stays subscribed. After the first non-null
        // value it removes itself from the LiveData that observe() subscribed it to.
        if (result != null) {
            onChangedSingle(result);
            if (liveData != null) {
                Objects.requireNonNull(liveData).removeObserver(SingleObserver.this);
                EsmartConfigurator.Log("" + SingleObserver.this + "; singleObserver. hasObservers:" + (liveData == null ? null : liveData.hasObservers()));
            }
        }
    }

    /** Subscribes this observer to data for owner's lifetime and remembers data for the removal. */
    public final void observe(LifecycleOwner owner, LiveData<T> data)
    {
        liveData = data;
        data.observe(owner, this);
    }

    /** Переопределяется в наследниках для обработки полученного значения */
    public void onChangedSingle(@NotNull T result)
    {
        // Subclasses must override this, since the base throws NullPointerException.
        throw null;
    }
}
