/*
 * Turns strings into Double, Integer or Long. A null or unparseable input returns the caller's
 * default after printing the exception's stack trace. parseDouble runs its input through
 * normalizeDecimal before a locale NumberFormat parses it.
 */
package app.ui.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberParser
{
    public static Double parseDouble(String str, Double defValue)
    {
        Double value = null;

        if (str != null) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

            try {
                // normalizeDecimal turns "" into "0.0", so empty input gives 0.0, not defValue.
                // NumberFormat.parse reads the longest valid prefix, so "12abc" gives 12.
                Number parsedNumber = numberFormat.parse(normalizeDecimal(str));
                value = parsedNumber.doubleValue();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return value != null ? value : defValue;
    }

    public static Integer parseInteger(String str, Integer defValue)
    {
        Integer value = null;

        if (str != null && str.length() > 0) {
            try {
                long intMax = Long.parseLong(str);
                // Both bounds are exclusive, so exactly 2147483647 or -2147483648 return defValue.
                // Values beyond int range, such as 3000000000, also return defValue.
                if (intMax > Integer.MIN_VALUE && intMax < Integer.MAX_VALUE) {
                    value = Integer.parseInt(str);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return value != null ? value : defValue;
    }

    public static Long parseLong(String str, Long defValue)
    {
        Long value = null;

        try {
            if (str != null && str.length() > 0) {
                // Accepts an optional sign but no spaces. Overflow or other text throws, and the
                // catch returns defValue.
                value = Long.parseLong(str);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return value != null ? value : defValue;
    }

    private static String normalizeDecimal(String value)
    {
        char localDecimalSeparator = (new DecimalFormatSymbols()).getDecimalSeparator();

        if (value != null && value.length() == 0 || value == null) {
            value = "0.0";
        }

        // Swaps '.' for the default locale's separator, e.g. "1.5" becomes "1,5" under a comma
        // locale, which the matching NumberFormat reads as 1.5.
        value = value.replace('.', localDecimalSeparator);

        return value;
    }
}
