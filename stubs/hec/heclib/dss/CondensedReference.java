/*
 * Stand-in for CondensedReference of the HEC-DSS library, which no registry serves (see
 * README.md): one catalog entry for a whole series, made by HecTimeSeries.getCondensedCatalog.
 */
package hec.heclib.dss;

public class CondensedReference {

    private final String[] parts;
    private final String   firstDate;
    private final String   lastDate;

    CondensedReference(String[] parts, String firstDate, String lastDate) {
        this.parts = parts;
        this.firstDate = firstDate;
        this.lastDate = lastDate;
    }

    /**
     * The series pathname with the first value's date as the D part.
     */
    public String getNominalPathname() {
        return pathname(firstDate);
    }

    /**
     * The series pathname whose D part is the first and the last value date joined by " - ".
     */
    public String toString() {
        return pathname(firstDate + " - " + lastDate);
    }

    private String pathname(String dPart) {
        return "/" + parts[1] + "/" + parts[2] + "/" + parts[3] + "/" + dPart + "/"
                + parts[5] + "/" + parts[6] + "/";
    }
}
