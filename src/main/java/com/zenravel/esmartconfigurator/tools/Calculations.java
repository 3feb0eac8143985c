/*
 * Turns hex user IDs, read with their first byte least significant, into the text shown for each
 * Wiegand variant. It also holds small helpers for bitmap bytes, MD5 and hex formatting.
 * userIdToDisplayed compares the variant id with localized label strings and picks a prefix width
 * through a toLittleEndianHexWiegandNN method. reverseHex then flips its byte order, and the
 * result is spaced by splitHex, printed as a zero-padded decimal, or split into facility and card
 * numbers. All logic lives in the Companion singleton, and the outer static method only forwards
 * to it.
 */
package com.zenravel.esmartconfigurator.tools;

import android.graphics.Bitmap;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.WiegandVariant;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongycastle.crypto.digests.MD5Digest;

@SuppressWarnings({"WeakerAccess", "unused", "DuplicateBranchesInSwitch"})
public final class Calculations
{
    // Single shared instance; the private constructor below keeps it the only one.
    public static final Companion Companion = new Companion();

    /** Static form of Companion.userIdToDisplayed, for Kotlin callers. */
    public static String userIdToDisplayed(@NotNull String userId, @Nullable WiegandVariant wiegandVariant) {
        return Companion.userIdToDisplayed(userId, wiegandVariant);
    }
    // Matches any two characters, so splitHex inserts a space after every pair; compiled once and
    // shared by all calls.
    private static final Pattern pattern = Pattern.compile("..");

    public static final class Companion
    {
        public final byte[] bitmapToByteArray(@NotNull Bitmap bitmap)
        {
            // Sized as bytes per row times rows so copyPixelsToBuffer has room for every pixel
            // row; the result is the buffer's backing array, raw pixels in the bitmap's own config
            // with no header.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] r = byteBuffer.array();
            return r;
        }

        @NotNull
        public final Pattern getPattern()
        {
            return Calculations.pattern;
        }

        /**
         * Вычисляет значение MD5
         *
         * @param buffer буфер данных для вычисления хэша
         */
        @NotNull
        public final byte[] md5(@NotNull byte[] buffer)
        {
            MD5Digest md5Digest = new MD5Digest();
            // An MD5 digest is 16 bytes; the whole input goes in one update, and doFinal writes
            // the digest into this array, which is returned.
            byte[] digestBuffer = new byte[md5Digest.getDigestSize()];
            md5Digest.update(buffer, 0, buffer.length);
            md5Digest.doFinal(digestBuffer, 0);

            return digestBuffer;
        }

        /**
         * Переворачивает шестнадцатеричную строку
         *
         * @param originalHex переворачиваемая шестнадцатеричная строка
         */
        public final String reverseHex(final String originalHex)
        {
            // Counts whole byte pairs only, so a trailing odd character is dropped: "ABC" gives
            // "AB". Pair order is reversed but characters inside a pair are not, so "A1B2C3"
            // becomes "C3B2A1".
            int size = originalHex.length() / 2;
            char[] buffer = new char[size * 2];

            if (size > 0) {
                int stringIndex = 0;
                do {
                    // Pair k of the input lands at pair size-1-k of the output; an empty or
                    // one-character input skips the loop and yields an empty string.
                    int revIndex = size - 1 - stringIndex;
                    buffer[revIndex * 2] = originalHex.charAt(stringIndex * 2);
                    buffer[revIndex * 2 + 1] = originalHex.charAt(stringIndex * 2 + 1);
                } while (++stringIndex < size);
            }

            return new String(buffer);
        }

        /**
         * Разбивает строку на пары шестнадцатеричных символов, разделенных пробелом
         *
         * @param hex исходная шестнадцатеричная строка
         * @return строка, разделенная пробелами
         */
        @NotNull
        public final String splitHex(@NotNull String hex)
        {
            // Appends a space after each matched pair, then trims the final one: "A1B2C3" gives
            // "A1 B2 C3"; an odd leftover stays as its own group, so "ABC" gives "AB C".
            String result = getPattern().matcher(hex).replaceAll("$0 ");
            String stringBuilder = StringsKt.trim((CharSequence)result).toString();

            return stringBuilder;
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 26
         */
        @NotNull
        public final String toBigEndianFacilityWiegand26(@NotNull String userid)
        {
            // Needs at least six hex characters, else substring throws. The third byte is the
            // facility code, and the first two bytes are the card number stored low byte first, so
            // they are reversed before parsing. Example "3412AB": facility 0xAB = 171, card "1234"
            // = 4660, result "171,04660".
            String facilityCode = userid.substring(4, 6);
            String cardCodePart = userid.substring(0, 4);
            long facility = Long.parseLong(facilityCode, 16);
            long cardCode = Long.parseLong(reverseHex(cardCodePart), 16);

            // Pads facility to three digits and card to five, enough for the 255 and 65535 maxima
            // of one and two bytes.
            return org.apache.commons.lang3.StringUtils.leftPad(String.valueOf(facility), 3, '0') + "," + org.apache.commons.lang3.StringUtils.leftPad(String.valueOf(cardCode), 5, '0');
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 26
         */
        @NotNull
        public final String toBigEndianHexWiegand26(@NotNull String userid)
        {
            // Takes the first 3 bytes and reverses them, so "3412AB" becomes "AB1234"; the 34 to
            // 66 variants below do the same with 4 to 8 bytes.
            String toBigEndianHexWiegand26 = toLittleEndianHexWiegand26(userid);

            return reverseHex(toBigEndianHexWiegand26);
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 34
         */
        @NotNull
        public final String toBigEndianHexWiegand34(@NotNull String userid)
        {
            String toBigEndianHexWiegand34 = toLittleEndianHexWiegand34(userid);

            return reverseHex(toBigEndianHexWiegand34);
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 42
         */
        @NotNull
        public final String toBigEndianHexWiegand42(@NotNull String userid)
        {
            String toBigEndianHexWiegand42 = toLittleEndianHexWiegand42(userid);

            return reverseHex(toBigEndianHexWiegand42);
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 50
         */
        @NotNull
        public final String toBigEndianHexWiegand50(@NotNull String userid)
        {
            String toBigEndianHexWiegand50 = toLittleEndianHexWiegand50(userid);

            return reverseHex(toBigEndianHexWiegand50);
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 58
         */
        @NotNull
        public final String toBigEndianHexWiegand58(@NotNull String userid)
        {
            String toBigEndianHexWiegand58 = toLittleEndianHexWiegand58(userid);

            return reverseHex(toBigEndianHexWiegand58);
        }

        /**
         * Переводит userid в отображаемое значение для Wiegand 66
         */
        @NotNull
        public final String toBigEndianHexWiegand66(@NotNull String userid)
        {
            String toBigEndianHexWiegand66 = toLittleEndianHexWiegand66(userid);

            return reverseHex(toBigEndianHexWiegand66);
        }

        /**
         * Each of these returns the leading 2×N hex characters for a width of N bytes (3 here, up
         * to 8 for Wiegand 66) without changing their order; a shorter userid makes substring
         * throw StringIndexOutOfBoundsException.
         */
        @NotNull
        public final String toLittleEndianHexWiegand26(@NotNull String userid)
        {
            String substring = userid.substring(0, 6);

            return substring;
        }

        @NotNull
        public final String toLittleEndianHexWiegand34(@NotNull String userid)
        {
            String substring = userid.substring(0, 8);

            return substring;
        }

        @NotNull
        public final String toLittleEndianHexWiegand42(@NotNull String userid)
        {
            String substring = userid.substring(0, 10);

            return substring;
        }

        @NotNull
        public final String toLittleEndianHexWiegand50(@NotNull String userid)
        {
            String substring = userid.substring(0, 12);

            return substring;
        }

        @NotNull
        public final String toLittleEndianHexWiegand58(@NotNull String userid)
        {
            String substring = userid.substring(0, 14);

            return substring;
        }

        @NotNull
        public final String toLittleEndianHexWiegand66(@NotNull String userid)
        {
            String substring = userid.substring(0, 16);

            return substring;
        }

        /**
         * Переводит userid в отображаемое значение с учетом Wiegand формата
         */
        @NotNull
        public final String userIdToDisplayed(@NotNull String userId, @Nullable WiegandVariant wiegandVariant)
        {
            // A null variant gives a null id, which matches no label and falls through to the
            // empty result.
            String variantId = wiegandVariant != null ? wiegandVariant.getId() : null;

            // Labels are read from resources on every check, so the id is compared with the
            // current localized text; the first match wins.
            if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_facility_label))) {
                return toBigEndianFacilityWiegand26(userId);
            } else {
                if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_dec_label))) {
                    String format = "%08d";
                    // Decimal form reads the reversed 3-byte hex as one unsigned number padded to
                    // eight digits: "3412AB" gives 0xAB1234 = 11211316, and "010000" gives
                    // "00000001".
                    Object[] args = new Object[]{new BigInteger(toBigEndianHexWiegand26(userId), 16)};
                    return String.format(format, Arrays.copyOf(args, 1));
                } else {
                    String empty = "";
                    if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_w26_label))) {
                        return splitHex(toBigEndianHexWiegand26(userId));
                    } else {
                        if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_w34_label))) {
                            return splitHex(toBigEndianHexWiegand34(userId));
                        } else {
                            if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_w42_label))) {
                                return splitHex(toBigEndianHexWiegand42(userId));
                            } else {
                                if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_w50_label))) {
                                    return splitHex(toBigEndianHexWiegand50(userId));
                                } else {
                                    if (Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_w58_label))) {
                                        return splitHex(toBigEndianHexWiegand58(userId));
                                    } else {
                                        // An id matching none of the labels returns the empty
                                        // string rather than throwing.
                                        return !Intrinsics.areEqual(variantId, EsmartConfigurator.getInstance().getString(R.string.cabinet_wiegand_variant_w66_label))
                                                ? empty
                                                : splitHex(toBigEndianHexWiegand66(userId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Private, so the Companion is reachable only through the static field.
         */
        private Companion()
        {
        }

    }
}
