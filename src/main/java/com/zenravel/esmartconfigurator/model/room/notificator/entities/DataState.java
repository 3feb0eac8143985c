/*
 * Holds a record of a data type name, its owner, an etag and a timestamp; only id can change after
 * construction. There is no equals or hashCode, so two instances compare by identity. The
 * Companion has no members.
 */
package com.zenravel.esmartconfigurator.model.room.notificator.entities;

public final class DataState {
    public static final Companion Companion = new Companion();

    /**
     * The only mutable field, changed through setId.
     */
    private long id;

    private final String dataType;

    private final long owner;

    private final String etag;

    private final long dateTimeActuality;

    public DataState(long id, String dataType, long owner, String etag, long dateTimeActuality) {
        this.id = id;
        this.dataType = dataType;
        this.owner = owner;
        this.etag = etag;
        this.dateTimeActuality = dateTimeActuality;
    }

    public final String getDataType() {
        return this.dataType;
    }

    public final long getDateTimeActuality() {
        return this.dateTimeActuality;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final long getId() {
        return this.id;
    }

    public final long getOwner() {
        return this.owner;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
