/*
 * Stand-in for TimeSeriesContainer of the HEC-DSS library, which no registry serves (see
 * README.md). Times are minutes since 31DEC1899 00:00, as HecTime.value() gives them.
 */
package hec.io;

/**
 * Holds far fewer fields than the library's container.
 */
public class TimeSeriesContainer {
    public String   fullName;
    public int      startTime;
    public int      endTime;
    public double[] values;
    public int[]    times;
}
