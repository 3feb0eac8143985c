package com.zenravel.libesmartvirtualcard.controller.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import java.util.Arrays;

/**
 * Commands from the card to a connected reader. Each command is one notification on the command
 * characteristic (BleGattServices): a command byte followed by its payload. The reader answers
 * with the messages MessageFactory reads.
 */
public class BleConfigManager {
    /** Payload: the group's user id. Answer: 0x90 user id sent, or 0x98 not sent. */
    public static final byte CMD_OPEN = 0x01;
    /** Payload: 1 byte, 1 when the reader should keep the link (access message flag bit 0). */
    public static final byte CMD_DISCONNECT = 0x02;
    /** No payload. Answer: 0x87 version message. */
    public static final byte CMD_REQUEST_VERSION = 0x03;
    /** No payload. Answer: 0x80 serial message. */
    public static final byte CMD_REQUEST_SERIAL = 0x04;
    /** No payload. Answer: 0x84 reader identified message. */
    public static final byte CMD_AUTHENTICATE = 0x05;
    /** No payload: the exchange is over. */
    public static final byte CMD_RELEASE = 0x06;
    /** Payload: 1 byte, 1 on the last chunk, then up to CHUNK_SIZE data bytes. */
    public static final byte CMD_BINARY_CHUNK = 0x07;
    /** Payload: flags (bit 0 continuous RSSI), touch mode value, hands-free mode value. Answer: 0x88/0x89. */
    public static final byte CMD_REREAD_CONFIG = 0x08;
    public static final int CHUNK_SIZE = 18;

    public static void refresh(Reader2[] readers) {
        for (Reader2 reader : readers)
            rereadConfig(reader);
    }

    public static void setConnected(Reader2 reader, boolean connected) {
        if (reader != null)
            reader.getConnectionInfo().setConnected(connected);
    }

    public static void persist(Reader2 reader) {
        ManagerRegistry.getManager(ReaderManager.class).update(reader);
    }

    /** Sends the user id of the reader's group, so the reader opens; without one the reader is let go. */
    public static void open(Reader2 reader) {
        GroupRel group = ManagerRegistry.getManager(GroupManager.class).getGroup(reader.getGroupId());
        if (group == null || group.getUserId() == null || !CardController.getInstance().isUserIdSendEnabled()) {
            release(reader);
            return;
        }
        reader.setSendingUserId(true);
        send(reader, CMD_OPEN, group.getUserId());
    }

    public static void disconnect(Reader2 reader, boolean keepLink) {
        send(reader, CMD_DISCONNECT, new byte[]{(byte) (keepLink ? 1 : 0)});
        if (!keepLink)
            setConnected(reader, false);
    }

    /** Ends the exchange by asking the reader for its version (answered by a 0x87 message). */
    public static void disconnect(Reader2 reader) {
        send(reader, CMD_REQUEST_VERSION, new byte[0]);
    }

    /** Asks the reader for its serial number (answered by a 0x80 message). */
    public static void connect(Reader2 reader) {
        send(reader, CMD_REQUEST_SERIAL, new byte[0]);
    }

    public static void sendAuthenticationRequest(Reader2 reader) {
        send(reader, CMD_AUTHENTICATE, new byte[0]);
    }

    public static void release(Reader2 reader) {
        send(reader, CMD_RELEASE, new byte[0]);
    }

    /** Sends the data in chunks; each chunk sent is announced with TRANSFER_NEXT_CHUNK. */
    public static void sendBinary(Reader2 reader, byte[] data) {
        for (int offset = 0; offset < data.length || offset == 0; offset += CHUNK_SIZE) {
            int end = Math.min(offset + CHUNK_SIZE, data.length);
            byte[] chunk = new byte[1 + end - offset];
            chunk[0] = (byte) (end == data.length ? 1 : 0);
            System.arraycopy(data, offset, chunk, 1, end - offset);
            if (!send(reader, CMD_BINARY_CHUNK, chunk))
                return;
            LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext())
                    .sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT).putExtra("TRANSFER_NEXT_CHUNK", true));
            if (end == data.length)
                return;
        }
    }

    public static void rereadConfig(Reader2 reader) {
        send(reader, CMD_REREAD_CONFIG, new byte[]{(byte) (reader.getForceContinuousRSSI() ? 1 : 0),
                reader.getTouchModeValue(), reader.getHandsFreeModeValue()});
    }

    /** Notifies the reader; false when the engine, the link or the characteristic is missing. */
    @SuppressLint("MissingPermission")
    private static boolean send(Reader2 reader, byte command, byte[] payload) {
        EngineService engine = BleAdapterController.getEngineService();
        BluetoothGattServer server = engine == null ? null : engine.getGattServer();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (server == null || adapter == null || reader.getDeviceAddress() == null)
            return false;
        BluetoothGattCharacteristic characteristic = BleGattServices.getInstance().getCharacteristic(server);
        if (characteristic == null)
            return false;
        byte[] value = new byte[payload.length + 1];
        value[0] = command;
        System.arraycopy(payload, 0, value, 1, payload.length);
        try {
            characteristic.setValue(value);
            return server.notifyCharacteristicChanged(adapter.getRemoteDevice(reader.getDeviceAddress()), characteristic, false);
        } catch (Exception e) {
            LibEsmartVirtualCard.Log("BLE", "send " + Arrays.toString(value) + " failed: " + e);
            return false;
        }
    }
}
