/*
 * Refreshes cards and then clients from the server, and afterwards reports whether the logged-in
 * user can operate. On subscribe, the two sub-operations run one after the other. Their own
 * results are discarded. Only after both complete does the code query the push-receivers content
 * provider for the authorized login id. It then emits exactly one CardsAndClientsOperationResult,
 * followed by completion. An error from either sub-operation goes to the observer, and the query
 * is skipped.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

import android.content.ContentResolver;
import android.database.Cursor;

import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.ConfiguratorContentProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

final public class CardsAndClientsOperation extends ConnectableObservable<OperationResult> implements ProgressOperationWithResult {

	/**
	 * Passed unchanged to both sub-operations, which use it to decide whether to send their stored
	 * ETag.
	 */
	final private boolean withEtag;
	
	public CardsAndClientsOperation(boolean withEtag) {
		this.withEtag = withEtag;
	}

	@Override
	public ConnectableObservable<? extends OperationResult> asObservable() {
		return this;
	}

	@Override
	public void connect(Consumer<? super Disposable> connection) {
	}

	@Override
	protected void subscribeActual(Observer<? super OperationResult> observer) {
		try {
			final CardsAllOperation cardsAllOperation = new CardsAllOperation(withEtag);
			final CardsClientsOperation cardsClientsOperation = new CardsClientsOperation(withEtag);
			// concatWith subscribes to the clients operation only after the cards operation
			// completes, so the order is fixed and the clients fetch never starts if cards fail.
			cardsAllOperation.concatWith(cardsClientsOperation).subscribe(new Observer<OperationResult>() {

				// Intermediate results are ignored; the only value this operation emits is built
				// in onComplete.
				@Override
				public void onNext(OperationResult t) {
				}

				@Override
				public void onError(Throwable e) {
					observer.onError(e);
				}

				@Override
				public void onComplete() {
					final ContentResolver contentResolver = EsmartConfigurator.getInstance().getContentResolver();
					// The login id is formatted with Locale.US so the selection argument uses
					// ASCII digits whatever the device locale.
					Cursor cursor = contentResolver.query(ConfiguratorContentProvider.PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI, null, null, new String[]{
							String.format(java.util.Locale.US, "%d", Environment.getEnvironment().getAuthorizedLoginId())}, null);
					try {
						if(cursor!=null && cursor.moveToFirst()){
							// Reads column 1 of the first row: a value of 3 gives canOperate true,
							// and 0 gives false.
							observer.onNext(new CardsAndClientsOperationResult(cursor.getInt(1) > 0)); 
						}else{
							// A null cursor or an empty result also means the user cannot operate.
							observer.onNext(new CardsAndClientsOperationResult(false));
						}							
					} finally {
						// The cursor is closed even if reading column 1 throws.
						if(cursor != null){
							cursor.close();
						}
					}
					observer.onComplete();
				}

				@Override
				public void onSubscribe(Disposable d) {
					observer.onSubscribe(d);
				}
				
			});
		} catch (Exception e) {
		}
	}

	private boolean autoRemove;
	
	@Override
	public boolean getAutoRemove() {
		return autoRemove;
	}
	
	@Override
	public String getProgressMessage() {
		return ProgressOperationWithResult.DefaultImpls.getProgressMessage(this);
	}
	
	/**
	 * Carries the operate flag to subscribers; equality and hashing depend only on that flag.
	 */
	public static final class CardsAndClientsOperationResult extends OperationResult {
		private final boolean canOperate;

		public CardsAndClientsOperationResult(boolean canOperate) {
			this.canOperate = canOperate;
		}

		public final boolean getCanOperate() {
			return canOperate;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof CardsAndClientsOperationResult)) return false;

			CardsAndClientsOperationResult that = (CardsAndClientsOperationResult) o;

			return canOperate == that.canOperate;

		}

		@Override
		public int hashCode() {
			// Maps true to 1 and false to 0, which keeps hashCode consistent with equals.
			return (canOperate ? 1 : 0);
		}

		@Override
		public String toString() {
			return "CardsAndClientsOperationResult(canOperate=" + canOperate + ")";
		}
	}
}
