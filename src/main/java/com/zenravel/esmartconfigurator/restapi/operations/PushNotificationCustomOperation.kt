/*
 * Sends a custom push message to the devices behind a set of locally stored cards. subscribeActual
 * looks up the cards by id and collects their activation ids. It posts these, with the message and
 * the confirm flag, as a PushNotificationCustomRequest through the ECRestServiceDescription
 * service, and passes subscription and errors on to the observer.
 */
package com.zenravel.esmartconfigurator.restapi.operations

import app.error.CardException
import app.error.net.ServiceCallSubscriber
import app.error.net.ServiceRegistry
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription
import com.zenravel.esmartconfigurator.restapi.request.PushNotificationCustomRequest

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable

import retrofit2.Response

/**
 * cardIds are ids of local card rows; confirm is passed unchanged into the request.
 */
class PushNotificationCustomOperation(
  private val cardIds: Array<Long>,
  private val message: String,
  private val confirm: Boolean
) : ConnectableObservable<OperationResult>(),
  ProgressOperationWithResult {

  override fun getAutoRemove(): Boolean = false

  override fun getProgressMessage(): String? = null

  override fun connect(connection: Consumer<in Disposable>) {}

  override fun asObservable(): ConnectableObservable<out OperationResult> {
    return this
  }

  override fun subscribeActual(observer: Observer<in OperationResult>?) {
    val actIds: ArrayList<String> = ArrayList()
    // The lookup runs synchronously on the subscribing thread. Ids with no stored card add
    // nothing, and each card that is found must have a non-null activationId.
    EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance()).cardDao()
      .getCardsByIds(cardIds).forEach {
        actIds.add(it.activationId!!)
      }
    ServiceRegistry.requireService(ECRestServiceDescription::class.java)!!
      .getPushNotificationCustomRequestProto(
        PushNotificationCustomRequest(actIds.toTypedArray(), message, confirm)
      ).subscribe(
        object : ServiceCallSubscriber<Response<Void>>(ECRestServiceDescription::class.java) {
          public override fun onSubscribe(disposable: Disposable) { observer!!.onSubscribe(disposable) }
          // One OperationResult is emitted for each response, without reading its body or status.
          public override fun onNext(t: Response<Void>) {
            observer!!.onNext(OperationResult())
          }

          override fun onEmitError(throwable: CardException) {
            observer!!.onError(throwable)
          }

          override fun onComplete() {}
        }
      )
  }

}
