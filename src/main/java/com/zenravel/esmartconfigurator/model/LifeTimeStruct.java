/*
 * Splits a count of seconds into years, days, hours and minutes through Companion.parse, which
 * fills a new struct one field at a time. Each step subtracts the units already taken, and
 * leftover seconds under a minute are dropped.
 */
package com.zenravel.esmartconfigurator.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LifeTimeStruct {
  public LifeTimeStruct() {

  }

  public final short getDays() {
    return this.days;
  }

  public final byte getHours() {
    return this.hours;
  }

  public final byte getMinutes() {
    return this.minutes;
  }

  public final byte getYears() {
    return this.years;
  }

  public final void setDays(short days) {
    this.days = days;
  }

  public final void setHours(byte hours) {
    this.hours = hours;
  }

  public final void setMinutes(byte minutes) {
    this.minutes = minutes;
  }

  public final void setYears(byte years) {
    this.years = years;
  }

  public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
  /** Static form of Companion.parse, for Kotlin callers. */
  public static LifeTimeStruct parse(int seconds) {
    return Companion.parse(seconds);
  }
  private byte hours;
  private byte minutes;
  private byte years;
  private short days;
  public static final class Companion {
    private Companion() {
    }

    /**
     * Uses 365-day years (31536000 s) and 86400-second days, with no leap days. Example: 90061
     * seconds gives 0 years, 1 day (90061 / 86400), 1 hour (3661 / 3600) and 1 minute (61 / 60).
     */
    public final LifeTimeStruct parse(int seconds) {
      int localSeconds = seconds;
      LifeTimeStruct lifeTimeStruct = new LifeTimeStruct();
      lifeTimeStruct.setYears((byte) (localSeconds / 31536000));
      // Each later step reads the earlier fields back from the struct, so a narrowing cast that
      // truncated a count also shifts every remainder computed after it.
      lifeTimeStruct.setDays((short) ((localSeconds - (lifeTimeStruct.getYears() * 31536000)) / 86400));
      lifeTimeStruct.setHours((byte) ((localSeconds - (lifeTimeStruct.getYears() * 31536000) - (lifeTimeStruct.getDays() * 86400))/ 3600));
      lifeTimeStruct.setMinutes((byte) ((localSeconds - (lifeTimeStruct.getYears() * 31536000) - (lifeTimeStruct.getDays() * 86400) - (lifeTimeStruct.getHours() * 3600))/ 60));
      return lifeTimeStruct;

    }

    public Companion(DefaultConstructorMarker DefaultConstructorMarker) {
      this();
    }
  }
}
