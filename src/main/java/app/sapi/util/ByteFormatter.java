/*
 * Picks the largest binary unit whose whole part is nonzero by shifting right in steps of ten
 * bits, and takes the next ten bits as the fraction.
 */
package app.sapi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ByteFormatter {

    public static final BigDecimal kilo = new BigDecimal("1024");

    public static String formatBytes(long size) {
        // a is the whole part and b the next 10 bits. Example: 1536 gives a = 1 at >>10 and b =
        // 512, so 512 / 1024 = 0.50 and the result is 1.50KB.
        int a = (int) (size >> 60);
        if (a > 0) {
            int b = (int) ((size >> 50) & 1023);
            return formatParts(a, b, "EB");
        }
        a = (int) (size >> 50);
        if (a > 0) {
            int b = (int) ((size >> 40) & 1023);
            return formatParts(a, b, "PB");
        }
        a = (int) (size >> 40);
        if (a > 0) {
            int b = (int) ((size >> 30) & 1023);
            return formatParts(a, b, "TB");
        }
        a = (int) (size >> 30);
        if (a > 0) {
            int b = (int) ((size >> 20) & 1023);
            return formatParts(a, b, "GB");
        }
        a = (int) (size >> 20);
        if (a > 0) {
            int b = (int) ((size >> 10) & 1023);
            return formatParts(a, b, "MB");
        }
        a = (int) (size >> 10);
        if (a > 0) {
            int b = (int) ((size >> 0) & 1023);
            return formatParts(a, b, "KB");
        }
        // Below 1024 there is no fraction, so 500 gives 500B.
        a = (int) (size & 1023);
        return formatParts(a, 0, "B");
    }

    public static String formatParts(int a, int b, String unit) {
        // A remainder under 5/1024 prints the whole number only, so 1026 bytes gives a = 1, b = 2
        // and 1KB.
        if (b < 5) {
            return a + unit;
        }
        BigDecimal result = new BigDecimal(a).add(new BigDecimal(b).divide(kilo, 2, RoundingMode.HALF_UP));
        return result + unit;
    }

}
