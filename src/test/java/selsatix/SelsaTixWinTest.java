/*
 * Runs the application's main, finds its frame, and drives it by clicking buttons, approving file
 * choosers and reading private controls by reflection. Every touch of Swing goes through onEdt.
 * Each test starts from cleared preferences and a freshly written data file, and tearDown disposes
 * every window so the next start finds only its own frame. waitFor polls for results that appear
 * after a click or a file choice. A report is checked by reading the file in the output folder
 * once a report window titled with that file name shows.
 */
package selsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selsatix.controls.DateInput;

/**
 * Drives the real window as a user would, on a stand-in DSS file written by each test. GAGE 1
 * holds 1990-1992, each year a stage peaking at 110 + (year - 1990) on day 180 and falling 0.1 a
 * day on either side, with one missing value (-901) in 1991. GAGE 2 holds 1991-1993. The hourly
 * series must not be listed.
 */
public class SelsaTixWinTest {

    /**
     * The A, B and F parts joined by underscores, as the empty-F case "RIVER_GAGE 3_.txt" also
     * shows.
     */
    static final String GAGE1_REPORT = "RIVER_GAGE 1_OBS.txt";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Preferences prefs;
    private File dssFile;
    private File outDir;
    private SelsaTixWin win;

    @Before
    public void setUp() throws Exception {
        // The node of SelsaTixWin's package, which the start and close tests read and write;
        // clearing it keeps earlier runs from leaking in.
        prefs = Preferences.userNodeForPackage(SelsaTixWin.class);
        prefs.clear();
        outDir = tmp.newFolder("out");
        dssFile = tmp.newFile("river.dss");
        StringBuilder sb = new StringBuilder();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US);
        for (int year = 1990; year <= 1992; year++) {
            sb.append("/RIVER/GAGE 1/STAGE/01JAN" + year + "/1DAY/OBS/\n");
            for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year; d = d.plusDays(1)) {
                // Day 180 of 1990 gives 110, day 1 gives 110 - 17.9 = 92.1, and day 365 gives 110
                // - 18.5 = 91.5. The 1992 peak is 112.
                double v = 110 - Math.abs(d.getDayOfYear() - 180) / 10.0 + (year - 1990);
                if (year == 1991 && d.getDayOfYear() == 100)
                    v = -901;
                sb.append(d.format(f).toUpperCase() + " " + v + "\n");
            }
        }
        // Same A, B, C and F parts but E is 1HOUR, so it forms its own series, which the table
        // must leave out.
        sb.append("/RIVER/GAGE 1/STAGE/01JAN1990/1HOUR/OBS/\n01JAN1990 5\n");
        // Values only in 1991 and 1993, so its range is 1991-1993 and it shares 1991-1992 with
        // GAGE 1.
        sb.append("/RIVER/GAGE 2/STAGE/01JAN1991/1DAY/OBS/\n01JAN1991 7\n31DEC1993 8\n");
        Files.write(dssFile.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws Exception {
        // Disposes the main frame and any dialogs or report windows left open.
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    // Jobs //////////////////////////////////////////////////////////////////////////

    @Test
    public void startRestoresSavedSeasonOutputFolderAndYearData() throws Exception {
        prefs.putInt("Season Start Month", 4);
        prefs.putInt("Season Start Day", 15);
        prefs.put("Output Dir", outDir.getPath());
        prefs.putBoolean("Show Year Data", false);
        start();
        assertEquals("Wet Sort 1.0.4", onEdt(() -> win.getTitle()));
        DateInput startDate = field("startDateInput");
        // Day 15 shows as "15" and month 4 as "APR".
        assertEquals("15APR", onEdt(() -> startDate.getDayString() + startDate.getMonthString()));
        assertEquals(outDir.getPath(), onEdt(() -> this.<JTextField>field("jOutputPathField").getText()));
        assertFalse(onEdt(() -> button(win, "Year Data").isSelected()));
    }

    @Test
    public void openListsDailySeriesAndSelectsTheFirst() throws Exception {
        start();
        click(button(win, "Open..."));
        choose(dssFile);
        JTable table = field("jPathTable");
        // Polled, since the table may fill after the chooser closes.
        waitFor("rows", () -> table.getRowCount() == 2);
        assertEquals("GAGE 1", onEdt(() -> table.getValueAt(0, 1)));
        // The date column shows the first and last value dates joined by " - ".
        assertEquals("01JAN1990 - 31DEC1992", onEdt(() -> table.getValueAt(0, 3)));
        assertEquals("1DAY", onEdt(() -> table.getValueAt(1, 4)));
        assertEquals(0, (int)onEdt(() -> table.getSelectedRow()));
        assertEquals("1990 1992", years());
        assertTrue(onEdt(() -> button(win, "Run").isEnabled()));
    }

    @Test
    public void selectionShowsSharedYearsAndNoneDisablesRun() throws Exception {
        openWithBrowse();
        JTable table = field("jPathTable");
        // Selecting both rows narrows the year fields to the years both series cover.
        onEdt(() -> { table.setRowSelectionInterval(0, 1); return null; });
        assertEquals("1991 1992", years());
        onEdt(() -> { table.clearSelection(); return null; });
        assertFalse(onEdt(() -> button(win, "Run").isEnabled()));
    }

    @Test
    public void outputBrowseChoosesTheFolderTheReportGoesTo() throws Exception {
        openWithBrowse();
        // A null tip tells the output Browse button apart from the DSS one, whose tip is "Select a
        // DSS file".
        click(buttonWithTip("Browse ...", null));
        choose(outDir);
        assertEquals(outDir.getPath(), onEdt(() -> this.<JTextField>field("jOutputPathField").getText()));
        // run reads from outDir, so finding the file proves the report went to the chosen folder.
        run(GAGE1_REPORT);
    }

    @Test
    public void durationsStandardOffAndAddedPercentRunsAsOneRow() throws Exception {
        prefs.put("Output Dir", outDir.getPath());
        openWithBrowse();
        // One click unchecks all five standard items.
        click(button(win, "Standard"));
        for (String item : new String[] {"2.5%", "5.0%", "7.5%", "10.0%", "12.5%"})
            assertFalse(onEdt(() -> button(win, item).isSelected()));
        click(button(win, "Additional"));
        assertTrue(onEdt(() -> button(win, "Add Duration...").isVisible()));
        addDuration("15");
        JDialog dialog = waitFor("dialog", () -> dialog("Add Duration"));
        click(button(dialog, "OK"));
        // The new item's label is the value with one decimal.
        waitFor("item", () -> button(win, "15.0") != null);
        assertTrue(onEdt(() -> button(win, "15.0") instanceof JCheckBoxMenuItem && button(win, "15.0").isSelected()));
        String report = run(GAGE1_REPORT);
        assertTrue(report, report.contains("\n15.0%\t"));
        // 15% of the 272-day season is 40.8 days, which gives 41.
        assertTrue(report, report.contains("Days:\t41\n"));
        assertFalse(report, report.contains("2.5%"));
    }

    @Test
    public void wetSortRunWritesDurationTableAndRankedWindows() throws Exception {
        prefs.put("Output Dir", outDir.getPath());
        openWithBrowse();
        String report = run(GAGE1_REPORT);
        // 2.5% of the 272-day season is 7 days; the best window is centred on the peak.
        assertTrue(report, report.contains("\n2.5%\t110.70\t110.70\t0.82\t0.30\n"));
        assertTrue(report, report.contains("Days:\t7\n"));
        // The ranked list puts 1992 first: its peak is 112, and its 7-day window around day 180
        // bottoms at 111.70.
        assertTrue(report, report.contains("1\t111.70\t"));
        // Days 177-183 of 1990 run 109.7 up to 110.0 and back, so 109.70 is that window's lowest
        // value. The three years give 109.70, 110.70 and 111.70, whose middle is the 110.70 above
        // and whose population standard deviation is 0.82.
        assertTrue(report, report.contains("3\t109.70\t26JUN1990\t02JUL1990\n"));
        assertEquals("Saved to: " + new File(outDir, GAGE1_REPORT).getPath(),
                onEdt(() -> find(reportWindow(GAGE1_REPORT), JLabel.class).getText()));
    }

    @Test
    public void statsModeRunWritesYearlySummaryAndPeriodTables() throws Exception {
        prefs.put("Output Dir", outDir.getPath());
        openWithBrowse();
        click(button(win, "Stats"));
        String report = run("RIVER_GAGE 1_OBS.stats.txt");
        // The missing value of 1991 is left out, so the lowest yearly minimum is 1990's.
        assertTrue(report, report.contains("\n1990\t91.50\t110.00\t"));
        // 91.50 is 31 Dec 1990, 185 days from the peak: 110 - 18.5.
        assertTrue(report, report.contains("\nMin\t91.50\t93.40\t"));
        assertTrue(report, report.contains("Pulse, Rise & Fall Stats Summary\n"));
        assertTrue(report, report.contains("\n1990\t2.00\t"));
        // 112.00 is the 1992 peak, 110 + 2.
        assertTrue(report, report.contains("Period Stats\n\nMin\t91.50\nMax\t112.00\n"));
    }

    @Test
    public void closingTheWindowSavesSeasonOutputFolderAndYearData() throws Exception {
        start();
        DateInput stopDate = field("stopDateInput");
        onEdt(() -> {
            stopDate.setDay(5);
            stopDate.setMonth(10);
            this.<JTextField>field("jOutputPathField").setText(outDir.getPath());
            win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);  // keeps the test JVM alive
            return null;
        });
        click(button(win, "Year Data"));
        // Sends the close event so the window's closing handlers run, and they save the settings.
        // onEdt returns only after that, so the prefs can be read at once.
        onEdt(() -> { win.dispatchEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSING)); return null; });
        assertEquals(5, prefs.getInt("Season Stop Day", 0));
        assertEquals(10, prefs.getInt("Season Stop Month", 0));
        assertEquals(outDir.getPath(), prefs.get("Output Dir", ""));
        // Prefs were cleared, so one click from the starting state leaves it unchecked.
        assertFalse(prefs.getBoolean("Show Year Data", true));
    }

    // Mistakes and rules the jobs rest on ////////////////////////////////////////////

    @Test
    public void missingOutputFolderShowsErrorWritingFile() throws Exception {
        File missing = new File(outDir, "gone");
        prefs.put("Output Dir", missing.getPath());
        openWithBrowse();
        click(button(win, "Run"));
        JOptionPane pane = waitFor("error", () -> optionPane("IOError"));
        // The folder and the file name are joined with "/".
        assertEquals("Error writing file " + missing.getPath() + "/" + GAGE1_REPORT, pane.getMessage());
        click(button(pane, "OK"));
        // The report window still opens after the error is dismissed.
        waitFor("report window", () -> reportWindow(GAGE1_REPORT));
    }

    @Test
    public void seriesWithEmptyFPartIsListedAndRunInBothModes() throws Exception {
        // The trailing "//" leaves the F part empty.
        StringBuilder sb = new StringBuilder("/RIVER/GAGE 3/STAGE/01MAR1990/1DAY//\n");
        for (int day = 1; day <= 40; day++)   // 40 days from 1 Mar, stage = day
            sb.append(LocalDate.of(1990, 3, 1).plusDays(day - 1).format(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US))
                    .toUpperCase() + " " + day + "\n");
        Files.write(dssFile.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        prefs.put("Output Dir", outDir.getPath());
        openWithBrowse();
        JTable table = field("jPathTable");
        // The F column of the third row holds the empty string.
        assertEquals("", onEdt(() -> table.getValueAt(2, 5)));
        onEdt(() -> { table.setRowSelectionInterval(2, 2); return null; });
        // The stage equals the day number, so the 7-day window over days 34-40 has 34 as its
        // lowest value.
        assertTrue(run("RIVER_GAGE 3_.txt").contains("\n2.5%\t34.00\t"));
        click(button(win, "Stats"));
        assertTrue(run("RIVER_GAGE 3_.stats.txt").contains("Period Stats\n\nMin\t1.00\nMax\t40.00\n"));
    }

    @Test
    public void addDurationRejectsBadValuesAndCancelAddsNothing() throws Exception {
        openWithBrowse();
        click(button(win, "Additional"));
        addDuration("150");
        JDialog dialog = waitFor("dialog", () -> dialog("Add Duration"));
        click(button(dialog, "OK"));
        waitFor("message", () -> optionPane("Add Duration"));
        click(button(optionPane("Add Duration"), "OK"));
        // A rejected value leaves the dialog open.
        assertTrue(onEdt(() -> dialog.isVisible()));
        click(button(dialog, "Cancel"));
        waitFor("closed", () -> ! dialog.isVisible());
        // Eight is the menu's item count with no custom duration, so Cancel added nothing.
        assertEquals(8, (int)onEdt(() -> this.<JMenu>field("jDurationMenu").getMenuComponentCount()));
    }

    @Test
    public void skippedYearStillGivesReportOfTheYearsRead() throws Exception {
        // 1993 holds two values, fewer than any window, and 1989 none.
        Files.write(dssFile.toPath(), "/RIVER/GAGE 1/STAGE/01JAN1993/1DAY/OBS/\n01MAR1993 120\n02MAR1993 121\n"
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        prefs.put("Output Dir", outDir.getPath());
        openWithBrowse();
        // 1989 has no data. The results match the normal run, so the missing and short years are
        // skipped without changing them.
        onEdt(() -> { this.<JTextField>field("jStartYearField").setText("1989"); return null; });
        String report = run(GAGE1_REPORT);
        assertTrue(report, report.contains("\n2.5%\t110.70\t110.70\t0.82\t0.30\n"));
        assertTrue(report, report.contains("3\t109.70\t26JUN1990\t02JUL1990\n"));
    }

    @Test
    public void uncheckingAdditionalDropsCustomDurationsFromTheRun() throws Exception {
        prefs.put("Output Dir", outDir.getPath());
        openWithBrowse();
        click(button(win, "Additional"));
        addDuration("15");
        click(button(waitFor("dialog", () -> dialog("Add Duration")), "OK"));
        waitFor("item", () -> button(win, "15.0") != null);
        // The second click unchecks Additional.
        click(button(win, "Additional"));
        String report = run(GAGE1_REPORT);
        assertFalse(report, report.contains("15.0%"));
    }

    @Test
    public void browsedOutputFolderIsRestoredAtTheNextStart() throws Exception {
        start();
        click(buttonWithTip("Browse ...", null));
        choose(outDir);
        // dispose sends no closing event, so the folder restored below must have been saved when
        // it was browsed.
        onEdt(() -> { win.dispose(); return null; });
        start();
        assertEquals(outDir.getPath(), onEdt(() -> this.<JTextField>field("jOutputPathField").getText()));
    }

    // Helpers ///////////////////////////////////////////////////////////////////////

    private void start() throws Exception {
        win = null;
        SelsaTixWin.main(new String[0]);
        // Only a showing frame counts, so a frame disposed earlier in the same test is passed
        // over.
        win = waitFor("window", () -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof SelsaTixWin && f.isShowing())
                    return (SelsaTixWin)f;
            return null;
        });
    }

    private void openWithBrowse() throws Exception {
        start();
        click(buttonWithTip("Browse ...", "Select a DSS file"));
        choose(dssFile);
        // Run becomes enabled once the file is listed and a row is selected.
        waitFor("Run enabled", () -> button(win, "Run").isEnabled());
    }

    private void addDuration(String percent) throws Exception {
        click(button(win, "Add Duration..."));
        JDialog dialog = waitFor("dialog", () -> dialog("Add Duration"));
        // Only fills the field; the caller clicks OK.
        onEdt(() -> { find(dialog, JTextField.class).setText(percent); return null; });
    }

    /**
     * Clicks Run, then returns the report file's text once the report window shows it.
     */
    private String run(String fileName) throws Exception {
        click(button(win, "Run"));
        // Waiting for the window first lets the file be written before it is read.
        waitFor("report window", () -> reportWindow(fileName));
        return new String(Files.readAllBytes(new File(outDir, fileName).toPath()), StandardCharsets.UTF_8);
    }

    private String years() throws Exception {
        return onEdt(() -> this.<JTextField>field("jStartYearField").getText() + " "
                + this.<JTextField>field("jStopYearField").getText());
    }

    /**
     * Clicks later on the event thread, since a click may open a modal dialog.
     */
    private void click(AbstractButton b) throws Exception {
        // If the click opens a modal dialog, the dialog's event loop still runs the empty task
        // queued next, so this call returns instead of blocking.
        SwingUtilities.invokeLater(() -> b.doClick());
        onEdt(() -> null);
    }

    private void choose(File f) throws Exception {
        // Searches every showing window, since the chooser is its own dialog.
        JFileChooser fc = waitFor("file chooser", () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, JFileChooser.class) != null)
                    return find(w, JFileChooser.class);
            return null;
        });
        onEdt(() -> {
            fc.setSelectedFile(f);
            // Approving acts like pressing the chooser's Open button and closes it.
            fc.approveSelection();
            return null;
        });
        // One more round trip lets the events queued by the approval run.
        onEdt(() -> null);
    }

    /**
     * Windows holding a JOptionPane are skipped, so an error box titled "Add Duration" is not
     * taken for the input dialog.
     */
    private JDialog dialog(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())
                    && find(w, JOptionPane.class) == null)
                return (JDialog)w;
        return null;
    }

    /**
     * The converse of dialog: matches only message boxes with this title.
     */
    private JOptionPane optionPane(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())
                    && find(w, JOptionPane.class) != null)
                return find(w, JOptionPane.class);
        return null;
    }

    private ReportDisplay reportWindow(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof ReportDisplay && w.isShowing() && title.equals(((ReportDisplay)w).getTitle()))
                return (ReportDisplay)w;
        return null;
    }

    private AbstractButton buttonWithTip(String text, String tip) throws Exception {
        return onEdt(() -> {
            for (AbstractButton b : all(win, AbstractButton.class))
                if (text.equals(b.getText()) && Objects.equals(tip, b.getToolTipText()))
                    return b;
            return null;
        });
    }

    /**
     * The first button or menu item with this text, menus included.
     */
    private AbstractButton button(Component root, String text) {
        // all walks depth-first, so "first" means first in containment order.
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        return null;
    }

    private <T> T find(Component root, Class<T> type) {
        T[] found = all(root, type);
        return found.length == 0 ? null : found[0];
    }

    @SuppressWarnings("unchecked")
    private <T> T[] all(Component root, Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        collect(root, type, list);
        return list.toArray((T[])Array.newInstance(type, 0));
    }

    private <T> void collect(Component c, Class<T> type, List<T> list) {
        if (type.isInstance(c))
            list.add(type.cast(c));
        // A JMenu keeps its items in a popup, not as children, so getMenuComponents is needed to
        // reach menu items.
        Component[] children = c instanceof JMenu ? ((JMenu)c).getMenuComponents()
                : c instanceof Container ? ((Container)c).getComponents() : new Component[0];
        for (Component child : children)
            collect(child, type, list);
    }

    /**
     * A control of the window that shows no text of its own, by its field name.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // getDeclaredField finds only fields declared on SelsaTixWin itself.
        Field f = SelsaTixWin.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T)f.get(win);
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        // One-slot arrays carry the result and the exception out of the lambda, which can capture
        // only effectively final locals.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            }
            catch (Exception e) {
                error[0] = e;
            }
        });
        // An Exception from the task is rethrown on the test thread. An Error, such as a failed
        // assert, is not caught here and reaches the caller wrapped by invokeAndWait.
        if (error[0] != null)
            throw error[0];
        @SuppressWarnings("unchecked")
        T t = (T)result[0];
        return t;
    }

    /**
     * Polls the probe on the event thread until it gives a value other than null or false.
     */
    private static <T> T waitFor(String what, Callable<T> probe) throws Exception {
        // Ten seconds at 50 ms steps allows about 200 probes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            T t = onEdt(probe);
            // Boolean.FALSE counts as not ready, so a probe can return either an object or a test
            // result.
            if (t != null && ! Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
        // fail always throws; this return only satisfies the compiler.
        return null;
    }
}
