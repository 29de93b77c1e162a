/*
 * Stand-in for HecTimeArray of the HEC-DSS library (see README.md): times in minutes since
 * 31DEC1899 00:00, as HecTime holds them.
 */
package hec.heclib.util;

public class HecTimeArray {

    private final int[] times;

    public HecTimeArray(int[] times) {
        this.times = times;
    }

    /**
     * Returns a new HecTime, so changing it does not change the array.
     */
    public HecTime element(int i) {
        HecTime t = new HecTime();
        t.minutes = times[i];
        return t;
    }
}
