/*
 * Downloads the card list for the logged-in login and mirrors it into the local card table. On
 * subscription, subscribeActual reads the authorized login id and, if asked, loads the stored
 * DataState for Card rows so its etag can be passed along. It then subscribes to the card request
 * of the registered ECRestServiceDescription service. Each response is saved card by card, stale
 * rows for the login are pruned, and the response's ETag header is stored as a new DataState.
 * Database writes sit between featOff and featOn, and every outcome goes to the subscribing
 * observer.
 */
package com.zenravel.esmartconfigurator.restapi.operations

import app.error.CardException
import app.error.net.ServiceCallSubscriber
import app.error.net.ServiceRegistry
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.model.room.notificator.entities.Card
import com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription
import com.zenravel.esmartconfigurator.restapi.response.CardsAllResponse
import com.zenravel.esmartconfigurator.tools.Converters

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable

import retrofit2.Response

import java.util.Calendar
import java.util.UUID

/**
 * withEtag decides whether the stored etag is sent; when it is false the request gets null.
 */
class CardsAllOperation(private val withEtag: Boolean) : ConnectableObservable<OperationResult>(),
  ProgressOperationWithResult {

  override fun getAutoRemove(): Boolean = false

  override fun getProgressMessage(): String? = null

  /**
   * No work starts here; the request is made in subscribeActual, once for each subscriber.
   */
  override fun connect(connection: Consumer<in Disposable>) {}

  override fun asObservable(): ConnectableObservable<out OperationResult> {
    return this
  }

  override fun subscribeActual(observer: Observer<in OperationResult>?) {
    try {
      // Throws NullPointerException when no login is authorized, and the catch at the end turns
      // that into onError.
      val loginId = Environment.getEnvironment().getAuthorizedLoginId()!!.toLong()
      val dataState: DataState? =
        if (withEtag) EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
          .dataStateDao()
          .getDataState(Card::class.java.name, loginId) else null
      ServiceRegistry.requireService(ECRestServiceDescription::class.java)!!
        .getCardsAllRequestProto(dataState?.etag).subscribe(
          object :
            ServiceCallSubscriber<Response<CardsAllResponse>>(ECRestServiceDescription::class.java) {
            public override fun onSubscribe(disposable: Disposable) { observer!!.onSubscribe(disposable) }
            public override fun onNext(cardsAllResponseResponse: Response<CardsAllResponse>) {
              val body: CardsAllResponse? = cardsAllResponseResponse.body()
              EsmartConfiguratorDatabase.featOff()
              try {
              if (body != null && body.cardsData != null) {
                val savedIds: ArrayList<Long> = ArrayList<Long>()
                body.cardsData!!.forEach {
                  // Fields are mapped from the response item: userId hex text becomes bytes, a
                  // null activateStatus becomes 0 and a null userUuid stays null, while malformed
                  // UUID text makes UUID.fromString throw IllegalArgumentException.
                  val card = Card(
                    0L,
                    loginId,
                    Calendar.getInstance().timeInMillis,
                    it.batchId,
                    it.created,
                    Converters.hexStringToByteArray(it.userId),
                    it.cardMaxUsage.toInt(),
                    it.activateTime,
                    it.activateId,
                    it.activateExpire,
                    it.activateStatus?.toInt() ?: 0,
                    it.userUuid?.let { UUID.fromString(it) },
                    it.cardId,
                    it.os
                  )
                  val cardId =
                    EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                      .cardDao()
                      .save(card)
                  // A save result of -1 is not collected. For example, three cards saving as 5, -1
                  // and 7 give savedIds [5, 7], so deleteByNotIds keeps rows 5 and 7 for this
                  // login.
                  if (cardId != -1L) savedIds.add(cardId)
                }
                // Rows for this login whose ids are not in savedIds are removed when at least one
                // card was saved or the card list is empty. A null card list leaves existing rows alone.
                if (savedIds.size > 0 || body.cardsData!!.isEmpty())
                  EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                    .cardDao()
                    .deleteByNotIds(
                      savedIds.toTypedArray<Long>(),
                      Environment.getEnvironment().getAuthorizedLoginId()!!.toLong()
                    )
              }
              // The DataState is written even when the body or its card list is null, and it
              // stores whatever ETag header came back, which may be null.
              EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                .dataStateDao()
                .save(
                  DataState(
                    0L,
                    Card::class.java.name,
                    loginId,
                    cardsAllResponseResponse.headers().get("ETag"),
                    Calendar.getInstance().timeInMillis
                  )
                )
              observer!!.onNext(OperationResult())
              } finally {
                // featOn runs in finally, so it follows featOff even when a save or the observer
                // throws.
                EsmartConfiguratorDatabase.featOn()
              }
            }

            override fun onEmitError(throwable: CardException) {
              observer!!.onError(throwable)
            }

            override fun onComplete() {
              observer!!.onComplete()
            }

          }
        )
    } catch (e: Exception) {
      observer!!.onError(e)
    }
  }

}
