/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.entities;

public class EmptyEntity {
}
