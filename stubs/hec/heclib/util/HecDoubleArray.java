/*
 * Stand-in for HecDoubleArray of the HEC-DSS library, which no registry serves (see README.md).
 */
package hec.heclib.util;

public class HecDoubleArray {

    private final double[] values;

    public HecDoubleArray(double[] values) {
        this.values = values;
    }

    public int numberElements() {
        return values.length;
    }

    /**
     * Returns a new HecDouble, so changing it does not change the array.
     */
    public HecDouble element(int i) {
        return new HecDouble(values[i]);
    }

    public double[] getDoubleArray() {
        return values;
    }
}
