/*
 * Static helpers for hex text, plural word forms, resource-name lookup and date formatting. Hex
 * output takes two paths: byteArrayToHexString indexes the uppercase HEX table, while
 * byteToHexString computes each digit with charFromByte. hexStringToByteArray goes the other way
 * via halfByteFromHexChar. getDeclension resolves string resource names through localizedString
 * and the EsmartConfigurator application instance.
 */
package com.zenravel.esmartconfigurator.tools;

import android.content.Context;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Служебный класс с преобразователями для удобства работы и без необходимости создания экземпляров
 */
@SuppressWarnings("unused")
public class Converters
{

    /** Массив шестнадцеричных цифр (строчные не используются) */
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Преобразование бинарного представления в строку, содержащую шестнадцатеричные цифры (hex)
     * @param raw бинарное представление для преобразования в строку
     * @return строка, содержащая данные в шестнадцатеричном представлении
     */
    public static String byteArrayToHexString(byte[] raw)
    {
        // A null array yields an empty string instead of an exception.
        return raw != null ? byteArrayToHexString(raw, 0, raw.length) : "";
    }

    /**
     * Преобразование бинарного представления в строку, содержащую шестнадцатеричные цифры (hex)
     *
     * @param raw  бинарное представление для преобразования в строку
     * @param offs смещение в массиве
     * @param len  количество данных для преобразования
     * @return строка, содержащая данные в шестнадцатеричном представлении
     */
    public static String byteArrayToHexString(byte[] raw, int offs, int len)
    {
        char[] hex = new char[2 * len]; // один байт = две hex-цифры
        int idx = 0; // счетчик hex-цифр

        for (int i = 0; i < len; i++) {
            // Shift then mask keeps only the high nibble even for negative bytes: 0xF0 is -16,
            // shifts to -1 and masks to 15, giving 'F'.
            hex[idx++] = HEX[(raw[offs + i] >> 4) & 0x0F]; // старшее полубайтовое слово
            hex[idx++] = HEX[(raw[offs + i]) & 0x0F]; // младшее полубайтовое слово
        }

        return new String(hex); // преобразование массива hex-цифр в строку-представление
    }

    public static String byteToHexString(byte b)
    {
        // Masking before the unsigned shift gives 0..15 regardless of sign; 0xAF yields 10 and 15,
        // printed as "AF".
        int u = (b & 0xF0) >>> 4;
        int l = b & 0x0F;
        char[] hex = {charFromByte(u), charFromByte(l)};

        return new String(hex);
    }

    public static String byteToHexString(byte[] raw, boolean ascii)
    {
        StringBuilder r = new StringBuilder();
        StringBuilder ascii_sb = new StringBuilder();

        if (raw != null) {
            int lc = 0;
            for (byte b : raw) {
                r.append(byteToHexString(b));
                if (ascii) {
                    lc++;
                    // Bytes are signed, so values of 0x80 and up are negative and shown as '.' in
                    // the ASCII column.
                    if (b >= 0x20 && b <= 0x7F) {
                        ascii_sb.append(Character.toChars(b));
                    } else {
                        ascii_sb.append(".");
                    }
                    r.append(" ");
                    // After 16 bytes the line is closed with four spaces, the ASCII text and a
                    // newline, and both counters restart; with ascii false only bare hex pairs are
                    // joined, with no spaces.
                    if (lc > 15) {
                        r.append("    ").append(ascii_sb.toString());
                        ascii_sb.setLength(0);
                        r.append("\n");
                        lc = 0;
                    }
                }
            }
            if ((ascii_sb.length() > 0) && ascii) {
                if (lc < 16) {
                    // Pads a short last line by three characters per missing byte so its ASCII
                    // column lines up: 5 bytes leave 11 slots, which is 33 spaces.
                    char[] ch = new char[(16 - lc) * 3];
                    Arrays.fill(ch, ' ');
                    r.append(ch);
                }
                r.append("    ").append(ascii_sb.toString());
            }
        }

        return r.toString();
    }

    private static char charFromByte(int b)
    {
        // Skips the seven characters between '9' and 'A' in ASCII, so 10 maps to 'A' and 15 to
        // 'F'.
        if (b > 9) { b = b + 7; }
        b = b + '0';

        return Character.toChars(b)[0];
    }

    public static String formattedConfigId(final String configId)
    {
        if (configId != null) {
            // Each two-character group is uppercased and followed by a space, including the last;
            // an odd final character is not matched and is dropped.
            Matcher m = Pattern.compile("(.{2})").matcher(configId);
            StringBuilder builder = new StringBuilder();
            while(m.find()) {
                builder.append(m.group().toUpperCase()).append(" ");
            }
            return builder.toString();
        }

        return "";
    }

    public static String getDeclension(final String[] variants, int n, boolean wordOnly)
    {
        String retval;
        // variants holds three resource names for singular, few and many; if the third is not a
        // resource, offset 1 switches to a two-form scheme where index 1 serves as the plural.
        int langOffset = localizedString(variants[2]) == null ? 1 : 0;

        if (n == 0) {
            retval = variants[2 - langOffset];
        } else if (n == 1) {
            retval = variants[0];
        } else if (n % 100 >= 11 && n % 100 <= 19) {
            retval = variants[2 - langOffset];
        } else {
            switch (n % 10) {
                case 1: retval = variants[0 + langOffset]; break;
                case 2: retval = variants[1]; break;
                case 3: retval = variants[1]; break;
                case 4: retval = variants[1]; break;
                default: retval = variants[2 - langOffset];
            }
        }

        // Turns the chosen resource name into its text; a name with no string resource becomes
        // null.
        retval = localizedString(retval);

        if (!wordOnly) {
            retval = String.format(Locale.getDefault(), "%d %s ", n, retval);
        }

        return retval;
    }

    private static byte halfByteFromHexChar(char c)
    {
        int digit = Character.digit(c, 16);
        // Non-hex characters are read as 0 instead of failing.
        if (digit < 0) return 0;

        return (byte)digit;
    }

    public static byte[] hexStringToByteArray(String evenHexChars)
    {
        String hexChars = evenHexChars;
        int strLen = hexChars.length();
        // An odd-length input gets a trailing '0', so "ABC" becomes the bytes 0xAB, 0xC0.
        if ((strLen & 1) == 1) {
            hexChars += "0";
            strLen = hexChars.length();
        }

        char[] buff = new char[strLen];
        hexChars.getChars(0, strLen, buff, 0);
        byte[] result = new byte[strLen >> 1];

        int i = 0;
        while (i < strLen) {
            // Java evaluates operands left to right, so the first i++ reads the high nibble and
            // the second the low one.
            result[i >> 1] = (byte)(halfByteFromHexChar(buff[i++]) << 4 | halfByteFromHexChar(buff[i++]));
        }

        return result;
    }

    private static String localizedString(final String key)
    {
        String retval = null;
        Context context = EsmartConfigurator.getInstance();
        int resourceId = locateResourceId(key);

        if (resourceId != 0) {
            retval = context.getString(resourceId);
        }

        return retval;
    }

    private static int locateResourceId(final String resourceStrName)
    {
        Context context = EsmartConfigurator.getInstance();

        return context.getResources().getIdentifier(resourceStrName, "string", context.getPackageName());
    }

    public static String longToDate(long date)
    {
        return longToDate(date, "dd.MM.yyyy");
    }

    public static String longToDate(long date, String simpleDateFormatPattern)
    {
        // date is milliseconds since the epoch, formatted in the default locale and time zone.
        return new SimpleDateFormat(simpleDateFormatPattern, Locale.getDefault()).format(new Date(date));
    }
}
