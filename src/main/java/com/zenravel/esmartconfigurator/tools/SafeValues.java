/*
 * Parses user-entered strings into Double, Integer or Long and returns the caller's default when
 * input is null or unparsable; failures are printed and swallowed.
 */
package com.zenravel.esmartconfigurator.tools;

import org.jetbrains.annotations.Nullable;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class SafeValues
{
    @Nullable
    public static Double getDoubleVal(@Nullable String doubleValue, @Nullable Double defVal)
    {
        Double result = null;
        if (doubleValue != null) {
            NumberFormat localizedVal = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                // The dot is swapped for the locale's decimal separator before a locale-aware
                // parse, so "3.5" reads as 3.5 where the separator is a comma; an empty string
                // parses as 0.0, not the default.
                result = localizedVal.parse(getParsedFloatValue(doubleValue)).doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result != null ? result : defVal;
    }

    @Nullable
    public static Integer getIntValue(@Nullable String intValue, @Nullable Integer defVal)
    {
        Integer result = null;
        if (intValue != null && intValue.length() > 0) {
            try {
                Long tempVal = Long.parseLong(intValue);
                // Parsing as long first rejects text beyond int range; only values strictly
                // between Integer.MIN_VALUE and Integer.MAX_VALUE are kept, so either bound
                // returns defVal.
                if (tempVal > Integer.MIN_VALUE && tempVal < Integer.MAX_VALUE) {
                    result = Integer.parseInt(intValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result != null ? result : defVal;
    }

    @Nullable
    public static Long getLongValue(@Nullable String longValue, @Nullable Long defVal)
    {
        Long result = null;
        try {
            if (longValue != null && longValue.length() > 0) {
                result = Long.parseLong(longValue);
            } else {
                // Null or empty input goes straight to defVal.
                result = defVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result != null ? result : defVal;
    }

    private static String getParsedFloatValue(String floatValue)
    {
        char separatorSymbol = new DecimalFormatSymbols().getDecimalSeparator();
        String rawVal = floatValue != null && floatValue.length() == 0 || floatValue == null ? "0.0" : floatValue;

        return rawVal.replace('.', separatorSymbol);
    }
}
