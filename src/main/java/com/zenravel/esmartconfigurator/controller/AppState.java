/*
 * Lifecycle states the application object records, such as init, error and ready.
 */
package com.zenravel.esmartconfigurator.controller;

public enum AppState {
    init,
    error,
    ready,
    deInit,
    closed
}
