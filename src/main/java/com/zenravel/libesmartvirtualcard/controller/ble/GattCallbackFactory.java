/*
 * Turns GATT server events into reader activity. Both connection changes and writes resolve the
 * device to a Reader2 through ReaderManager.getConnection and stamp its last-seen time. A
 * connection change also sets the reader's connected flag. A characteristic write is acknowledged,
 * parsed by MessageFactory and executed. Descriptor writes, such as a reader enabling
 * notifications, are only acknowledged. respond looks up the running engine's server on each call,
 * so the callback keeps no server reference of its own.
 */
package com.zenravel.libesmartvirtualcard.controller.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;

import com.zenravel.libesmartvirtualcard.controller.ble.message.BaseMessage;
import com.zenravel.libesmartvirtualcard.controller.ble.message.MessageFactory;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.Reader2;

/**
 * GATT server callbacks: links become reader connections, and each write to the command
 * characteristic is one reader message.
 */
public class GattCallbackFactory {

    public static BluetoothGattServerCallback create() {
        return new BluetoothGattServerCallback() {
            @Override
            public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
                // getConnection returns a reader for any device and makes one when the address is
                // unknown, so the calls below need no null check.
                Reader2 reader = ManagerRegistry.getManager(ReaderManager.class).getConnection(device);
                reader.setLastSeen(System.currentTimeMillis());
                // Any state other than connected, such as disconnecting, counts as not connected.
                BleConfigManager.setConnected(reader, newState == BluetoothProfile.STATE_CONNECTED);
            }

            @Override
            public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                                     boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                // The write is acknowledged before the message runs, so a slow or failing message
                // does not hold back the reader's response.
                respond(device, requestId, responseNeeded, offset, value);
                Reader2 reader = ManagerRegistry.getManager(ReaderManager.class).getConnection(device);
                reader.setLastSeen(System.currentTimeMillis());
                BaseMessage message = MessageFactory.create(value, reader);
                // Bytes that MessageFactory does not recognise are logged with the device address
                // and dropped.
                if (message == null) {
                    LibEsmartVirtualCard.Log("GATT", "unknown message from " + device.getAddress());
                    return;
                }
                // Exceptions thrown by a message are logged here so they do not escape into the
                // Bluetooth callback.
                try {
                    message.execute();
                } catch (Exception e) {
                    LibEsmartVirtualCard.Log(e);
                }
            }

            @Override
            public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                                 boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                respond(device, requestId, responseNeeded, offset, value);
            }
        };
    }

    @SuppressLint("MissingPermission")
    private static void respond(BluetoothDevice device, int requestId, boolean responseNeeded, int offset, byte[] value) {
        EngineService engine = BleAdapterController.getEngineService();
        BluetoothGattServer server = engine == null ? null : engine.getGattServer();
        if (responseNeeded && server != null)
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
    }
}
