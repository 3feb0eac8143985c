/*
 * Downloads the client users tied to the logged-in login and mirrors them into the local UserInfo
 * table. subscribeActual reads the authorized login id, passes the etag stored in the UserInfo
 * DataState when asked to, and subscribes to the clients request of the ECRestServiceDescription
 * service. For each returned user it reuses the avatar bitmap already stored for that email and
 * saves a new UserInfo row. It then prunes rows for the login that were not saved and records the
 * response ETag. Database work sits between featOff and featOn, and results or errors go to the
 * subscribing observer.
 */
package com.zenravel.esmartconfigurator.restapi.operations

import android.graphics.Bitmap
import app.error.CardException
import app.error.net.ServiceCallSubscriber
import app.error.net.ServiceRegistry
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase
import com.zenravel.esmartconfigurator.model.room.notificator.entities.DataState
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfo
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription
import com.zenravel.esmartconfigurator.restapi.response.CardsClientsResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable

import retrofit2.Response

import java.util.Calendar
import java.util.UUID

/**
 * When withEtag is false, no DataState lookup is made and the request receives a null etag.
 */
class CardsClientsOperation(private val withEtag: Boolean) : ConnectableObservable<OperationResult>(),
  ProgressOperationWithResult {

  override fun getAutoRemove(): Boolean = false

  override fun getProgressMessage(): String? = null

  /**
   * Does nothing; each subscriber triggers its own request in subscribeActual.
   */
  override fun connect(connection: Consumer<in Disposable>) {}

  override fun asObservable(): ConnectableObservable<out OperationResult> {
    return this
  }

  override fun subscribeActual(observer: Observer<in OperationResult>?) {
    try {
      // A missing authorized login id throws here and is reported through onError by the catch at
      // the end.
      val loginId = Environment.getEnvironment().getAuthorizedLoginId()!!.toLong()
      val dataState: DataState? =
        if (withEtag) EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
          .dataStateDao().getDataState(UserInfo::class.java.name, loginId) else null
      ServiceRegistry.requireService(ECRestServiceDescription::class.java)!!
        .getCardsClientsRequestProto(dataState?.etag).subscribe(
          object : ServiceCallSubscriber<Response<CardsClientsResponse>>(
            ECRestServiceDescription::class.java
          ) {
            public override fun onSubscribe(disposable: Disposable) { observer!!.onSubscribe(disposable) }
            public override fun onNext(cardsAllResponseResponse: Response<CardsClientsResponse>) {
              val body: CardsClientsResponse? = cardsAllResponseResponse.body()
              EsmartConfiguratorDatabase.featOff()
              try {
              if (body != null && body.usersData != null) {
                val savedIds: ArrayList<Long> = ArrayList<Long>()
                body.usersData!!.forEach {
                  // The avatar bitmap comes from the existing row with the same email for this
                  // owner, so a refreshed user keeps its stored image; with no such row it is
                  // null. A null email throws before the lookup.
                  val userAvatar: Bitmap? =
                    EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                      .userInfoDao()
                      .getUserInfoByEmailForOwner(
                        it.email!!, Environment.getEnvironment().getAuthorizedLoginId()
                      )?.avatar
                  // The new row takes id 0L, the current time and the response fields; uuid text
                  // that is not a valid UUID makes UUID.fromString throw IllegalArgumentException.
                  val userInfo = UserInfo(
                    0L,
                    Environment.getEnvironment().getAuthorizedLoginId(),
                    Calendar.getInstance().timeInMillis,
                    it.firstName,
                    it.lastName,
                    it.middleName,
                    it.phone,
                    it.email!!,
                    it.avatarUrl,
                    it.pushEnabled,
                    it.details,
                    userAvatar,
                    UUID.fromString(it.uuid)
                  )
                  val cardId =
                    EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                      .userInfoDao()
                      .save(userInfo)
                  // Only ids other than -1 are kept. For example, saves returning 12, 13 and -1
                  // leave savedIds [12, 13], and deleteByNotIds removes this login's other users.
                  if (cardId != -1L) savedIds.add(cardId)
                }
                // Users for this login that are absent from savedIds are deleted when at least one
                // save succeeded or the list is empty. A missing list leaves stored users untouched.
                if (savedIds.size > 0 || body.usersData!!.isEmpty())
                  EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                    .userInfoDao()
                    .deleteByNotIds(
                      savedIds.toTypedArray<Long>(),
                      Environment.getEnvironment().getAuthorizedLoginId()!!.toLong()
                    )
              }
              // Saved under the UserInfo class name and login id, apart from the Card DataState,
              // and written even when usersData is null.
              EsmartConfiguratorDatabase.getInstance(EsmartConfigurator.getInstance())
                .dataStateDao()
                .save(
                  DataState(
                    0L,
                    UserInfo::class.java.name,
                    loginId,
                    cardsAllResponseResponse.headers().get("ETag"),
                    Calendar.getInstance().timeInMillis
                  )
                )
              observer!!.onNext(OperationResult())
              } finally {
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
