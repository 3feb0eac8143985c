/*
 * Produces a scaled avatar bitmap for one user and emits it paired with the caller's token. The
 * source is tried in order: a bitmap given at construction, then the avatar stored in the
 * user-info table, then a download from the avatar URL, and last a tinted default icon. When a
 * download starts, a help-icon placeholder is emitted at once, and the downloaded picture or an
 * error icon follows later as another onNext from the IO scheduler. A non-null markToImpose is
 * drawn only over the synchronous image and the save-failure icon.
 */
package com.zenravel.esmartconfigurator.controller.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import app.error.CardException;
import app.error.net.ServiceCallSubscriber;
import app.error.net.ServiceRegistry;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.Environment;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.database.EsmartConfiguratorDatabase;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;
import com.zenravel.esmartconfigurator.restapi.ECRestServiceDescription;
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import okhttp3.ResponseBody;

public final class ObtainAvatarOperation extends Observable<Pair<Integer, Bitmap>> {

    /**
     * Copied into each emitted Pair so the receiver can match an image to its request, including
     * the later download results.
     */
    final int token;
    /**
     * Requested side in density-independent units; scaled multiplies it by the screen density.
     */
    private final int size;

    /**
     * Overwritten by the database lookup in subscribeActual when no bitmap was given, then read
     * and updated by the download callback.
     */
    UserInfoDescription userInfo;
    /**
     * Set to -1 when built from a null userInfo; used for the database lookup and compared with
     * the authorized login id in defaultIcon.
     */
    private long userId;
    private String avatarUrl;
    private Bitmap avatar;
    final Boolean markToImpose;

    /**
     * Delegates with a null userInfo and then sets the id, decoded bytes and URL. Null bytes, or
     * bytes BitmapFactory cannot decode, leave avatar null so the database is consulted on
     * subscribe.
     */
    public ObtainAvatarOperation(int token, int size, long userId, byte[] userAvatar, String userAvatarUrl, Boolean markToImpose) {
        this(token, size, null, markToImpose);
        if (userAvatar != null)
            avatar = BitmapFactory.decodeByteArray(userAvatar, 0, userAvatar.length);
        avatarUrl = userAvatarUrl;
        this.userId = userId;
    }

    public ObtainAvatarOperation(int token, int size, UserInfoDescription userInfo, Boolean markToImpose) {
        this.token = token;
        this.size = size;
        this.userInfo = userInfo;
        this.markToImpose = markToImpose;
        userId = (userInfo == null) ? -1 : userInfo.getId();
        avatar = (userInfo == null) ? null : userInfo.getAvatar();
        avatarUrl = (userInfo != null)?userInfo.getAvatarUrl():null;
    }

    /**
     * Tints the account-circle drawable subText when userId equals the authorized login id and the
     * logged-in admin token is non-empty, and Orange otherwise; the token is read only after the
     * ids match. Example: login id 7 and userId 7 with a token give subText, while userId 8 gives
     * Orange.
     */
    private Bitmap defaultIcon() {
        // Значение по-умолчанию для пользователей
        Long authorizedLoginId = Environment.getEnvironment().getAuthorizedLoginId();
        Bitmap baseBitmap = ImagesToolkit.Companion.applyTint(
                EsmartConfigurator.getInstance(),
                BitmapFactory.decodeResource(
                        EsmartConfigurator.getInstance().getResources(),
                        R.drawable.baseline_account_circle_black_48),
                (authorizedLoginId != null && userId == authorizedLoginId) &&
                        (Environment.getEnvironment().getLoggedInAdmin().getToken().length() > 0)?
                        R.color.subText:R.color.Orange);
        return baseBitmap;
    }

    /**
     * The side in pixels is size times density, truncated after multiplying. At density
     * 2.75 a size of 40 gives 110.
     */
    Bitmap scaled(Bitmap input) {
        return ImagesToolkit.Companion.scale(input,
                (int) (size * EsmartConfigurator.getInstance().
                        getResources().getDisplayMetrics().density),
                (int) (size * EsmartConfigurator.getInstance().
                        getResources().getDisplayMetrics().density));
    }

    /**
     * The database lookup and the image work here run on the subscribing thread.
     */
    @Override
    protected void subscribeActual(Observer<? super Pair<Integer, Bitmap>> observer) {
        Bitmap rounded;
        // A bitmap held from construction is rounded and emitted without any database access.
        if (avatar != null) {
            rounded = ImagesToolkit.Companion.makeBitmapRounded(scaled(avatar));
        } else {
            // Делаем попытку найти в базе данных
            userInfo = EsmartConfiguratorDatabase.Companion
                    .getInstance(EsmartConfigurator.getInstance())
                    .userInfoDao().getUserById(userId);

            // A stored avatar is used only when the row exists and has a bitmap; otherwise the URL
            // decides between a download and the default icon.
            if ((userInfo == null || (userInfo.getAvatar() == null))) {

                Bitmap baseBitmap;

                if (avatarUrl != null) {
                    ECRestServiceDescription service = ServiceRegistry.Companion.requireService(ECRestServiceDescription.class);

                    // The download is subscribed on the IO scheduler and does not block. This
                    // method continues and emits the placeholder right away, so the real image
                    // arrives as a second emission.
                    Objects.requireNonNull(service).getAvatarFetchRequestProto(avatarUrl)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ServiceCallSubscriber<ResponseBody>(ECRestServiceDescription.class) {

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    byte[] body;
                                    // A failed body read is handed to onError and this callback
                                    // emits nothing.
                                    try { body = responseBody.bytes(); } catch (java.io.IOException e) { onError(e); return; }
                                    Bitmap remoteBitmap = BitmapFactory.decodeByteArray(body, 0, body.length);

                                    // For a known user the downloaded image is stored on userInfo
                                    // and written back. Zero updated rows gives a cancel icon
                                    // instead of the picture.
                                    if (userInfo == null) {
                                        observer.onNext(new Pair<Integer, Bitmap>(token,
                                                ImagesToolkit.Companion.makeBitmapRounded(scaled(remoteBitmap))));
                                        return;
                                    }
                                    userInfo.setAvatar(remoteBitmap);
                                    // Сохранить картинку в базе
                                    if (EsmartConfiguratorDatabase.Companion
                                            .getInstance(EsmartConfigurator.getInstance())
                                            .userInfoDao().update(userInfo) <= 0) {
                                        // Ошибка сохранения
                                        observer.onNext(new Pair<Integer, Bitmap>(token, markToImpose == null ? scaled(
                                                ImagesToolkit.Companion.applyTint(EsmartConfigurator.getInstance(),
                                                        BitmapFactory.decodeResource(
                                                                EsmartConfigurator.getInstance().getResources(),
                                                                R.drawable.baseline_cancel_black_48), R.color.pushDisabled)) :
                                                ImagesToolkit.Companion.imposeMark(markToImpose,
                                                        scaled(ImagesToolkit.Companion.applyTint(EsmartConfigurator.getInstance(),
                                                                BitmapFactory.decodeResource(
                                                                        EsmartConfigurator.getInstance().getResources(),
                                                                        R.drawable.baseline_cancel_black_48), R.color.pushDisabled)))));
                                    } else
                                        observer.onNext(new Pair<Integer, Bitmap>(token,
                                                ImagesToolkit.Companion.makeBitmapRounded(scaled(remoteBitmap))));
                                }

                                // A failed download is reported as a scaled, tinted error circle
                                // for the same token, with no mark imposed.
                                @Override
                                public void onEmitError(CardException error) {
                                    observer.onNext(new Pair<Integer, Bitmap>(token,
                                            scaled(ImagesToolkit.Companion.applyTint(EsmartConfigurator.getInstance(),
                                                    BitmapFactory.decodeResource(
                                                            EsmartConfigurator.getInstance().getResources(),
                                                            R.drawable.error_circle_80), R.color.pushDisabled))));
                                }
                            });

                    // Placeholder shown while the download runs.
                    baseBitmap = ImagesToolkit.Companion.applyTint(EsmartConfigurator.getInstance(),
                            BitmapFactory.decodeResource(
                                    EsmartConfigurator.getInstance().getResources(),
                                    R.drawable.baseline_help_black_48), R.color.cellBG);
                } else
                    baseBitmap = defaultIcon();

                // Icons are only scaled, while pictures of the user are also rounded.
                rounded = scaled(baseBitmap);
            } else
                rounded = ImagesToolkit.Companion.makeBitmapRounded(scaled(userInfo.getAvatar()));
        }

        // A null bitmap from the toolkit calls means no synchronous emission.
        if (rounded != null)
            observer.onNext(new Pair<Integer, Bitmap>(token, markToImpose == null ?rounded:
                    ImagesToolkit.Companion.imposeMark(markToImpose, rounded)));
    }
}
