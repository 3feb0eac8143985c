/*
 * Adds no members; it reuses the boolean change signal of DataChangedViewModel under its own
 * ViewModel type.
 */
package com.zenravel.esmartconfigurator.model.dataStates;

public final class AuthorizationChangedViewModel extends DataChangedViewModel {
}
