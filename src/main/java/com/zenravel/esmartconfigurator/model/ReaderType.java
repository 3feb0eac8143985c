/*
 * Enumerates reader models and maps each one to a three-byte article code and an integer device
 * subtype, with lookups in both directions. Unknown inputs yield null or 0. getLongString chooses
 * display text by firmware version, and getReadableArticle renders bytes 1 and 2 of an article as
 * an ER number.
 */
package com.zenravel.esmartconfigurator.model;

import android.content.Context;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;

import org.apache.maven.artifact.versioning.ComparableVersion;

import java.nio.ByteBuffer;
import java.util.Locale;

import org.spongycastle.util.Arrays;

public enum ReaderType {
  /**
   * USB has no article bytes and no subtype, so getArticle returns null and
   * getDeviceSubTypeByReaderType returns 0 for it, and neither reverse lookup ever yields USB.
   */
  NEO, STONE, OEM, USB, POS, DESKTOP;
  /**
   * getArticle returns these arrays themselves and getReaderTypeByArticle compares against them,
   * so callers must not write into a returned article.
   */
  private static byte[] NEO_ARTICLE = {(byte) 0x11, (byte) 0x06, (byte) 0x42};
  private static byte[] STONE_ARTICLE = {(byte) 0x11, (byte) 0x06, (byte) 0xA5};
  private static byte[] OEM_ARTICLE = {(byte) 0x11, (byte) 0x03, (byte) 0xEB};
  private static byte[] POS_ARTICLE = {(byte) 0x11, (byte) 0x04, (byte) 0xB0};
  private static byte[] DESKTOP_ARTICLE = {(byte) 0x11, (byte) 0x04, (byte) 0x4C};

  static public byte[] getArticle (ReaderType readerType) {
    byte[] result = null;
    switch (readerType) {
      case NEO: result = NEO_ARTICLE;
        break;
      case STONE: result = STONE_ARTICLE;
        break;
        case OEM: result = OEM_ARTICLE;
        break;
        case POS: result = POS_ARTICLE;
      break;
        case DESKTOP: result = DESKTOP_ARTICLE;
      break;
    }
    return result;
  }

  /**
   * The numbers must stay in step with getReaderTypeByDeviceSubType. For example, POS maps to 1
   * and 1 maps back to POS.
   */
  static public int getDeviceSubTypeByReaderType (ReaderType readerType) {
    int deviceSubType = 0;
    switch (readerType) {
      case NEO: deviceSubType = 3;
      break;
      case STONE: deviceSubType = 2;
      break;
      case OEM: deviceSubType = 4;
      break;
      case POS: deviceSubType = 1;
        break;
      case DESKTOP: deviceSubType = 5;
    }
    return deviceSubType;
  }

  static public ReaderType getReaderTypeByDeviceSubType (int deviceSubType) {
    ReaderType readerType = null;
    switch (deviceSubType) {
      case 3: readerType = ReaderType.NEO;
        break;
      case 2: readerType = ReaderType.STONE;
        break;
      case 4: readerType = ReaderType.OEM;
        break;
      case 1: readerType = ReaderType.POS;
      break;
      case 5: readerType = ReaderType.DESKTOP;
    }
    return readerType;
  }

  /**
   * Matches by content, so an input of a different length or with unknown bytes matches no entry
   * and the result is null.
   */
  static public ReaderType getReaderTypeByArticle (byte[] articleFromCard) {
    ReaderType readerType = null;
    if (Arrays.areEqual(articleFromCard, NEO_ARTICLE)) {
      readerType = ReaderType.NEO;
    }
    else
    if(Arrays.areEqual(articleFromCard, STONE_ARTICLE)) {
      readerType = ReaderType.STONE;
    }
    else if(Arrays.areEqual(articleFromCard, OEM_ARTICLE)) {
      readerType = ReaderType.OEM;
    }
    else
    if(Arrays.areEqual(articleFromCard, POS_ARTICLE)) {
      readerType = ReaderType.POS;
    }
    else if(Arrays.areEqual(articleFromCard, DESKTOP_ARTICLE)) {
      readerType = ReaderType.DESKTOP;
    }
    return readerType;
  }

  public static String getLongString(Context context, byte[] articleFromCard, String firmwereVersionString) {
    StringBuilder sb = new StringBuilder();
    ComparableVersion firmwareVersion = new ComparableVersion(firmwereVersionString);
    // The definition is looked up on every call but read only in the newest branch, which uses the
    // first line type and that line's first box type.
    ReaderDefinition readerDefinition = ReaderDefinitionUtils.readerDefinitionFromArticle(articleFromCard);

    if(firmwareVersion.compareTo(new ComparableVersion("2.11.1.0")) > 0) {
      ReaderType readerType = ReaderType.getReaderTypeByArticle(articleFromCard);

      if(firmwareVersion.compareTo(new ComparableVersion("2.20.1.0")) < 0) {
        if (readerType == null) return sb.toString();
        switch (readerType) {
          case NEO:
            return context.getString(R.string.SeriesNEO);
          case STONE:
            return context.getString(R.string.SeriesSTONE);
          case OEM:
            return context.getString(R.string.SeriesOEM);
          case POS:
            return context.getString(R.string.SeriesPOS);
          case DESKTOP:
            return context.getString(R.string.SeriesDESKTOP);
          default:
            return "";
        }
      }
      else if(firmwareVersion.compareTo(new ComparableVersion("2.24.0.0")) < 0) {
        if (readerType == null) {
          return sb.toString();
        }

        switch (readerType) {
          case NEO:
            sb.append(context.getString(R.string.Series_2_20_1_0_NEO));
            break;
          case STONE:
            sb.append(context.getString(R.string.Series_2_20_1_0_STONE));
            break;
          case OEM:
            sb.append(context.getString(R.string.Series_2_20_1_0_OEM));
            break;
          case POS:
            sb.append(context.getString(R.string.Series_2_20_1_0_POS));
            break;
          case DESKTOP:
            sb.append(context.getString(R.string.Series_2_20_1_0_DESKTOP));
            break;
          default:
            break;
        }
        return sb.toString();
      }
      // SERIES / LINE, followed by " / BOX" when the box has a title.
      else {
        sb.append(String.format("%s / %s",
          context.getString(readerDefinition.getReaderSerieTitleShort()),
          context.getString(readerDefinition.getReaderLineTypes()[0].getLineTitle())));
        // A box title of 0 is treated as no resource.
        if (readerDefinition.getReaderLineTypes()[0].getReaderBoxTypes()[0]
          .getBoxTitle() != 0) {
          sb.append (String.format(" / %s",
            context.getString(readerDefinition.getReaderLineTypes()[0]
              .getReaderBoxTypes()[0].getBoxTitle())));
        }
      }
    }
    return sb.toString();
  }

  public static String getReadableArticle (byte[] article) {
    String readableReader = "";
    // Reads bytes 1 and 2 as a big-endian signed short and skips byte 0, so the article needs at
    // least three bytes. For example, bytes {x, 0x01, 0x02} give 0x0102 = 258, which becomes
    // "ER258".
    short erNum = ByteBuffer.wrap(article, 1,2).getShort();
    readableReader = String.format(Locale.getDefault(), "ER%d", erNum);
    return readableReader;
  }
}
