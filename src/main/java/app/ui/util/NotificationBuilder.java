/*
 * Builds the foreground notification for the virtual card service. Its text and small icon follow
 * the current Bluetooth and NFC state. When Bluetooth conditions hold, it can add a start/stop
 * action and a custom view listing up to three readers, ordered by signal. On Android O and later
 * it first registers a silent notification channel. buildDefaultNotification uses the library's
 * runtime context, and buildReaderRow uses that same context's package for each row.
 */
package app.ui.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.resources.drawable.BleResources;
import app.resources.drawable.DrawableIds;
import app.resources.drawable.LayoutRes;
import app.resources.drawable.ViewId;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.CardLogicHandler;
import com.zenravel.libesmartvirtualcard.controller.ble.EngineService;
import com.zenravel.libesmartvirtualcard.controller.ble.ServiceControlReceiver;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class NotificationBuilder
{
    /**
     * String.hashCode depends only on the characters, so this id stays the same across launches
     * while the class name is unchanged.
     */
    public static final int NOTIFICATION_ID = NotificationBuilder.class.getSimpleName().hashCode();


    public static Notification buildDefaultNotification()
    {
        return buildNotification(LibEsmartVirtualCard.getCurrentRuntimeContext());
    }


    public static Notification buildNotification(Context context)
    {
        // FLAG_UPDATE_CURRENT reuses any pending intent with the same request code and replaces
        // its extras, so rebuilding never piles up duplicates.
        PendingIntent suspendPendingIntent = PendingIntent.getBroadcast(context,
                IntentActions.ACTION_NOTIFICATION_SUSPEND_CODE,
                new Intent(IntentActions.ACTION_NOTIFICATION_SUSPEND_CLICK, null, context, ServiceControlReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent appPendingIntent;

        // if app is attached to the card service, fire inside-app Intent
        if (LibEsmartVirtualCard.isAppAttached()) {
            Intent intent = new Intent(IntentActions.ACTION_NOTIFICATION_CLICK);
            intent.setPackage(context.getPackageName());
            appPendingIntent = PendingIntent.getBroadcast(context, IntentActions.ACTION_NOTIFICATION_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            appPendingIntent = PendingIntent.getActivity(context, IntentActions.ACTION_NOTIFICATION_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder notificationBuilder;

        // Channels are needed from O onward. Re-creating an existing channel id keeps the
        // importance and sound it already has.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context);
        } else {
            String CHANNEL_ID = context.getString(BleResources.NotificationChannelID);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    context.getString(BleResources.NotificationChannelName),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(context.getString(BleResources.NotificationChannelDescription));
            // A null sound makes the channel silent, so frequent rebuilds make no noise.
            channel.setSound(null, null);
            channel.setShowBadge(false);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        }

        // The Bluetooth icon is shown only when Bluetooth is enabled and EngineService reports
        // advertise state 1.
        notificationBuilder.setSmallIcon(CardController.getInstance().isBluetoothEnabled() && EngineService.getAdvertiseState() == 1 ? DrawableIds.esmart_notification_small_bt : DrawableIds.esmart_notification_small);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.esmart_notification_large));
        notificationBuilder.setContentTitle(context.getResources().getString(BleResources.NotificationTitle));
        notificationBuilder.setContentIntent(appPendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);


        String bleStr = CardController.getInstance().isBluetoothEnabled() && EngineService.getAdvertiseState() == 1 ? "Bluetooth" : "";
        String nfcStr = CardController.getInstance().isNfcEnabled() && CardController.getInstance().isNfcSupported() ? "NFC" : "";
        String notificationText;
        // The base text is followed by each active transport, e.g. base text, then "Bluetooth",
        // then an empty slot when NFC is off. If neither transport is active, the disabled text is
        // used instead.
        if(bleStr.length() > 0 || nfcStr.length() > 0)
            notificationText = String.format(Locale.getDefault(), "%s %s %s", context.getResources().getString(BleResources.NotificationText),bleStr, nfcStr);
        else
            notificationText = context.getResources().getString(BleResources.NotificationTextDisabled);

        notificationBuilder.setContentText(notificationText);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The custom layout is always attached; the reader header and list inside it are hidden
        // unless rows get added below.
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), LayoutRes.notification_readers);
        boolean displayNFCReaders = false;

        // All six checks must pass, or the notification gets no toggle action and no reader rows.
        if (EngineService.hasBluetoothPermission() &&
            adapter != null &&
            adapter.isEnabled() &&
            CardController.getInstance().isBleSupported() &&
            CardController.getInstance().isBluetoothEnabled() &&
            CardLogicHandler.getInstance().isActive())
        {
            // build stop/start button
            if(LibEsmartVirtualCard.getCardMode() != CardMode.TOUCH_AS_CARD || !CardController.getInstance().isNfcSupported()) {
                String toggleButtonText = context.getString(EngineService.getAdvertiseState() == 1 ? BleResources.ble_stop : BleResources.ble_start);

                // The icon and label follow advertise state 1, as for the small icon. A tap sends
                // the suspend broadcast to ServiceControlReceiver.
                notificationBuilder.addAction(new NotificationCompat.Action(EngineService.getAdvertiseState() == 1 ? DrawableIds.pause : DrawableIds.play, toggleButtonText, suspendPendingIntent));
            }
            if (CardController.getInstance().isReaderListEnabled() || CardController.getInstance().isReaderScanEnabled()) {

                Reader2[] mReaders = ModelRegistry.get(ReaderStore.class).getAll();
                Arrays.sort(mReaders, new Comparator<Reader2>() {
                    @Override
                    public int compare(Reader2 lhs, Reader2 rhs) {
                        // rhs is compared before lhs, so the order is descending by the low 8
                        // bits. For example, -40 masks to 216 and -60 to 196, so -40 comes first.
                        return Integer.compare((int) rhs.getRssi() & 0xFF, (int) lhs.getRssi() & 0xFF);
                    }
                });

                if (mReaders.length > 0)
                {
                    // get nearest readers from list of all available
                    Reader2 readers[] = Arrays.copyOfRange(mReaders, 0, mReaders.length <= 3 ? mReaders.length : 3);
                    for (Reader2 reader : readers) {
                        notificationLayout.addView(ViewId.nearestReadersList, buildReaderRow(reader));
                    }
                    // Set only when at least one row was added, so an empty store leaves the
                    // reader section hidden.
                    displayNFCReaders = true;
                }
            }

        }
        notificationLayout.setTextViewText(ViewId.appTitle, context.getResources().getString(BleResources.NotificationTitle));
        notificationLayout.setTextViewText(ViewId.connections,notificationText);

        notificationLayout.setViewVisibility(ViewId.nearestReadersHeader, displayNFCReaders ? View.VISIBLE : View.GONE);
        notificationLayout.setViewVisibility(ViewId.nearestReadersList, displayNFCReaders ? View.VISIBLE : View.GONE);

        notificationBuilder.setCustomContentView(notificationLayout);

        // The decorated style lets the system draw its header and the action buttons around the
        // custom view.
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());


        // When no app is attached, the notification is ongoing so the user cannot swipe it away.
        if(!LibEsmartVirtualCard.isAppAttached())
            notificationBuilder.setOngoing(true);

        return notificationBuilder.build();
    }

    private static RemoteViews buildReaderRow(Reader2 reader)
    {
        RemoteViews notificationLayout = new RemoteViews(LibEsmartVirtualCard.getCurrentRuntimeContext().getPackageName(), LayoutRes.notifications_readers_row);

        notificationLayout.setTextViewText(ViewId.readerId, reader.getReaderId());
        // Shows the masked value, then the raw one, e.g. -60 becomes "196 (-60db)".
        notificationLayout.setTextViewText(ViewId.rssi, String.format(Locale.getDefault(), "%d (%ddb)", ((int) reader.getRssi()) & 0xFF, reader.getRssi()));

        return notificationLayout;
    }
}
