/*
 * Stand-in for HecDouble of the HEC-DSS library, which no registry serves (see README.md).
 * Written from this program's calls only: a double that can be changed in place.
 */
package hec.heclib.util;

import java.util.Locale;

public class HecDouble {

    private double value;

    public HecDouble() {
    }

    public HecDouble(double value) {
        this.value = value;
    }

    public HecDouble(HecDouble d) {
        value = d.value;
    }

    public void set(double value) {
        this.value = value;
    }

    public void set(HecDouble d) {
        value = d.value;
    }

    public void set(String s) {
        value = Double.parseDouble(s.trim());
    }

    public double value() {
        return value;
    }

    public void add(double d) {
        value += d;
    }

    public void subtract(HecDouble d) {
        value -= d.value;
    }

    public void divide(double d) {
        value /= d;
    }

    public boolean greaterThan(HecDouble d) {
        return value > d.value;
    }

    public boolean lessThan(HecDouble d) {
        return value < d.value;
    }

    public String string(int decimals, boolean commas) {
        return string(value, decimals, commas);
    }

    /**
     * Rounds to the given decimals, with thousands separators when commas is true:
     * string(101.256, 2, false) is "101.26".
     */
    public static String string(double value, int decimals, boolean commas) {
        return String.format(Locale.US, (commas ? "%,." : "%.") + decimals + "f", value);
    }
}
