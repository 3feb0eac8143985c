package com.zenravel.libesmartvirtualcard.controller.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * GATT services of the engine. The primary service has one characteristic: the reader writes its
 * messages to it (see MessageFactory) and gets the card's commands as notifications (see
 * BleConfigManager).
 */
public class BleGattServices {
    public static final String SERVICE_UUID = "D3CC0323-DA9C-43E2-BFEE-80B301B08578";
    public static final String CHARACTERISTIC_UUID = "DA1A37F3-DAA3-44DC-8CF7-80E63E71607C";
    /** Same as EngineService.TEST_SERVICE_UUID: the probe service that tests advertising. */
    static final String TEST_SERVICE_UUID = "D4879729-D2ED-41E2-A5DA-8BDFC196C184";
    /** Client Characteristic Configuration descriptor, written by the reader to get notifications. */
    static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BleGattServices instance = new BleGattServices();

    public static BleGattServices getInstance() {
        return instance;
    }

    public BluetoothGattService createPrimaryService() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(CHARACTERISTIC_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCC_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return service;
    }

    public BluetoothGattService createTestService() {
        return new BluetoothGattService(UUID.fromString(TEST_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    /** The command characteristic of the primary service on this server, or null. */
    BluetoothGattCharacteristic getCharacteristic(BluetoothGattServer server) {
        BluetoothGattService service = server.getService(UUID.fromString(SERVICE_UUID));
        return service == null ? null : service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
    }
}
