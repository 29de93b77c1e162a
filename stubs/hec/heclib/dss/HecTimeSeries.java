/*
 * Stand-in for HecTimeSeries of the HEC-DSS library, which no registry serves (see README.md).
 * It reads a plain-text stand-in of a DSS file: a line starting with "/" is a pathname
 * /A/B/C/D/E/F/ and starts a record, and each following non-blank line is one value,
 * "DATE VALUE" such as "01MAR1990 101.25". Records whose A, B, C, E and F parts are equal form
 * one series. A value of -901 is missing.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class HecTimeSeries {

    static final double MISSING = -901.0;
    static final int    STATUS_NOT_FOUND = -1;
    static final int    STATUS_NO_DATA = -2;

    private String fileName;
    private ArrayList<Series> series;

    public void setDSSFileName(String fileName) {
        this.fileName = fileName;
        series = null;
    }

    /**
     * The stand-in does not use the flag.
     */
    public void setDSSFileName(String fileName, boolean flag) {
        setDSSFileName(fileName);
    }

    /**
     * One reference per series, in file order. The stand-in lists every series, whatever the
     * filter.
     */
    public CondensedReference[] getCondensedCatalog(String filter) {
        ArrayList<CondensedReference> refs = new ArrayList<CondensedReference>();
        for (Series s : series()) {
            if (s.times.isEmpty())
                continue;
            refs.add(new CondensedReference(s.parts, s.times.get(0).date(1),
                                            s.times.get(s.times.size() - 1).date(1)));
        }
        return refs.toArray(new CondensedReference[0]);
    }

    /**
     * Fills values and times with the values of the series named by fullName (its D part is not
     * used) whose time lies within startTime..endTime, both ends included. Returns 0, or a
     * nonzero status when no series matches or no value lies in the window.
     */
    public int read(TimeSeriesContainer c, boolean removeMissing) {
        String[] parts = c.fullName.split("/", -1);
        for (Series s : series()) {
            if (! s.matches(parts))
                continue;
            ArrayList<Integer> found = new ArrayList<Integer>();
            for (int i = 0; i < s.times.size(); i++) {
                int t = s.times.get(i).value();
                if (t >= c.startTime && t <= c.endTime && ! (removeMissing && s.values.get(i) == MISSING))
                    found.add(i);
            }
            if (found.isEmpty())
                return STATUS_NO_DATA;
            c.values = new double[found.size()];
            c.times = new int[found.size()];
            for (int i = 0; i < found.size(); i++) {
                c.values[i] = s.values.get(found.get(i));
                c.times[i] = s.times.get(found.get(i)).value();
            }
            return 0;
        }
        return STATUS_NOT_FOUND;
    }

    /**
     * The stand-in holds no open record between calls.
     */
    public void done() {
    }

    public void close() {
        series = null;
    }

    /**
     * Reads the file on first use. A file that cannot be read gives no series.
     */
    private ArrayList<Series> series() {
        if (series != null)
            return series;
        series = new ArrayList<Series>();
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            Series current = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("/")) {
                    current = null;
                    String[] parts = line.split("/", -1);
                    for (Series s : series)
                        if (s.matches(parts))
                            current = s;
                    if (current == null) {
                        current = new Series(parts);
                        series.add(current);
                    }
                }
                else if (line.length() > 0 && current != null) {
                    String[] fields = line.split("\\s+");
                    current.add(new HecTime(fields[0]), Double.parseDouble(fields[1]));
                }
            }
        }
        catch (IOException e) {
            System.out.println("Error reading " + fileName + ": " + e.getMessage());
        }
        return series;
    }

    /**
     * One series: the pathname parts split at "/" (index 1 is A, 6 is F) and its values in time
     * order.
     */
    private static class Series {
        final String[] parts;
        final ArrayList<HecTime> times = new ArrayList<HecTime>();
        final ArrayList<Double>  values = new ArrayList<Double>();

        Series(String[] parts) {
            this.parts = parts;
        }

        boolean matches(String[] p) {
            return parts[1].equals(p[1]) && parts[2].equals(p[2]) && parts[3].equals(p[3])
                    && parts[5].equals(p[5]) && parts[6].equals(p[6]);
        }

        void add(HecTime t, double value) {
            int i = times.size();
            while (i > 0 && times.get(i - 1).value() > t.value())
                i--;
            times.add(i, t);
            values.add(i, value);
        }
    }
}
