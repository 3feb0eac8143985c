package reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.external.IntentActions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BLE card reader (a device). It plays the reader's side of the card library's own
 * message format: a GATT client of the card's GATT server (service D3CC0323-..., one write + notify
 * characteristic). When the card advertises, it connects and writes its group access message
 * (0x89); it answers the commands the card notifies (BleConfigManager): 03 version -> 0x87,
 * 04 serial -> 0x80, 05 authenticate -> 0x84, 08 reread config -> 0x89 (ready to take data once
 * a master card was held to it, else asking for data), 07 binary chunks -> 0x90 user id sent (or
 * nothing, when set mute). Holding the master card to it is the user's act: holdMasterCard(); it lasts
 * for one upload: the last binary chunk ends it, answered or not, and the next push asks for it again.
 * Its link is the card's server callback, as a radio would deliver it; the host hands the card's
 * notifications to onCharacteristicChanged. Answers go out on the main looper, like GATT callbacks on a device.
 */
public class StandInReader extends BluetoothGattCallback {
    static final UUID SERVICE = UUID.fromString("D3CC0323-DA9C-43E2-BFEE-80B301B08578");
    static final UUID CHARACTERISTIC = UUID.fromString("DA1A37F3-DAA3-44DC-8CF7-80E63E71607C");
    /** Access message flags: bit 2 asks for data (config id check), bit 3 is ready to take data. */
    static final byte FLAG_READY_FOR_PUSH = 4, FLAG_PUSH_DATA = 8;

    public final String address;
    public final byte[] id, group, configId, article, version;
    public final long serial;
    private final String versionText;
    /** Every command the card notified, in order; the binary it sent, joined. */
    public final List<byte[]> commands = new ArrayList<>();
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** When true, binary chunks are taken but never answered (a transfer that times out). */
    public boolean mute;
    private boolean masterCardHeld;

    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGattServer server;
    private BluetoothGattServerCallback card;
    private BluetoothDevice self;
    private int requestId;
    private boolean connected;

    private final BroadcastReceiver advertSeen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("BLE_State", 0) == 1025)
                air.post(() -> connect());
        }
    };

    /** address "AA:BB:..", 4-byte id, 5-byte group, config id, 3-byte article, version a.b.c.d */
    public StandInReader(String address, byte[] id, byte[] group, byte[] configId, byte[] article, int[] version, long serial) {
        this.address = address;
        this.id = id;
        this.group = group;
        this.configId = configId;
        this.article = article;
        this.version = new byte[8];
        for (int i = 0; i < 4; i++) {
            this.version[2 * i] = (byte) (version[i] >> 8);
            this.version[2 * i + 1] = (byte) version[i];
        }
        this.serial = serial;
        this.versionText = version[0] + "." + version[1] + "." + version[2] + "." + version[3];
    }

    /** Puts the reader in range of the card's GATT server; it connects whenever the card advertises. */
    public void comeNear(Context context, BluetoothGattServer server, BluetoothGattServerCallback card) {
        this.server = server;
        this.card = card;
        this.self = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        LocalBroadcastManager.getInstance(context).registerReceiver(advertSeen, new IntentFilter(IntentActions.BLE_SERVICE_EVENT));
    }

    public void goAway(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(advertSeen);
        if (connected)
            card.onConnectionStateChange(self, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        connected = false;
    }

    /** A master card is held to the reader: it is ready to take data until the last chunk, and says so. */
    public void holdMasterCard() {
        masterCardHeld = true;
        if (connected)
            answer(access(FLAG_PUSH_DATA));
    }

    private void connect() {
        if (!connected)
            card.onConnectionStateChange(self, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        connected = true;
        write(access(FLAG_READY_FOR_PUSH));
    }

    /** 0x89: type, 4-byte id, 5-byte group, config id, flags. Type 0xE0 marks a configurable reader. */
    private byte[] access(byte flags) {
        return join(new byte[]{(byte) 0x89, (byte) 0xE0}, id, group, configId, new byte[]{flags});
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        commands.add(value.clone());
        switch (value[0]) {
            case 0x03: // version: 0x81, 3-byte article, version as 4 big-endian shorts
                answer(join(new byte[]{(byte) 0x87, (byte) 0x81}, article, version));
                break;
            case 0x04: // serial: 1, 8 bytes little-endian
                byte[] s = new byte[9];
                s[0] = 1;
                for (int i = 0; i < 8; i++)
                    s[1 + i] = (byte) (serial >> (8 * i));
                answer(join(new byte[]{(byte) 0x80}, s));
                break;
            case 0x05: // authenticate: the reader is identified
                answer(join(new byte[]{(byte) 0x84}, group, new byte[]{0}));
                break;
            case 0x08: // reread config: ready to take data only after a master card
                answer(access(masterCardHeld ? FLAG_PUSH_DATA : FLAG_READY_FOR_PUSH));
                break;
            case 0x07: // binary chunk: last flag, data
                received.write(value, 2, value.length - 2);
                if (value[1] == 1) {
                    masterCardHeld = false;
                    if (!mute)
                        answer(join(new byte[]{(byte) 0x90, 0, 0}, versionText.getBytes()));
                }
                break;
            default:
                break;
        }
    }

    private void answer(byte[] message) {
        air.post(() -> write(message));
    }

    private void write(byte[] message) {
        BluetoothGattCharacteristic characteristic = server.getService(SERVICE) == null ? null
                : server.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        if (characteristic != null)
            card.onCharacteristicWriteRequest(self, ++requestId, characteristic, false, false, 0, message);
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
