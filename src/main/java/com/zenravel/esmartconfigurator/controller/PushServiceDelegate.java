/*
 * Singleton reached through Companion.getInstance, which on first creation registers a local
 * receiver for EXTERNAL_STORAGE_ACCESS_RESPONSE. registerForPush stores the login and subscribes
 * to a custom Observable whose subscribeActual only saves the subscriber in registerObserver. When
 * the receiver gets a result of 0, it calls registerForPush again with the stored login, so that
 * call needs a prior registerForPush to have set login.
 */
package com.zenravel.esmartconfigurator.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PushServiceDelegate {
    private Observer<? super Void> registerObserver;
    private String login;

    @NotNull
    private final BroadcastReceiver permissionsGrantReceiver =  new BroadcastReceiver() {
        public void onReceive(@NotNull Context context, @NotNull Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // A missing extra reads as -1 and is ignored; only 0 triggers re-registration.
            if (intent.getIntExtra("android.intent.extra.RETURN_RESULT", -1) == 0) {
                String currentLogin = login;
                if (currentLogin != null) {
                    registerForPush(currentLogin);
                } else {
                    // Throws kotlin's UninitializedPropertyAccessException when a grant arrives
                    // before any registerForPush call.
                    Intrinsics.throwUninitializedPropertyAccessException("login");
                }
            }
        }
    };

    /**
     * Each call replaces login and registerObserver; the Observer callbacks below take no action
     * beyond null checks.
     */
    public final void registerForPush(@NotNull String mLogin) {
        Intrinsics.checkNotNullParameter(mLogin, "mLogin");
        login = mLogin;
        (new Observable<Void>() {
            protected void subscribeActual(@NotNull Observer<? super Void> observer) {
                Intrinsics.checkNotNullParameter(observer, "observer");
                // subscribeActual emits nothing and does not call onSubscribe, so none of the
                // subscriber's callbacks run from this subscription itself.
                registerObserver = observer;
            }
        }).subscribe(new Observer<Void>() {
            public void onComplete() {
            }

            public void onError(@NotNull Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            public void onNext(@NotNull Void t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }

            public void onSubscribe(@NotNull Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
            }
        });
    }

    public static final Companion Companion = new Companion(null);
    private static PushServiceDelegate instance;

    public static final class Companion {
        public final PushServiceDelegate getInstance() {
            if (PushServiceDelegate.instance == null) {
                PushServiceDelegate.instance = new PushServiceDelegate();
                // Runs only when the instance is first created, so the receiver is registered
                // once; it needs the application instance to be set.
                LocalBroadcastManager.getInstance((Context)EsmartConfigurator.getInstance()).registerReceiver(PushServiceDelegate.instance.permissionsGrantReceiver, new IntentFilter(IntentActions.EXTERNAL_STORAGE_ACCESS_RESPONSE));
            }

            return PushServiceDelegate.instance;
        }

        private Companion() {
        }

        /**
         * Delegates to the private constructor; the static Companion field is built through this
         * overload with null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
