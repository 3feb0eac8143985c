/*
 * Records one activation of a group as a row holding the group id, an activation id and a
 * timestamp, with an optional row id.
 */
package com.zenravel.libesmartvirtualcard.model;

/**
 * Row of table GroupActivations: one activation of a group.
 */
public class GroupActivation extends EntityBase {
    private Long id;
    private String groupId;
    private String activationId;
    private Long activationTimeStamp;

    /**
     * Leaves every field null; id stays null until a value is assigned.
     */
    public GroupActivation() {
    }

    public GroupActivation(Long id, String groupId, String activationId, Long activationTimeStamp) {
        this.id = id;
        this.groupId = groupId;
        this.activationId = activationId;
        this.activationTimeStamp = activationTimeStamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getActivationId() {
        return activationId;
    }

    public void setActivationId(String activationId) {
        this.activationId = activationId;
    }

    /**
     * A boxed Long, so callers that unbox it must allow for null when the row was built with the
     * no-arg constructor.
     */
    public Long getActivationTimeStamp() {
        return activationTimeStamp;
    }

    public void setActivationTimeStamp(Long activationTimeStamp) {
        this.activationTimeStamp = activationTimeStamp;
    }
}
