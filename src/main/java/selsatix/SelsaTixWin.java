/*
 * Swing window that reads daily series from a DSS file and writes tab-separated text reports in
 * one of two modes chosen from the Mode menu. Opening a file lists the catalog paths whose
 * lower-cased pathname contains "1day" past its first character. Selecting rows fills
 * selectedPaths and sets the year fields to the years every selected row covers. Run then handles
 * each selected path in turn. In Wet Sort mode each year's seasonal window is searched, for each
 * chosen fraction of the season, for the run of consecutive values whose lowest value is highest,
 * and those yearly results are ranked and summarised; in Stats mode each calendar year gets stage,
 * pulse and rise/fall statistics, summarised across years and beside statistics of all values
 * pooled. The steps pass data through instance fields, so each read-GUI method must run before its
 * run-path method, which fills what its write-table method reads.
 */
package selsatix;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

import selsatix.controls.DateInput;

/**
 * Holds both the widgets and every piece of working state for a run. The computations are called
 * directly from the Run button's handler, so they run on the Swing event thread, like every other
 * handler here.
 */
public class SelsaTixWin extends javax.swing.JFrame {

    // Class variables ///////////////////////////////////////////////////////////////
    static String version = "1.0.4";

    // Program variables /////////////////////////////////////////////////////////////
    private HecTimeArray   days;
    /**
     * Values of the current year's read; the per-year Wet Sort and Stats steps take their data
     * only from here.
     */
    private HecDoubleArray values;
    /**
     * Window of the year being read; in Wet Sort the first year's pair also fixes every window
     * length through wsCalcDurationDays.
     */
    private HecTime        startTime;
    private HecTime        stopTime;
    /**
     * Chosen durations as fractions of the season, for example 0.025 for 2.5%, sorted ascending so
     * report rows run from the shortest window to the longest.
     */
    private ArrayList<Double>         durations;
    /**
     * Window length in whole days for each entry of durations, at the same index.
     */
    private ArrayList<Long>           duration_length;
    /**
     * Outer index follows durations; each inner list holds one YearData for each year whose read
     * succeeded and had enough values, and is sorted by value during the summary.
     */
    private ArrayList<ArrayList<YearData>>data;
    /**
     * This list and the next three hold one summary value per duration, at the same index as
     * durations, rebuilt from data by wsCalcSummaryStats.
     */
    private ArrayList<HecDouble>      median_val;
    private ArrayList<HecDouble>      mean_val;
    private ArrayList<HecDouble>      std_val;
    private ArrayList<HecDouble>      diff_val;
    /**
     * Menu items the user added to the Duration menu; each item's text is a percentage that
     * wsReadGUI parses back into a fraction.
     */
    private ArrayList<JMenuItem>      customDuration;
    /**
     * These four flags are copied from the Stats check boxes at run time; they only choose which
     * report columns are written, since wsCalcSummaryStats computes all four statistics every
     * time.
     */
    private boolean calcDiff;
    private boolean calcStd;
    private boolean calcMean;
    private boolean calcMedian;
    /**
     * Adds the ranked per-year tables to the Wet Sort report; also kept as a preference.
     */
    private boolean showYearData;
    /**
     * Season bounds as the date input's day string followed by its month string; wsRunPath appends
     * each year before HecTime parses the result.
     */
    private String windowStart;
    private String windowStop;
    /**
     * One entry per calendar year whose read succeeded, in year order; it feeds both the yearly
     * tables and vsSummary.
     */
    private ArrayList<VarStatDataExt> vsData;
    /**
     * Statistics across the entries of vsData, rebuilt once per path.
     */
    private VarStatSummaryData        vsSummary;
    /**
     * Every value of every read year, pooled in read order, for the period statistics.
     */
    private ArrayList<Double>         vsStages;
    /**
     * Statistics of the pooled values in vsStages, used only by the period table.
     */
    private VarStatData               vsStagesStats;
    /**
     * Flags copied from the Stats mode check boxes; like the Wet Sort flags they choose report
     * rows and columns and do not change what is computed.
     */
    private boolean vscMin;
    private boolean vscMax;
    private boolean vscMean;
    private boolean vscMedian;
    private boolean vscVariance;
    private boolean vscSkew;
    private boolean vscRange;
    private boolean vscSpread;
    private boolean vscHighPulseCount;
    private boolean vscHighPulseDur;
    private boolean vscLowPulseCount;
    private boolean vscLowPulseDur;
    private boolean vscNumRises;
    private boolean vscMeanRise;
    private boolean vscNumFalls;
    private boolean vscMeanFall;
    /**
     * Text of the two year fields, parsed with Integer.parseInt when a run starts; the Wet Sort
     * header prints the text unchanged.
     */
    private String startYear;
    private String stopYear;
    /**
     * Number of years in the range, both ends counted: 1995 to 2005 gives 11.
     */
    private int    numYears;
    private int    currentIndex;
    /**
     * Full pathname being processed, set by the Run loop before each path and used for the read,
     * the report header and the output file name.
     */
    private String currentPath;
    /**
     * Pathnames rebuilt from the selected table rows, in table order.
     */
    private ArrayList<String> selectedPaths;
    /**
     * The DSS file in use; also the directory the file chooser opens in and the value saved as the
     * last file opened.
     */
    private File   lastFile;
    private boolean fileLoaded;


    /**
     * Model behind the path table; columns 0 to 5 hold the A to F parts of each pathname.
     */
    private DefaultTableModel   pathTableModel;
    /**
     * Preference node for this package: read in init, written by updatePrefs, resetPrefs and the
     * two choosers.
     */
    private Preferences         prefs;
    private String              outputDirPath;
    /**
     * Season bounds as kept in preferences; updatePrefs copies them from the date inputs and init
     * copies them back into the inputs.
     */
    private int                 seasonStartDay;
    private int                 seasonStartMonth;
    private int                 seasonStopDay;
    private int                 seasonStopMonth;

    /**
     * Mask formatters for the year fields, four digits each; yf1 backs the start field and yf2 the
     * stop field.
     */
    private MaskFormatter       yf1;
    private MaskFormatter       yf2;

    /**
     * Created once in init and shown again each time a custom duration is added.
     */
    private CustomDurationDialog durationDialog;

    /**
     * Either SELSATIX or VARSTATS, and set from the Mode menu.
     */
    private int                 mode;

    /**
     * initComponents must come first because init and makeModeMenu set values on the widgets it
     * creates. makeModeMenu selects the Wet Sort item, whose listener sets mode, so mode holds
     * neither mode value until it has run.
     */
    public SelsaTixWin() {
        initComponents();
        init();
        makeModeMenu();
    }

    ////////////////////////////////////////////////////////////////////////
    // This method is called from within the constructor to
    // initialize the form.                                               //
    ////////////////////////////////////////////////////////////////////////
    private void initComponents() {
        // Every widget is created before any is configured, so the listeners added below can call
        // methods that touch any of them.
        jFilePanel = new JPanel();
        jPanel10 = new JPanel();
        jFileRow1Panel = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        jDSSFilename = new JTextField();
        jPanel4 = new JPanel();
        jDssFileBrowseButton = new JButton();
        jPanel5 = new JPanel();
        jPanel11 = new JPanel();
        jFileRow2Panel = new JPanel();
        jPanel6 = new JPanel();
        jLabel8 = new JLabel();
        jPanel7 = new JPanel();
        jOutputPathField = new JTextField();
        jPanel8 = new JPanel();
        jOutputPathButton = new JButton();
        jPanel9 = new JPanel();
        jPanel12 = new JPanel();
        jTablePanel = new JPanel();
        jSpacer11 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jPathTable = new JTable();
        jSpacer12 = new JPanel();
        jSelsaTixPanel = new JPanel();
        jSpacer3 = new JPanel();
        jSeasonPanel = new JPanel();
        jStartTimeLabel = new JLabel();
        startDateInput = new DateInput();
        jStopTimeLabel = new JLabel();
        stopDateInput = new DateInput();
        jPanel2 = new JPanel();
        jSpacer4 = new JPanel();
        jDurationPanel = new JPanel();
        jStandardCheckBox = new JCheckBox();
        jAdditionalCheckBox = new JCheckBox();
        jSpacer5 = new JPanel();
        jStatsPanel = new JPanel();
        jDiffElevCheckBox = new JCheckBox();
        jStandardDevCheckBox = new JCheckBox();
        jMeanElevCheckBox = new JCheckBox();
        jMedianElevCheckBox = new JCheckBox();
        jSpacer6 = new JPanel();
        jOptionsPanel = new JPanel();
        jYearDataCBox = new JCheckBox();
        jSpacer7 = new JPanel();
        jVarStatsPanel = new JPanel();
        jSpacer1 = new JPanel();
        jDailyStagePanel = new JPanel();
        jMeanStageCheckBox = new JCheckBox();
        jMedianStageCheckBox = new JCheckBox();
        jStageVarCheckBox = new JCheckBox();
        jStageSkewCheckBox = new JCheckBox();
        jRangeCheckBox = new JCheckBox();
        jSpreadCheckBox = new JCheckBox();
        jMinCheckBox = new JCheckBox();
        jMaxCheckBox = new JCheckBox();
        jPulseStatsPanel = new JPanel();
        jNumHPCheckBox = new JCheckBox();
        jMeanHPDurCheckBox = new JCheckBox();
        jNumLPCheckBox = new JCheckBox();
        jMeanLPDurCheckBox = new JCheckBox();
        jRisePanel = new JPanel();
        jNumRisesCheckBox = new JCheckBox();
        jMeanRiseCheckBox = new JCheckBox();
        jNumFallsCheckBox = new JCheckBox();
        jMeanFallCheckBox = new JCheckBox();
        jSpacer2 = new JPanel();
        jBottomPanel = new JPanel();
        jSpacer8 = new JPanel();
        jYearRangePanel = new JPanel();
        // Each year field gets a four-digit mask that commits its value on every valid edit; if
        // the mask pattern were rejected, the field falls back to a formatter with no mask.
        try { 
            yf2 = new MaskFormatter("####");
            yf2.setCommitsOnValidEdit(true); 
        } catch (ParseException pe1) { 
            yf2 = new MaskFormatter();
        }
        jStopYearField = new JFormattedTextField(yf2);
        try { 
            yf1 = new MaskFormatter("####");
            yf1.setCommitsOnValidEdit(true); 
        } catch (ParseException pe1) { 
            yf1 = new MaskFormatter();
        }
        jStartYearField = new JFormattedTextField(yf1);
        jLabel2 = new JLabel();
        jSpacer9 = new JPanel();
        jRunButton = new JButton();
        jSpacer10 = new JPanel();
        jMenuBar1 = new JMenuBar();
        jFileMenu = new JMenu();
        jOpenMenuItem = new JMenuItem();
        jMenuItem1 = new JMenuItem();
        jModeMenu = new JMenu();
        jSelsaTixModeItem = new JRadioButtonMenuItem();
        jStatsModeItem = new JRadioButtonMenuItem();
        jDurationMenu = new JMenu();
        jAddDurationMenuItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        jDefaultDuration1Item = new JCheckBoxMenuItem();
        jDefaultDuration2Item = new JCheckBoxMenuItem();
        jDefaultDuration3Item = new JCheckBoxMenuItem();
        jDefaultDuration4Item = new JCheckBoxMenuItem();
        jDefaultDuration5Item = new JCheckBoxMenuItem();
        jSeparator2 = new JSeparator();

        // Sections stack top to bottom: file rows, path table, Wet Sort options, Stats options,
        // then the year range with the Run button.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Wet Sort " + SelsaTixWin.version);
        setName("SelsaTixFrame");
        // Closing the window saves the current settings through onClose; the exit-on-close
        // operation set above then ends the program.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onClose(evt);
            }
        });

        jFilePanel.setLayout(new BoxLayout(jFilePanel, BoxLayout.Y_AXIS));

        // The file section is capped at 90 pixels high with unbounded width, so the vertical box
        // layout hands spare height to sections without such a cap.
        jFilePanel.setMaximumSize(new Dimension(32767, 90));
        jFilePanel.setMinimumSize(new Dimension(0, 90));
        jFilePanel.setPreferredSize(new Dimension(630, 90));
        jFilePanel.add(jPanel10);

        jFileRow1Panel.setLayout(new BoxLayout(jFileRow1Panel, BoxLayout.X_AXIS));

        jPanel1.setMaximumSize(new Dimension(10, 32767));
        jFileRow1Panel.add(jPanel1);

        jLabel1.setText("DSS File");
        jLabel1.setMaximumSize(new Dimension(70, 21));
        jLabel1.setMinimumSize(new Dimension(70, 21));
        jLabel1.setPreferredSize(new Dimension(70, 21));
        jFileRow1Panel.add(jLabel1);

        jPanel3.setMaximumSize(new Dimension(10, 32767));
        jFileRow1Panel.add(jPanel3);

        jDSSFilename.setToolTipText("The path to the DSS File");
        jDSSFilename.setMinimumSize(new Dimension(11, 21));
        jDSSFilename.setPreferredSize(new Dimension(11, 21));
        jFileRow1Panel.add(jDSSFilename);

        jPanel4.setMaximumSize(new Dimension(10, 32767));
        jFileRow1Panel.add(jPanel4);

        jDssFileBrowseButton.setText("Browse ...");
        jDssFileBrowseButton.setToolTipText("Select a DSS file");
        jDssFileBrowseButton.setMaximumSize(new Dimension(90, 23));
        jDssFileBrowseButton.setMinimumSize(new Dimension(90, 23));
        jDssFileBrowseButton.setPreferredSize(new Dimension(90, 23));
        jDssFileBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectDSSFile(evt);
            }
        });

        jFileRow1Panel.add(jDssFileBrowseButton);

        jPanel5.setMaximumSize(new Dimension(10, 32767));
        jFileRow1Panel.add(jPanel5);

        jFilePanel.add(jFileRow1Panel);

        jPanel11.setMaximumSize(new Dimension(32767, 15));
        jPanel11.setMinimumSize(new Dimension(10, 15));
        jPanel11.setPreferredSize(new Dimension(10, 15));
        jFilePanel.add(jPanel11);

        jFileRow2Panel.setLayout(new BoxLayout(jFileRow2Panel, BoxLayout.X_AXIS));

        jFileRow2Panel.add(jPanel6);

        jLabel8.setText("Output Path");
        jLabel8.setMaximumSize(new Dimension(70, 21));
        jLabel8.setMinimumSize(new Dimension(70, 21));
        jLabel8.setPreferredSize(new Dimension(70, 21));
        jFileRow2Panel.add(jLabel8);

        jFileRow2Panel.add(jPanel7);

        jFileRow2Panel.add(jOutputPathField);

        jFileRow2Panel.add(jPanel8);

        jOutputPathButton.setText("Browse ...");
        jOutputPathButton.setMaximumSize(new Dimension(90, 23));
        jOutputPathButton.setMinimumSize(new Dimension(90, 23));
        jOutputPathButton.setPreferredSize(new Dimension(90, 23));
        jOutputPathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOutputPathButtonActionPerformed(evt);
            }
        });

        jFileRow2Panel.add(jOutputPathButton);

        jFileRow2Panel.add(jPanel9);

        jFilePanel.add(jFileRow2Panel);

        jPanel12.setMaximumSize(new Dimension(32767, 15));
        jPanel12.setMinimumSize(new Dimension(10, 15));
        jPanel12.setPreferredSize(new Dimension(10, 15));
        jFilePanel.add(jPanel12);

        getContentPane().add(jFilePanel);

        jTablePanel.setLayout(new BoxLayout(jTablePanel, BoxLayout.X_AXIS));

        jTablePanel.setMinimumSize(new Dimension(0, 0));
        jTablePanel.setPreferredSize(new Dimension(630, 260));
        jSpacer11.setMaximumSize(new Dimension(10, 32767));
        jSpacer11.setMinimumSize(new Dimension(10, 260));
        jSpacer11.setPreferredSize(new Dimension(10, 260));
        jTablePanel.add(jSpacer11);

        jScrollPane1.setPreferredSize(new Dimension(452, 402));
        // Six string columns, one per pathname part, and no cell is editable, so the table serves
        // only to pick paths.
        jPathTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "A Part", "B Part", "C Part", "D Part", "E Part", "F Part"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        }
        );

        // Every settled selection change rebuilds selectedPaths and the year fields through
        // jPathTableValueChanged.
        jPathTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jPathTableValueChanged(e);
            }
        });

        // Kept so loadDSSFile and the selection handler can add and read rows without casting the
        // model each time.
        pathTableModel = (DefaultTableModel)jPathTable.getModel();
        jScrollPane1.setViewportView(jPathTable);

        jTablePanel.add(jScrollPane1);

        jSpacer12.setMaximumSize(new Dimension(10, 32767));
        jSpacer12.setMinimumSize(new Dimension(10, 260));
        jSpacer12.setPreferredSize(new Dimension(10, 260));
        jTablePanel.add(jSpacer12);

        getContentPane().add(jTablePanel);

        jSelsaTixPanel.setLayout(new BoxLayout(jSelsaTixPanel, BoxLayout.X_AXIS));

        // Both option sections have a fixed height; the mode methods hide one of them and also set
        // its preferred height to zero so the box layout leaves no gap.
        jSelsaTixPanel.setMaximumSize(new Dimension(32768, 110));
        jSelsaTixPanel.setMinimumSize(new Dimension(630, 110));
        jSelsaTixPanel.setPreferredSize(new Dimension(630, 0));
        jSpacer3.setMaximumSize(new Dimension(10, 100));
        jSpacer3.setMinimumSize(new Dimension(10, 100));
        jSpacer3.setPreferredSize(new Dimension(10, 100));
        jSelsaTixPanel.add(jSpacer3);

        // Null layout, so each child is placed by the setBounds call that follows it.
        jSeasonPanel.setLayout(null);

        jSeasonPanel.setBorder(new TitledBorder(null, "Growing Season", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jSeasonPanel.setMaximumSize(new Dimension(32767, 100));
        jSeasonPanel.setMinimumSize(new Dimension(190, 100));
        jSeasonPanel.setPreferredSize(new Dimension(190, 100));
        jStartTimeLabel.setText("Start Date");
        jSeasonPanel.add(jStartTimeLabel);
        jStartTimeLabel.setBounds(10, 20, 60, 30);

        jSeasonPanel.add(startDateInput);
        startDateInput.setBounds(70, 20, 110, 30);

        jStopTimeLabel.setText("Stop Date");
        jSeasonPanel.add(jStopTimeLabel);
        jStopTimeLabel.setBounds(10, 60, 60, 30);

        jSeasonPanel.add(stopDateInput);
        stopDateInput.setBounds(68, 60, 110, 30);

        jSeasonPanel.add(jPanel2);
        jPanel2.setBounds(10, 100, 10, 10);

        jSelsaTixPanel.add(jSeasonPanel);

        jSpacer4.setMaximumSize(new Dimension(10, 100));
        jSpacer4.setMinimumSize(new Dimension(10, 100));
        jSpacer4.setPreferredSize(new Dimension(10, 100));
        jSelsaTixPanel.add(jSpacer4);

        jDurationPanel.setLayout(null);

        jDurationPanel.setBorder(new TitledBorder(null, "Duration", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jDurationPanel.setMaximumSize(new Dimension(32767, 100));
        jDurationPanel.setMinimumSize(new Dimension(120, 100));
        jDurationPanel.setPreferredSize(new Dimension(120, 100));
        // Standard starts checked, matching the five default duration items that init also
        // selects.
        jStandardCheckBox.setSelected(true);
        jStandardCheckBox.setText("Standard");
        jStandardCheckBox.setToolTipText("Run for the durations of 2.5%, 5%, 7.5%, 10%, and 12.5%");
        jStandardCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jStandardCheckBoxActionPerformed(evt);
            }
        });

        jDurationPanel.add(jStandardCheckBox);
        jStandardCheckBox.setBounds(10, 20, 100, 23);

        jAdditionalCheckBox.setText("Additional");
        jAdditionalCheckBox.setToolTipText("Run user defined durations");
        jAdditionalCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jAdditionalCheckBoxActionPerformed(evt);
            }
        });

        jDurationPanel.add(jAdditionalCheckBox);
        jAdditionalCheckBox.setBounds(10, 50, 100, 23);

        jSelsaTixPanel.add(jDurationPanel);

        jSpacer5.setMaximumSize(new Dimension(10, 100));
        jSpacer5.setMinimumSize(new Dimension(10, 100));
        jSpacer5.setPreferredSize(new Dimension(10, 100));
        jSelsaTixPanel.add(jSpacer5);

        jStatsPanel.setLayout(null);

        jStatsPanel.setBorder(new TitledBorder(null, "Stats", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jStatsPanel.setMaximumSize(new Dimension(32767, 100));
        jStatsPanel.setMinimumSize(new Dimension(150, 100));
        jStatsPanel.setPreferredSize(new Dimension(150, 100));
        // All four statistic boxes start checked, so a first run writes every summary column.
        jDiffElevCheckBox.setSelected(true);
        jDiffElevCheckBox.setText("diff");
        jDiffElevCheckBox.setToolTipText("Record the differance between the max min and the max of that period");
        jStatsPanel.add(jDiffElevCheckBox);
        jDiffElevCheckBox.setBounds(80, 60, 60, 23);

        jStandardDevCheckBox.setSelected(true);
        jStandardDevCheckBox.setText("std");
        jStandardDevCheckBox.setToolTipText("Record the standard deviation of the elevation for the duration");
        jStatsPanel.add(jStandardDevCheckBox);
        jStandardDevCheckBox.setBounds(10, 60, 60, 23);

        jMeanElevCheckBox.setSelected(true);
        jMeanElevCheckBox.setText("mean");
        jMeanElevCheckBox.setToolTipText("Record the mean elevation for the duration");
        jStatsPanel.add(jMeanElevCheckBox);
        jMeanElevCheckBox.setBounds(80, 20, 60, 23);

        jMedianElevCheckBox.setSelected(true);
        jMedianElevCheckBox.setText("median");
        jStatsPanel.add(jMedianElevCheckBox);
        jMedianElevCheckBox.setBounds(10, 20, 70, 23);

        jSelsaTixPanel.add(jStatsPanel);

        jSpacer6.setMaximumSize(new Dimension(10, 100));
        jSpacer6.setMinimumSize(new Dimension(10, 100));
        jSpacer6.setPreferredSize(new Dimension(10, 100));
        jSelsaTixPanel.add(jSpacer6);

        jOptionsPanel.setLayout(null);

        jOptionsPanel.setBorder(new TitledBorder(null, "Options", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jOptionsPanel.setMaximumSize(new Dimension(32767, 100));
        jOptionsPanel.setMinimumSize(new Dimension(120, 100));
        jOptionsPanel.setPreferredSize(new Dimension(120, 100));
        jYearDataCBox.setSelected(true);
        jYearDataCBox.setText("Year Data");
        jYearDataCBox.setToolTipText("Display the first day of the medians period");
        jOptionsPanel.add(jYearDataCBox);
        jYearDataCBox.setBounds(10, 20, 100, 23);

        jSelsaTixPanel.add(jOptionsPanel);

        jSpacer7.setMaximumSize(new Dimension(10, 100));
        jSpacer7.setMinimumSize(new Dimension(10, 100));
        jSpacer7.setPreferredSize(new Dimension(10, 100));
        jSelsaTixPanel.add(jSpacer7);

        getContentPane().add(jSelsaTixPanel);

        jVarStatsPanel.setLayout(new BoxLayout(jVarStatsPanel, BoxLayout.X_AXIS));

        jVarStatsPanel.setMaximumSize(new Dimension(32767, 110));
        jVarStatsPanel.setPreferredSize(new Dimension(630, 110));
        jSpacer1.setMaximumSize(new Dimension(10, 100));
        jSpacer1.setMinimumSize(new Dimension(10, 100));
        jSpacer1.setPreferredSize(new Dimension(10, 100));
        jVarStatsPanel.add(jSpacer1);

        jDailyStagePanel.setLayout(null);

        jDailyStagePanel.setBorder(new TitledBorder(null, "Daily Stage", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jDailyStagePanel.setMaximumSize(new Dimension(32767, 100));
        jDailyStagePanel.setPreferredSize(new Dimension(280, 100));
        jMeanStageCheckBox.setSelected(true);
        jMeanStageCheckBox.setText("Mean");
        jMeanStageCheckBox.setToolTipText("Record the daily mean stage");
        jDailyStagePanel.add(jMeanStageCheckBox);
        jMeanStageCheckBox.setBounds(10, 20, 70, 23);

        jMedianStageCheckBox.setSelected(true);
        jMedianStageCheckBox.setText("Median");
        jMedianStageCheckBox.setToolTipText("Record the daily Median Stage");
        jDailyStagePanel.add(jMedianStageCheckBox);
        jMedianStageCheckBox.setBounds(10, 60, 70, 23);

        jStageVarCheckBox.setSelected(true);
        jStageVarCheckBox.setText("Var");
        jStageVarCheckBox.setToolTipText("Record the Daily stage Variance");
        jDailyStagePanel.add(jStageVarCheckBox);
        jStageVarCheckBox.setBounds(80, 20, 70, 23);

        jStageSkewCheckBox.setSelected(true);
        jStageSkewCheckBox.setText("Skew");
        jStageSkewCheckBox.setToolTipText("Record the skew of the daily stages");
        jDailyStagePanel.add(jStageSkewCheckBox);
        jStageSkewCheckBox.setBounds(80, 60, 60, 23);

        jRangeCheckBox.setSelected(true);
        jRangeCheckBox.setText("Range");
        jDailyStagePanel.add(jRangeCheckBox);
        jRangeCheckBox.setBounds(150, 20, 70, 23);

        jSpreadCheckBox.setSelected(true);
        jSpreadCheckBox.setText("Spread");
        jDailyStagePanel.add(jSpreadCheckBox);
        jSpreadCheckBox.setBounds(150, 60, 70, 23);

        jMinCheckBox.setSelected(true);
        jMinCheckBox.setText("Min");
        jDailyStagePanel.add(jMinCheckBox);
        jMinCheckBox.setBounds(220, 20, 50, 23);

        jMaxCheckBox.setSelected(true);
        jMaxCheckBox.setText("Max");
        jDailyStagePanel.add(jMaxCheckBox);
        jMaxCheckBox.setBounds(220, 60, 50, 23);

        jVarStatsPanel.add(jDailyStagePanel);

        jPulseStatsPanel.setLayout(null);

        jPulseStatsPanel.setBorder(new TitledBorder(null, "Pulses", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jPulseStatsPanel.setMaximumSize(new Dimension(32767, 100));
        jPulseStatsPanel.setMinimumSize(new Dimension(140, 100));
        jPulseStatsPanel.setPreferredSize(new Dimension(140, 100));
        jNumHPCheckBox.setSelected(true);
        jNumHPCheckBox.setText("NHP");
        jNumHPCheckBox.setToolTipText("The Number of HIgh Pulses");
        jPulseStatsPanel.add(jNumHPCheckBox);
        jNumHPCheckBox.setBounds(10, 20, 60, 23);

        jMeanHPDurCheckBox.setSelected(true);
        jMeanHPDurCheckBox.setText("MHPD");
        jMeanHPDurCheckBox.setToolTipText("Mean High Pulse Duration");
        jPulseStatsPanel.add(jMeanHPDurCheckBox);
        jMeanHPDurCheckBox.setBounds(70, 20, 60, 23);

        jNumLPCheckBox.setSelected(true);
        jNumLPCheckBox.setText("NLP");
        jNumLPCheckBox.setToolTipText("The Number of Low Pulses");
        jPulseStatsPanel.add(jNumLPCheckBox);
        jNumLPCheckBox.setBounds(10, 60, 60, 23);

        jMeanLPDurCheckBox.setSelected(true);
        jMeanLPDurCheckBox.setText("MLPD");
        jMeanLPDurCheckBox.setToolTipText("Mean Low Pulse Duration");
        jPulseStatsPanel.add(jMeanLPDurCheckBox);
        jMeanLPDurCheckBox.setBounds(70, 60, 60, 23);

        jVarStatsPanel.add(jPulseStatsPanel);

        jRisePanel.setLayout(null);

        jRisePanel.setBorder(new TitledBorder(null, "Rise & Fall", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jRisePanel.setMaximumSize(new Dimension(32767, 100));
        jRisePanel.setOpaque(false);
        jRisePanel.setPreferredSize(new Dimension(190, 100));
        jNumRisesCheckBox.setSelected(true);
        jNumRisesCheckBox.setText("Num Rises");
        jNumRisesCheckBox.setToolTipText("The number of days of rissing stages");
        jRisePanel.add(jNumRisesCheckBox);
        jNumRisesCheckBox.setBounds(10, 20, 90, 23);

        jMeanRiseCheckBox.setSelected(true);
        jMeanRiseCheckBox.setText("Mean Rise");
        jMeanRiseCheckBox.setToolTipText("The average amount of a daily rise");
        jRisePanel.add(jMeanRiseCheckBox);
        jMeanRiseCheckBox.setBounds(10, 60, 90, 23);

        jNumFallsCheckBox.setSelected(true);
        jNumFallsCheckBox.setText("Num Falls");
        jNumFallsCheckBox.setToolTipText("The Number of days with falling stages");
        jRisePanel.add(jNumFallsCheckBox);
        jNumFallsCheckBox.setBounds(100, 20, 80, 23);

        jMeanFallCheckBox.setSelected(true);
        jMeanFallCheckBox.setText("Mean Fall");
        jMeanFallCheckBox.setToolTipText("The average amount of a daily fall");
        jRisePanel.add(jMeanFallCheckBox);
        jMeanFallCheckBox.setBounds(100, 60, 80, 23);

        jVarStatsPanel.add(jRisePanel);

        jSpacer2.setMaximumSize(new Dimension(10, 100));
        jSpacer2.setMinimumSize(new Dimension(10, 100));
        jSpacer2.setPreferredSize(new Dimension(10, 100));
        jVarStatsPanel.add(jSpacer2);

        getContentPane().add(jVarStatsPanel);

        jBottomPanel.setLayout(new BoxLayout(jBottomPanel, BoxLayout.X_AXIS));

        jBottomPanel.setFocusTraversalPolicyProvider(true);
        jBottomPanel.setMaximumSize(new Dimension(32767, 60));
        jBottomPanel.setPreferredSize(new Dimension(630, 60));
        jSpacer8.setMaximumSize(new Dimension(10, 50));
        jSpacer8.setMinimumSize(new Dimension(10, 50));
        jSpacer8.setPreferredSize(new Dimension(10, 50));
        jBottomPanel.add(jSpacer8);

        jYearRangePanel.setLayout(null);

        jYearRangePanel.setBorder(new TitledBorder(null, "Years", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        jYearRangePanel.setMaximumSize(new Dimension(180, 50));
        jYearRangePanel.setMinimumSize(new Dimension(180, 50));
        jYearRangePanel.setPreferredSize(new Dimension(180, 50));
        jYearRangePanel.add(jStopYearField);
        jStopYearField.setBounds(110, 20, 60, 19);

        jYearRangePanel.add(jStartYearField);
        jStartYearField.setBounds(10, 20, 60, 19);

        jLabel2.setText("to");
        jYearRangePanel.add(jLabel2);
        jLabel2.setBounds(80, 20, 20, 20);

        jBottomPanel.add(jYearRangePanel);

        jSpacer9.setMaximumSize(new Dimension(32767, 50));
        jSpacer9.setMinimumSize(new Dimension(10, 60));
        jSpacer9.setPreferredSize(new Dimension(10, 60));
        jBottomPanel.add(jSpacer9);

        jRunButton.setText("Run");
        jRunButton.setToolTipText("");
        // Run stays disabled until the selection handler finds at least one selected row.
        jRunButton.setEnabled(false);
        jRunButton.setMaximumSize(new Dimension(90, 20));
        jRunButton.setMinimumSize(new Dimension(90, 20));
        jRunButton.setPreferredSize(new Dimension(90, 20));
        jRunButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRunButtonActionPerformed(evt);
            }
        });

        jBottomPanel.add(jRunButton);

        jSpacer10.setMaximumSize(new Dimension(20, 50));
        jSpacer10.setMinimumSize(new Dimension(20, 50));
        jSpacer10.setPreferredSize(new Dimension(20, 50));
        jBottomPanel.add(jSpacer10);

        getContentPane().add(jBottomPanel);

        jFileMenu.setMnemonic('f');
        jFileMenu.setText("File");
        jOpenMenuItem.setMnemonic('o');
        jOpenMenuItem.setText("Open...");
        jOpenMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectDSSFile(evt);
            }
        });

        jFileMenu.add(jOpenMenuItem);

        jMenuItem1.setMnemonic('x');
        jMenuItem1.setText("Exit");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });

        jFileMenu.add(jMenuItem1);

        jMenuBar1.add(jFileMenu);

        jModeMenu.setMnemonic('o');
        jModeMenu.setText("Mode");
        jSelsaTixModeItem.setText("Wet Sort");
        jSelsaTixModeItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jSelsaTixModeItemItemStateChanged(evt);
            }
        });

        jModeMenu.add(jSelsaTixModeItem);

        jStatsModeItem.setText("Stats");
        jStatsModeItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jStatsModeItemItemStateChanged(evt);
            }
        });

        jModeMenu.add(jStatsModeItem);

        jMenuBar1.add(jModeMenu);

        jDurationMenu.setText("Duration");
        jAddDurationMenuItem.setText("Add Duration...");
        jAddDurationMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jAddDurationMenuItemActionPerformed(evt);
            }
        });

        jDurationMenu.add(jAddDurationMenuItem);

        jDurationMenu.add(jSeparator1);
        // These five items map in order to the fractions 0.025 to 0.125 in wsReadGUI; only their
        // selected state is read there, not their text.
        jDefaultDuration1Item.setText("2.5%");
        jDurationMenu.add(jDefaultDuration1Item);

        jDefaultDuration2Item.setText("5.0%");
        jDurationMenu.add(jDefaultDuration2Item);

        jDefaultDuration3Item.setText("7.5%");
        jDurationMenu.add(jDefaultDuration3Item);

        jDefaultDuration4Item.setText("10.0%");
        jDurationMenu.add(jDefaultDuration4Item);

        jDefaultDuration5Item.setText("12.5%");
        jDurationMenu.add(jDefaultDuration5Item);

        // Custom duration items are appended after this separator, which stays hidden until the
        // first one is added.
        jDurationMenu.add(jSeparator2);
        jMenuBar1.add(jDurationMenu);

        setJMenuBar(jMenuBar1);

        // Centres the 640 by 580 window on the screen; on a 1920 by 1080 screen the top-left
        // corner lands at (640, 250).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-640)/2, (screenSize.height-580)/2, 640, 580);
    }

    /**
     * Only the SELECTED event acts; the other radio item's deselect event is ignored, so each
     * switch lays out the panels once.
     */
    private void jStatsModeItemItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) 
            statsMode();
    }

    private void jSelsaTixModeItemItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) 
            selsaTixMode();
    }

    /**
     * Shows the Wet Sort options and the Duration menu, and collapses the Stats section by hiding
     * it and giving it zero preferred size.
     */
    private void selsaTixMode() {
        jSelsaTixPanel.setVisible(true);
        jSelsaTixPanel.setPreferredSize(new Dimension(0, 110));
        jVarStatsPanel.setVisible(false);
        jVarStatsPanel.setPreferredSize(new Dimension(0, 0));
        jDurationMenu.setVisible(true);
        mode = SELSATIX;
    }    
    
    /**
     * Stats runs use calendar years and no durations, so the season and duration controls are
     * hidden along with the Duration menu.
     */
    private void statsMode() {
        jSelsaTixPanel.setVisible(false);
        jSelsaTixPanel.setPreferredSize(new Dimension(0, 0));
        jVarStatsPanel.setVisible(true);
        jVarStatsPanel.setPreferredSize(new Dimension(0, 110));
        jDurationMenu.setVisible(false);
        mode = VARSTATS;
    }
    
    /**
     * Grouping makes the two mode items exclusive. Selecting Wet Sort fires its item listener,
     * which lays out the panels and sets mode for the first time.
     */
    private void makeModeMenu() {
        ButtonGroup bg = new ButtonGroup();
        bg.add(jSelsaTixModeItem);
        bg.add(jStatsModeItem);
        jSelsaTixModeItem.setSelected(true);
    }
    
    /**
     * The separator under the defaults appears with the first custom item. The dialog result is
     * read right after setVisible returns; on accept the value becomes a checked menu item whose
     * text is Double.toString of the entered number, which wsReadGUI later reads as a percentage,
     * so 15.0 becomes the fraction 0.15.
     */
    private void jAddDurationMenuItemActionPerformed(ActionEvent evt) {
        if (! jSeparator2.isVisible())
            jSeparator2.setVisible(true);
        durationDialog.setVisible(true);
        if (! durationDialog.canceled()) {
            double val = durationDialog.value();
            JCheckBoxMenuItem newItem = new JCheckBoxMenuItem();
            newItem.setSelected(true);
            newItem.setText(Double.toString(val));
            customDuration.add(newItem);
            jDurationMenu.add(newItem);
        }
    }

    /**
     * Checks or clears all five default duration items together; each item can still be toggled on
     * its own afterwards from the menu.
     */
    private void jStandardCheckBoxActionPerformed(ActionEvent evt) {
       boolean b = jStandardCheckBox.isSelected();
       jDefaultDuration1Item.setSelected(b);
       jDefaultDuration2Item.setSelected(b);
       jDefaultDuration3Item.setSelected(b);
       jDefaultDuration4Item.setSelected(b);
       jDefaultDuration5Item.setSelected(b);
    }

    /**
     * Shows the Add Duration item and its separator only while Additional is checked; unchecking
     * also deletes every custom duration, so checking it again starts with none.
     */
    private void jAdditionalCheckBoxActionPerformed(ActionEvent evt) {
       boolean state = jAdditionalCheckBox.isSelected();
       jAddDurationMenuItem.setVisible(state);
       jSeparator1.setVisible(state);
       if (! state) clearAdditionalDurations();
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Lets the user pick a directory for reports and saves it as a preference at once; cancelling
     * leaves the path, the field and the preference as they were.
     */
    private void jOutputPathButtonActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setCurrentDirectory(new File(outputDirPath));
        int rval = fc.showOpenDialog(this);
        if (rval == JFileChooser.CANCEL_OPTION) return;
        if (rval == JFileChooser.APPROVE_OPTION) {
            outputDirPath = fc.getSelectedFile().getPath();
            jOutputPathField.setText(outputDirPath);
            prefs.put("Output Dir", outputDirPath);
        }
    }

    /**
     * Saves the season, output directory and year-data settings when the window is closing.
     */
    private void onClose(WindowEvent evt) {
        updatePrefs();
    }

    /**
     * Handles each selected path in table order. The GUI is read again for every path, and each
     * path writes its own report file and opens its own report window; mode decides which of the
     * two pipelines runs.
     */
    private void jRunButtonActionPerformed(ActionEvent evt) {
        for (int i = 0; i < selectedPaths.size(); i++) {
            currentPath = selectedPaths.get(i);
            switch (mode) {
                case SELSATIX:
                    wsReadGUI();
                    wsRunPath();
                    break;
                case VARSTATS:
                    vsReadGUI();
                    vsRunPath();
                    break;
            }
        }
    }

    /**
     * Acts only for the Browse button and the Open menu item. On approval the chosen file becomes
     * lastFile, is saved as a preference and is catalogued into the table at once; cancelling
     * changes nothing.
     */
    private void selectDSSFile(ActionEvent evt) {
        if (evt.getSource() == jDssFileBrowseButton || evt.getSource() == jOpenMenuItem) {
            // select a file
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setCurrentDirectory(lastFile);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileFilter(
                new FileFilter() {
                    // Directories stay visible so the user can move through folders; files pass
                    // only when their extension, in any case, is dss, so "data.DSS" passes and a
                    // name without an extension does not.
                    public boolean accept(File f) {
                        String ext = getExtension(f);
                        if (f.isDirectory())
                            return true;
                        if (ext == null)
                            return false;
                        if (ext.equals("dss"))
                            return true;
                        return false;
                    }

                    public String getDescription() {
                        return new String("DSS File filter");
                    }

                    // Returns the lower-cased text after the last dot, or null when there is no
                    // dot, the dot is the first character or the dot is the last; "data.DSS" gives
                    // "dss".
                    private String getExtension(File f) {
                        String ext = null;
                        String s = f.getName();
                        int i = s.lastIndexOf('.');
                        if (i > 0 && i < s.length() - 1)
                            ext = s.substring(i + 1).toLowerCase();
                        return ext;
                    }
                }
            );
            int rval = fc.showOpenDialog(this); 
            if (rval == JFileChooser.CANCEL_OPTION) return;
            if (rval == JFileChooser.APPROVE_OPTION) {
                lastFile = fc.getSelectedFile();
                fileLoaded = true;
                jDSSFilename.setText(lastFile.getAbsolutePath());
                prefs.put("Last DSS File Opened", lastFile.getAbsolutePath());
                loadDSSFile();
            }
        }
    }


    // Custom methods ////////////////////////////////////////////////////////
    public void loadDSSFile() {
        // Empties the table, reads the file's condensed catalog and keeps only daily series.
        // indexOf must be greater than zero, so a "1day" at the very first character of the
        // lower-cased pathname does not count.
        pathTableModel.setRowCount(0);
        HecTimeSeries ts = new HecTimeSeries();
        ts.setDSSFileName(lastFile.getAbsolutePath(), true);
        CondensedReference[] cr = ts.getCondensedCatalog("");
        for (int i = 0; i < cr.length; i++) {
            CondensedReference r = cr[i];
            if (r.getNominalPathname().toLowerCase().indexOf("1day") > 0) {
                // Dropping the leading slash before splitting leaves the six A–F parts, one for
                // each table column, and an empty seventh that the table drops. The limit of -1
                // keeps an empty F part.
                pathTableModel.addRow(r.toString().substring(1).split("/", -1));
            }
        }
        // The catalog is complete once rows are added, so the series object is released before the
        // selection is touched.
        closeDSSFile(ts);
        // Clearing first and then selecting row 0 makes the selection handler rebuild
        // selectedPaths and the year fields for the new file and enable Run; if no daily rows were
        // found, the cleared selection leaves Run disabled.
        jPathTable.clearSelection();
        if (jPathTable.getRowCount() > 0)
            jPathTable.addRowSelectionInterval(0,0);
    }
    
    /**
     * Releases the series object by calling done and then close; a null argument is ignored.
     */
    private void closeDSSFile(HecTimeSeries ts) {
        if (ts != null) {
            ts.done();
            ts.close();
            ts = null;
        }
    }
    
    /**
     * Loads saved settings into the widgets and creates the working collections. Without saved
     * values the season runs from month 3 day 1 to month 11 day 27 and year data is shown.
     * lastFile stays null when no file was saved, and the file chooser then opens in its default
     * directory.
     */
    private void init() {
        lastFile = null;
        fileLoaded = false;
        prefs = Preferences.userNodeForPackage(SelsaTixWin.class);
        String tmp = prefs.get("Last DSS File Opened", "");
        if (!tmp.equals("")) {
            lastFile = new File(tmp);
        }
        outputDirPath = prefs.get("Output Dir", "");
        seasonStartMonth = prefs.getInt("Season Start Month", 3);
        seasonStartDay = prefs.getInt("Season Start Day", 1);
        seasonStopMonth = prefs.getInt("Season Stop Month", 11);
        seasonStopDay = prefs.getInt("Season Stop Day", 27);
        showYearData = prefs.getBoolean("Show Year Data", true);
        jOutputPathField.setText(outputDirPath);
        jYearDataCBox.setSelected(showYearData);
        startDateInput.setDay(seasonStartDay);
        startDateInput.setMonth(seasonStartMonth);
        stopDateInput.setDay(seasonStopDay);
        stopDateInput.setMonth(seasonStopMonth);
        
        // Duration 
        jStandardCheckBox.setSelected(true);
        // All five default durations start selected and the custom-duration controls start hidden,
        // matching Standard checked and Additional unchecked.
        jDefaultDuration1Item.setSelected(true);
        jDefaultDuration2Item.setSelected(true);
        jDefaultDuration3Item.setSelected(true);
        jDefaultDuration4Item.setSelected(true);
        jDefaultDuration5Item.setSelected(true);
        jAddDurationMenuItem.setVisible(false);
        jSeparator1.setVisible(false);
        jSeparator2.setVisible(false);

        durations = new ArrayList<Double>();
        duration_length = new ArrayList<Long>();
        median_val = new ArrayList<HecDouble>();
        mean_val = new ArrayList<HecDouble>();
        std_val = new ArrayList<HecDouble>();
        diff_val = new ArrayList<HecDouble>();
        customDuration = new ArrayList<JMenuItem>();
        // The dialog is made once here with this window as its owner and reused for every added
        // duration.
        durationDialog = new CustomDurationDialog(this, true);
        
        selectedPaths = new ArrayList<String>();
        // Multiple-interval selection lets one Run process several paths, one report each.
        jPathTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jPathTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    private void resetPrefs() {
        // Writes the same defaults init falls back to back into the preference node, plus an empty
        // output path.
        prefs.put("Last DSS File Opened", "");
        prefs.put("Output Dir", "");
        prefs.putInt("Season Start Month", 3);
        prefs.putInt("Season Start Day", 1);
        prefs.putInt("Season Stop Month", 11);
        prefs.putInt("Season Stop Day", 27);
        prefs.put("Output Path", "");
    }        

    private void jPathTableValueChanged(ListSelectionEvent e) {
        // Skips events fired while a selection is still being dragged; only the settled selection
        // is processed.
        if (e.getValueIsAdjusting())
            return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        // An empty selection leaves nothing to run, so Run is disabled and selectedPaths keeps its
        // previous contents.
        if (lsm.isSelectionEmpty()) {
            jRunButton.setEnabled(false);
            return;
        }
        
        currentIndex = lsm.getMinSelectionIndex();
        int startYear = 0;
        int stopYear = 0;
        boolean selectionFound = false;
        // The list is rebuilt from scratch on every change, so deselected rows drop out.
        selectedPaths.clear();
        for (int i = 0; i < pathTableModel.getRowCount(); i++) {
            if (lsm.isSelectedIndex(i)) {
                // Column 3 holds a date range such as "01JAN1990 - 31DEC2005"; splitting on " - "
                // gives the start date at index 0 and the stop date at index 1. The start date
                // becomes the D part of the rebuilt pathname, and the last four characters of each
                // side are read as years.
                String s[] = ((String)pathTableModel.getValueAt(i, 3)).split(" - ");
                String path = "/";
                path += pathTableModel.getValueAt(i, 0);
                path += "/";
                path += pathTableModel.getValueAt(i, 1);
                path += "/";
                path += pathTableModel.getValueAt(i, 2);
                path += "/";
                path += s[0];
                path += "/";
                path += pathTableModel.getValueAt(i, 4);
                path += "/";
                path += pathTableModel.getValueAt(i, 5);
                selectedPaths.add(path);
                // The first selected row seeds both years; later rows can only narrow the range,
                // taking the latest start and the earliest stop. Rows covering 1990 to 2005 and
                // 1995 to 2010 give 1995 to 2005.
                if (! selectionFound) {
                    selectionFound = true;
                    int l = s[0].length();
                    startYear = Integer.parseInt(s[0].substring(l-4));
                    l = s[1].length();
                    stopYear = Integer.parseInt(s[1].substring(l-4));
                }
                else {
                    int l = s[0].length();
                    int val = Integer.parseInt(s[0].substring(l-4));
                    if (val > startYear)
                        startYear = val;
                    l = s[1].length();
                    val = Integer.parseInt(s[1].substring(l-4));
                    if (val < stopYear)
                        stopYear = val;
                }
            }
        }
        // The fields show the shared range, but the user may edit them before pressing Run; the
        // run reads whatever text they hold then.
        jStartYearField.setText(Integer.toString(startYear));
        jStopYearField.setText(Integer.toString(stopYear));
        jRunButton.setEnabled(true);
    }


    // Wet Sort methods //////////////////////////////////////////////////////////////
    private void wsReadGUI() {
        // Saving first means each Wet Sort run also stores the season, output directory and
        // year-data choice as preferences.
        updatePrefs();
        
        calcDiff = jDiffElevCheckBox.isSelected();
        calcStd = jStandardDevCheckBox.isSelected();
        calcMean = jMeanElevCheckBox.isSelected();
        calcMedian = jMedianElevCheckBox.isSelected();
        
        // Each bound is the day string followed by the month string; wsRunPath appends a year to
        // each before HecTime parses them.
        windowStart = startDateInput.getDayString();
        windowStart += startDateInput.getMonthString();
        windowStop = stopDateInput.getDayString();
        windowStop += stopDateInput.getMonthString();
        startYear = jStartYearField.getText();
        stopYear  = jStopYearField.getText();
        
        // durations is rebuilt from the menu state on every run; the defaults go in directly as
        // fractions.
        durations.clear();
        if (jDefaultDuration1Item.isSelected())
            durations.add(new Double(0.025));
        if (jDefaultDuration2Item.isSelected())
            durations.add(new Double(0.05));
        if (jDefaultDuration3Item.isSelected())
            durations.add(new Double(0.075));
        if (jDefaultDuration4Item.isSelected())
            durations.add(new Double(0.10));
        if (jDefaultDuration5Item.isSelected())
            durations.add(new Double(0.125));
        for (int i = 0; i < customDuration.size(); i++) {
            if (customDuration.get(i).isSelected()) {
                // The text was produced by Double.toString when the item was added, so it parses
                // back to the number the user entered.
                double d = Double.parseDouble(customDuration.get(i).getText());
                // convert percentage value to a ratio
                durations.add(new Double(d * 0.01)); 
            }
        }
        // Sorting ascending orders both the report rows and the data lists from the shortest
        // window to the longest; a custom value equal to a default appears twice.
        Collections.sort(durations);
    }


    private void updatePrefs() {
        // Copies the widgets into the season, output and year-data fields and writes them to the
        // preference node; called before each Wet Sort run and when the window closes.
        seasonStartDay = startDateInput.getDayInt();
        seasonStartMonth = startDateInput.getMonthInt();
        seasonStopDay = stopDateInput.getDayInt();
        seasonStopMonth = stopDateInput.getMonthInt();
        outputDirPath = jOutputPathField.getText();
        showYearData = jYearDataCBox.isSelected();
        
        prefs.putInt("Season Start Month", seasonStartMonth);
        prefs.putInt("Season Start Day", seasonStartDay);
        prefs.putInt("Season Stop Month", seasonStopMonth);
        prefs.putInt("Season Stop Day", seasonStopDay);
        prefs.put("Output Dir", outputDirPath);
        prefs.putBoolean("Show Year Data", showYearData);
    }    
    
    /** For the selected path, run the analysis for the selected durations
     * and write the output to a formated text file.
     *
     *  For each year
     *      For each duration
     *          calculate duration statistics
     *      calculate years statistics
     *  calculate overall statistics
     *  write output to text file
     *
     */
    private void wsRunPath() {
        // set up the year subset structure used to store duration stats
        int start = Integer.parseInt(startYear);
        int stop = Integer.parseInt(stopYear);
        // numYears counts both ends. Each duration then gets an empty list sized for that many
        // years, replacing the lists of any earlier path.
        numYears = stop - start + 1;
        data = new ArrayList<ArrayList<YearData>>(durations.size());
        for (int i = 0; i < durations.size(); i++) {
            data.add(new ArrayList<YearData>(numYears));
        }
        // open the DSS file
        HecTimeSeries ts = new HecTimeSeries();
        // One series object is opened for the path and serves every year's read.
        ts.setDSSFileName(lastFile.getAbsolutePath());
        // The file is closed even when a year or the summary fails.
        try {
            for (int i = 0; i < numYears; i++) {
                // Each year's window is the season bounds with that year appended; the loop year
                // is start plus i.
                String s1 = windowStart;
                s1 += Integer.toString(start + i);
                String s2 = windowStop;
                s2 += Integer.toString(start + i);

                startTime = new HecTime(s1);
                stopTime  = new HecTime(s2);
                // A start later than the stop in the same year means the season crosses the year
                // end, so the stop is moved to the next year: a season from November to March for
                // year Y is read from November of Y to March of Y+1.
                if (startTime.julian() > stopTime.julian()) {
                    System.out.println("Error with Date Range");
                    s2 = windowStop;
                    s2 += Integer.toString(start + i + 1);
                    stopTime = new HecTime(s2);
                }
                // Window lengths come from the first year's season only and are reused for every
                // later year.
                if (i == 0)
                    wsCalcDurationDays();
                System.out.println("path:" + currentPath);
                TimeSeriesContainer c = new TimeSeriesContainer();
                c.fullName = currentPath;
                c.endTime = stopTime.value();
                c.startTime = startTime.value();

                // A nonzero status skips the year, so it adds nothing to data and the lists can
                // hold fewer entries than numYears.
                int status = ts.read(c, true); 

                if (status != 0) {
                    System.out.println("Error: ts.read " + status);
                } 
                else {
                    // values and days are replaced for each year before wsCalcYearStats reads
                    // them.
                    values = new HecDoubleArray(c.values);
                    days   = new HecTimeArray(c.times);
                    wsCalcYearStats(i);
                }
            }
            // The summary and the report run once per path, after every year has been added to
            // data.
            wsCalcSummaryStats();
            wsWriteTable();
        }
        finally {
            closeDSSFile(ts);
        }
    }
    
    private void wsCalcDurationDays () {
        // Each length is the season's day count times the fraction, rounded to the nearest day.
        // For a 272-day season 2.5% gives 6.8, rounded to 7; 5% gives 13.6, rounded to 14; 12.5%
        // gives exactly 34.
        duration_length.clear();
        // Both ends of the season count: a season from day 60 to day 331 of the year holds 331 -
        // 60 + 1 = 272 days.
        int numDays = stopTime.julian() - startTime.julian() + 1;
        for (int i = 0; i < durations.size(); i++) {
            double val = durations.get(i);
            val *= numDays;
            duration_length.add(i, Long.valueOf(Math.round(val)));
        }
    }
    
    private void wsCalcYearStats(int yearIndex) {
        // Adds at most one YearData per duration for the year held in values, in the same order as
        // durations.
        for (int i = 0; i < durations.size(); i++) {
            wsCalcDurationStats(yearIndex, i);
        }
    }

    private void wsCalcDurationStats(int yearPos, int durPos) {
        // Finds, among all runs of numDays consecutive values, the run whose minimum is largest,
        // and records that minimum, the run's maximum minus minimum and the run's first time. len
        // is the number of starting positions: 200 values and a 10-day window give 191.
        int numDays = duration_length.get(durPos).intValue();
        int len = values.numberElements() - numDays + 1;
        // A year with fewer values than the window holds no window, so it adds no YearData for
        // this duration.
        if (len < 1)
            return;
        HecDouble currentVal = new HecDouble();
        HecDouble currentDiff = new HecDouble();
        HecTime currentDate = new HecTime();
        HecDouble minVal = new HecDouble();
        HecDouble diffVal = new HecDouble();
        // The first window seeds the best result before the loop compares the rest against it.
        wsCalcWindowMinDiff(0, numDays, currentVal, currentDiff);
        currentDate = days.element(0);    
        // Only a strictly greater minimum replaces the best, so ties keep the earliest window.
        // With values 4, 6, 5, 7, 2 and a 2-day window the minima are 4, 5, 5, 2; the window
        // starting at index 1 wins with value 5 and diff 1.
        for (int i = 1; i < len; i++) {
            wsCalcWindowMinDiff(i, numDays, minVal, diffVal);
            if (minVal.greaterThan(currentVal)) {
                currentVal.set(minVal);
                currentDiff.set(diffVal);
                currentDate.set(days.element(i));
            }
        }
        // YearData copies its arguments, so the holders used above cannot change the stored result
        // later.
        data.get(durPos).add(new YearData(currentVal, currentDiff, currentDate));
    }

    private void wsCalcWindowMinDiff(int startPos, int windowSize, HecDouble minVal, HecDouble diff) {
        // Scans the window values[startPos] to values[startPos + windowSize - 1], leaving its
        // minimum in minVal and its maximum minus minimum in diff; both start at the first value
        // of the window.
        diff.set(values.element(startPos).value());
        minVal.set(values.element(startPos).value());
        // max is the same object as diff, so the running maximum is built inside diff itself.
        HecDouble max = diff;
        for (int i = 1; i < windowSize; i++) {
            HecDouble val = values.element(startPos + i);
            if (val.lessThan(minVal))
                minVal.set(val);
            if (val.greaterThan(max))
                max.set(val);
        }
        // Subtracting through max changes diff, since both names hold one object: window 5, 3, 8
        // leaves minVal 3 and diff 8 - 3 = 5.
        max.subtract(minVal);
    }    
    
    /**********************************************************************************
     * Loop through all the durations and calculate the following statistics
     *   -  median
     *   -  std dev
     *   -  avg elevation
     *   -  avg differance between min and max elevations for each durations
     *
     */
    void wsCalcSummaryStats() {
        // Clearing first keeps each list aligned with durations, since values are added at index i
        // below.
        median_val.clear();
        mean_val.clear();
        diff_val.clear();
        std_val.clear();
        for (int i=0; i< data.size(); i++) {
            // sort the data in ascending order
            Collections.sort(data.get(i), new Comparator<YearData>() {
                public int compare(YearData d1, YearData d2) {
                    double val1 = d1.value();
                    double val2 = d2.value();
                    if (val1 < val2)
                        return -1;
                    if (val1 > val2)
                        return 1;
                    return 0;
                }
            });
            // Median of the sorted list: 4 entries average indexes 1 and 2, and 5 entries take
            // index 2.
            int pos = data.get(i).size() / 2;
            if (data.get(i).size() % 2 == 0) {  // there is an even number of values
                // hecValue returns a new HecDouble, so adding and dividing here leaves the stored
                // YearData unchanged.
                HecDouble d = data.get(i).get(pos).hecValue();
                d.add(data.get(i).get(pos - 1).value());
                d.divide(2.0);
                median_val.add(i, d);
            }
            else
                median_val.add( i, data.get(i).get(pos).hecValue());
            
            // Put the Mean value in a hecdouble 
            double mean = 0;
            double diff = 0;
            // Sums the yearly values and the yearly spreads in one pass; both are divided by the
            // number of years that produced data, not by numYears.
            for (int j = 0; j < data.get(i).size(); j++) {
                mean += data.get(i).get(j).value();
                diff += data.get(i).get(j).diff();
            }
            mean /= data.get(i).size();
            mean_val.add(i, new HecDouble(mean));
            
            diff /= data.get(i).size();
            diff_val.add(i, new HecDouble(diff));

            // standard devation
            double sum = 0;
            double val = 0;
            // Population standard deviation, dividing by the count: yearly values 2 and 4 give
            // mean 3, squared deviations 1 and 1, 2 / 2 = 1 and a deviation of 1.
            for (int j = 0; j < data.get(i).size(); j++) {
                val = data.get(i).get(j).value();
                val -= mean_val.get(i).value();
                val *= val;
                sum += val;
            }
            sum /= data.get(i).size();
            std_val.add(i, new HecDouble(Math.sqrt(sum)));
        }
    }    
    
    /**
     * Removes each custom item from the Duration menu and the run, and hides the separator below
     * the defaults.
     */
    void clearAdditionalDurations() {
        // The separator is hidden first so the menu does not keep a stray line once the custom
        // items are gone.
        jSeparator2.setVisible(false);
        for (int i = 0; i < customDuration.size(); i++) {
            jDurationMenu.remove(customDuration.get(i));
        }
        customDuration.clear();
    }
    
    /**
     * This method formats the output into a string and displays the
     * results in a window for viewing and handels saving the data.
     */
    void wsWriteTable() {
        // The report is tab-separated text: a header block, one summary row per duration holding
        // only the chosen statistics, then optionally a ranked table of yearly results for each
        // duration.
        StringBuffer buffer = new StringBuffer();
        buffer.append("DSS File:\t"); buffer.append(lastFile.getAbsolutePath());buffer.append("\n");
        buffer.append("DSS Path:\t"); buffer.append(currentPath); buffer.append("\n");
        buffer.append("Season Start:\t"); buffer.append(windowStart); buffer.append("\n");
        buffer.append("Season Stop:\t"); buffer.append(windowStop); buffer.append("\n");
        buffer.append("Start Year:\t"); buffer.append(startYear); buffer.append("\n");
        buffer.append("Stop Year:\t"); buffer.append(stopYear); buffer.append("\n");
        Date date = new Date();
        // The run's date and time are formatted with the default locale's date and time formats.
        buffer.append("Date\t");buffer.append(DateFormat.getDateInstance().format(date));buffer.append("\t");
        buffer.append(DateFormat.getTimeInstance().format(date));buffer.append("\n\n");
        buffer.append("\n");
        
        // Column headings follow the flags in the same order the row values are written below, so
        // every row lines up with its heading.
        buffer.append("Duration\t");
        if (calcMedian) buffer.append("Median Stage\t");
        if (calcMean) buffer.append("Mean Stage\t");
        if (calcStd) buffer.append("Std Dev\t");
        if (calcDiff) buffer.append("Mean Diff\t");
        buffer.append("\n");
        buffer.append("--------\t");
        if (calcMedian) buffer.append("------------\t");
        if (calcMean) buffer.append("----------\t");
        if (calcStd) buffer.append("-------\t");
        if (calcDiff) buffer.append("---------\t");
        buffer.append("\n");
        
        for (int i = 0; i < durations.size(); i++) {
            double val = durations.get(i);
            // The fraction is multiplied by 100 without rounding before printing, so 0.025 prints
            // from Double.toString(2.5) as "2.5%".
            val *= 100;  // Convert duration to percentage
            buffer.append(Double.toString(val));buffer.append("%");buffer.append("\t");
            if (calcMedian) {
                buffer.append(median_val.get(i).string(2, false));buffer.append("\t");
            }
            if (calcMean) {
                buffer.append(mean_val.get(i).string(2, false));buffer.append("\t");
            }
            if (calcStd) {
                buffer.append(std_val.get(i).string(2, false));buffer.append("\t");
            }
            if (calcDiff) {
                // The diff value is the last column and gets no trailing tab.
                buffer.append(diff_val.get(i).string(2, false));
            }
            buffer.append("\n");
        }
        // write year information for the drill down
        if (showYearData) {
            buffer.append("\n\n");
            for (int i = 0; i < durations.size(); i++) {
                buffer.append("Duration:\t");
                buffer.append(Double.toString(durations.get(i) * 100)); // Convert duration to percentage
                buffer.append("%\n");
                buffer.append("Days:\t");buffer.append(duration_length.get(i).toString());
                buffer.append("\n\n");
                buffer.append("Rank\tValue\tWindow Start\tWindow Stop\n");
                // Rank 1 is the year with the highest value, because wsCalcSummaryStats sorted
                // each list ascending; that method must have run before this one.
                for (int j = 0; j < data.get(i).size(); j++) {
                    int pos = data.get(i).size() - j - 1; // display the data in descending order
                    buffer.append(Integer.toString(j+1)); buffer.append("\t");
                    buffer.append(data.get(i).get(pos).hecValue().string(2, false));buffer.append("\t");
                    // date returns a copy, so advancing it for the stop column leaves the stored
                    // start unchanged.
                    HecTime t = data.get(i).get(pos).date();
                    buffer.append(t.date(1));buffer.append("\t");
                    t.setTimeIncrement(3);
                    // The start copy is advanced by the window length minus one, in the increment
                    // set just above, to produce the Window Stop column.
                    t.add(duration_length.get(i).intValue() - 1);
                    buffer.append(t.date(1)); buffer.append("\n");
                }
                buffer.append("\n");
            }            
        }
        // Splitting "/A/B/C/D/E/F" gives an empty element and then A to F, so indexes 1, 2 and 6
        // are the A, B and F parts: "/RIVER/GAGE/STAGE/01JAN1990/1DAY/OBS" becomes
        // RIVER_GAGE_OBS.txt. Paths sharing those three parts write to the same file, the later
        // run replacing the earlier one.
        String[] parts = currentPath.split("/", -1);
        StringBuffer name = new StringBuffer();
        name.append(parts[1]);name.append("_");
        name.append(parts[2]);name.append("_");
        name.append(parts[6]);name.append(".txt");
        String fileName = name.toString();
        String s = buffer.toString();
        // When outputDirPath is empty the bare file name is used; otherwise the directory and name
        // are joined with a slash.
        String filePath = "".equals(outputDirPath) ? fileName : outputDirPath + "/" + fileName;
        // A write failure only shows an error dialog; the report window below still opens with the
        // full text.
        try {
            FileWriter writer = new FileWriter(filePath);
            writer.write(s);
            writer.close();
        }
        catch (IOException io_excep) {
            JOptionPane.showMessageDialog(this, 
                    "Error writing file " + filePath, 
                    "IOError", 
                    JOptionPane.ERROR_MESSAGE);
        }
         
        // The display gets the file name as its title, the path it was saved to and the whole
        // report text.
        ReportDisplay display = new ReportDisplay();
        display.setTitle(fileName);
        display.setFilePath(filePath);
        display.setText(s);
        display.setVisible(true);
    }



    /**
     * Variance and Stats Code
     */
    private void vsReadGUI() {
        // Copies the Stats mode check boxes and the year fields into fields; unlike wsReadGUI it
        // does not save preferences.
        vscMean = jMeanStageCheckBox.isSelected();
        vscMedian = jMedianStageCheckBox.isSelected();
        vscVariance = jStageVarCheckBox.isSelected();
        vscSkew = jStageSkewCheckBox.isSelected();
        vscRange = jRangeCheckBox.isSelected();
        vscSpread = jSpreadCheckBox.isSelected();
        vscMin = jMinCheckBox.isSelected();
        vscMax = jMaxCheckBox.isSelected();
        vscHighPulseCount = jNumHPCheckBox.isSelected();
        vscHighPulseDur = jMeanHPDurCheckBox.isSelected();
        vscLowPulseCount = jNumLPCheckBox.isSelected();
        vscLowPulseDur = jMeanLPDurCheckBox.isSelected();
        vscNumRises = jNumRisesCheckBox.isSelected();
        vscMeanRise = jMeanRiseCheckBox.isSelected();
        vscNumFalls = jNumFallsCheckBox.isSelected();
        vscMeanFall = jMeanFallCheckBox.isSelected();
        startYear = jStartYearField.getText();
        stopYear  = jStopYearField.getText();
    }
    
    
    
    private void vsRunPath() {
        // set up the year subset structure used to store duration stats
        int start = Integer.parseInt(startYear);
        int stop = Integer.parseInt(stopYear);
        numYears = stop - start + 1;
        // vsData and vsStages start empty for each path, so each report covers that path only.
        vsData = new ArrayList<VarStatDataExt>(numYears);
        vsStages = new ArrayList<Double>();
        for (int i = 0; i < durations.size(); i++) {
            data.add(new ArrayList<YearData>(numYears));
        }
        // open the DSS file
        HecTimeSeries ts = new HecTimeSeries();
        // One series object is opened for the path and reused for every year's read.
        ts.setDSSFileName(lastFile.getAbsolutePath());
        // The file is closed even when a year or the summary fails.
        try {
            for (int i = 0; i < numYears; i++) {
                // Stats mode always reads whole calendar years from 01JAN to 31DEC, ignoring the
                // season inputs.
                String s1 = "01JAN";
                s1 += Integer.toString(start + i);
                String s2 = "31DEC";
                s2 += Integer.toString(start + i);

                startTime = new HecTime(s1);
                stopTime  = new HecTime(s2);

                TimeSeriesContainer c = new TimeSeriesContainer();
                c.fullName = currentPath;
                c.endTime = stopTime.value();
                c.startTime = startTime.value();

                int status = ts.read(c, true); 

                // A failed read skips the year, which then has no row in the yearly tables and
                // adds nothing to the period statistics.
                if (status != 0) {
                    System.out.println("Error: ts.read " + status);
                } 
                else {
                    values = new HecDoubleArray(c.values);
                    days   = new HecTimeArray(c.times);
                    int rv = ts.read(c, true);
                    if (rv == 0) {
                        // The year's statistics and the pooled values are both taken from the
                        // arrays copied just above.
                        vsCalcYearStats();
                        vsCollectStages();
                    }
                }
            }
            // The order matters: the summary needs every year in vsData, the period statistics
            // need every value in vsStages, and the report reads both results.
            vsCalcSummaryStats();
            vsCalcRangeAndSpread();
            vsWriteTable();
        }
        finally {
            closeDSSFile(ts);
        }
            
    }
    
    private void vsCalcYearStats() {
        // Builds the year's statistics from a plain array of its values; the window times supply
        // the year that labels the report rows.
        vsData.add(new VarStatDataExt(values.getDoubleArray(), startTime, stopTime));
    }
    
    private void vsCollectStages() {
        // Room for the whole year is reserved first, then each value is appended in time order.
        vsStages.ensureCapacity(vsStages.size() + values.numberElements());
        for (int i = 0; i < values.numberElements(); i++) {
            vsStages.add(Double.valueOf(values.element(i).value()));
        }
    }
    
    private void vsCalcSummaryStats() {
        // Summarises each yearly statistic across every year collected in vsData.
        vsSummary = new VarStatSummaryData(vsData);
    }
    
    private void vsCalcRangeAndSpread() {
        // Treats the pooled values as one series labelled 01JAN of the start year to 31DEC of the
        // stop year; the times only label the object, and every statistic comes from the values.
        String s1 = "01JAN";
        s1 += startYear;
        String s2 = "31DEC";
        s2 += stopYear;
        double[] vals = new double[vsStages.size()];
        for (int i = 0; i < vsStages.size(); i++)
            vals[i] = vsStages.get(i).doubleValue();
        vsStagesStats = new VarStatData(vals, new HecTime(s1), new HecTime(s2));
    }
    
    
    /**
     * This method formats the output into a string and displays the
     * results in a window for viewing and handels saving the data.
     */
    private void vsWriteTable() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DSS File:\t"); buffer.append(lastFile.getAbsolutePath());buffer.append("\n");
        buffer.append("DSS Path:\t"); buffer.append(currentPath); buffer.append("\n");
        Date date = new Date();
        buffer.append("Date\t");buffer.append(DateFormat.getDateInstance().format(date));buffer.append("\t");
        buffer.append(DateFormat.getTimeInstance().format(date));buffer.append("\n\n");
        // Five sections separated by blank lines: the summary of yearly stage statistics, the
        // yearly stage table, the summary of pulse and rise/fall statistics, the yearly pulse
        // table and the period statistics of the pooled values.
        writeSummaryStageStatsTable(buffer);
        buffer.append("\n\n");
        writeYearlyStageStatsTable(buffer);
        buffer.append("\n\n");
        writeSummaryPulseRFStatsTable(buffer);
        buffer.append("\n\n");
        writeYearlyPulseRFStatsTable(buffer);
        buffer.append("\n\n");
        writePeriodStatsTable(buffer);
        buffer.append("\n");
        // The .stats.txt ending keeps the Stats report apart from the Wet Sort report of the same
        // path.
        String fileName = getSaveName();
        String filePath = "".equals(outputDirPath) ? fileName : outputDirPath + "/" + fileName;
        String s = buffer.toString();
        saveString(s, filePath);
        // display results
        ReportDisplay display = new ReportDisplay();
        display.setTitle(fileName);
        display.setFilePath(filePath);
        display.setText(s);
        display.setVisible(true);
    }
    
    private void writeSummaryStageStatsTable(StringBuffer buffer) {
        // Each row is one yearly statistic, and its columns are that statistic's minimum, maximum,
        // mean, median and sample variance across years: the Mean row's Max column, for example,
        // is the highest yearly mean. Unlike the yearly table, each written row always has all
        // five columns.
        buffer.append("Basic Stats Summary\n");
        buffer.append("Stat\tMin\tMax\tMean\tMedian\tVariance\n");
        if (vscMin) {
            buffer.append("Min\t");
            buffer.append(HecDouble.string(vsSummary.minMin(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxMin(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanMin(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianMin(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceMin(), 2, false)); buffer.append("\n");
        }
        if (vscMax) {
            buffer.append("Max\t");
            buffer.append(HecDouble.string(vsSummary.minMax(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxMax(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanMax(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianMax(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceMax(), 2, false)); buffer.append("\n");
        }
        if (vscMean) {
            buffer.append("Mean\t");
            buffer.append(HecDouble.string(vsSummary.minMean(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxMean(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanMean(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianMean(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceMean(), 2, false)); buffer.append("\n");
        }
        if (vscMedian) {
            buffer.append("Median\t");
            buffer.append(HecDouble.string(vsSummary.minMedian(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxMedian(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanMedian(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianMedian(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceMedian(), 2, false)); buffer.append("\n");
        }
        if (vscVariance) {
            buffer.append("Variance\t");
            buffer.append(HecDouble.string(vsSummary.minVariance(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxVariance(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanVariance(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianVariance(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceVariance(), 2, false)); buffer.append("\n");
        }
        if (vscSkew) {
            // Skew rows are written with four decimals; every other row uses two.
            buffer.append("Skew\t");
            buffer.append(HecDouble.string(vsSummary.minSkew(), 4, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxSkew(), 4, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanSkew(), 4, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianSkew(), 4, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceSkew(), 4, false)); buffer.append("\n");
        }
    }
    
    private void writeYearlyStageStatsTable(StringBuffer buffer) {
        // One row per year in vsData, labelled by the year of its window start; only checked
        // statistics get a column, in the same order as the heading.
        buffer.append("Basic Stats\n");
        buffer.append("Year\t");
        if (vscMin) buffer.append("Min\t");
        if (vscMax) buffer.append("Max\t");
        if (vscMean) buffer.append("Mean\t");
        if (vscMedian) buffer.append("Median\t");
        if (vscVariance) buffer.append("Variance\t");
        if (vscSkew) buffer.append("Skew\t");
        buffer.append("\n");
        for (int i = 0; i < vsData.size(); i++) {
            buffer.append(vsData.get(i).startYear()); buffer.append("\t");
            if (vscMin) {
                buffer.append(HecDouble.string(vsData.get(i).min(), 2, false)); buffer.append("\t");
            }
            if (vscMax) {
                buffer.append(HecDouble.string(vsData.get(i).max(), 2, false)); buffer.append("\t");
            }
            if (vscMean) {
                buffer.append(HecDouble.string(vsData.get(i).mean(), 2, false)); buffer.append("\t");
            }
            if (vscMedian) {
                buffer.append(HecDouble.string(vsData.get(i).median(), 2, false)); buffer.append("\t");
            }
            if (vscVariance) {
                buffer.append(HecDouble.string(vsData.get(i).variance(), 2, false)); buffer.append("\t");
            }
            if (vscSkew) {
                // Yearly skew uses two decimals here, while the summary table prints skew with
                // four.
                buffer.append(HecDouble.string(vsData.get(i).skew(), 2, false)); buffer.append("\t");
            }
            buffer.append("\n");
        }
    }
    
    private void writeSummaryPulseRFStatsTable(StringBuffer buffer) {
        // Same layout as the stage summary, for pulse counts, pulse durations and the rise and
        // fall statistics. The heading has two tabs after Stat, and the rise and fall labels,
        // which are shorter, are followed by two tabs as well.
        buffer.append("Pulse, Rise & Fall Stats Summary\n");
        buffer.append("Stat\t\tMin\tMax\tMean\tMedian\tVariance\n");
        if (vscHighPulseCount) {
            buffer.append("Num High Pulses\t");
            buffer.append(HecDouble.string(vsSummary.minNumHighPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxNumHighPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanNumHighPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianNumHighPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceNumHighPulses(), 2, false)); buffer.append("\n");
        }
        if (vscHighPulseDur) {
            buffer.append("High Pulse Duration\t");
            buffer.append(HecDouble.string(vsSummary.minHighPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxHighPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanHighPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianHighPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceHighPulseDuration(), 2, false)); buffer.append("\n");
        }
        if (vscLowPulseCount) {
            buffer.append("Num Low Pulses\t");
            buffer.append(HecDouble.string(vsSummary.minNumLowPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxNumLowPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanNumLowPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianNumLowPulses(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceNumLowPulses(), 2, false)); buffer.append("\n");
        }
        if (vscLowPulseDur) {
            buffer.append("Low Pulse Duration\t");
            buffer.append(HecDouble.string(vsSummary.minLowPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxLowPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanLowPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianLowPulseDur(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceLowPulseDuration(), 2, false)); buffer.append("\n");
        }
        if (vscNumRises) {
            buffer.append("Num Rises\t\t");
            buffer.append(HecDouble.string(vsSummary.minNumRises(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxNumRises(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanNumRises(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianNumRises(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceNumRises(), 2, false)); buffer.append("\n");
        }
        if (vscMeanRise) {
            buffer.append("Mean Rise\t\t");
            buffer.append(HecDouble.string(vsSummary.minMeanRise(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxMeanRise(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanMeanRise(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianMeanRise(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceMeanRise(), 2, false)); buffer.append("\n");
        }
        if (vscNumFalls) {
            buffer.append("Num Falls\t\t");
            buffer.append(HecDouble.string(vsSummary.minNumFalls(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxNumFalls(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanNumFalls(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianNumFalls(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceNumFalls(), 2, false)); buffer.append("\n");
        }
        if (vscMeanFall) {
            buffer.append("Mean Fall\t\t");
            buffer.append(HecDouble.string(vsSummary.minMeanFall(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.maxMeanFall(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.meanMeanFall(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.medianMeanFall(), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsSummary.varianceMeanFall(), 2, false)); buffer.append("\n");
        }
    }
    
    private void writeYearlyPulseRFStatsTable(StringBuffer buffer) {
        // One row per year in vsData, labelled by its start year, with a column for each checked
        // pulse or rise/fall statistic in heading order.
        buffer.append("Pulse, Rise & Fall Stats\n");
        buffer.append("Year\t");
        if (vscHighPulseCount) buffer.append("HP Count\t");
        if (vscHighPulseDur) buffer.append("HP Dur\t");
        if (vscLowPulseCount) buffer.append("LP Count\t");
        if (vscLowPulseDur) buffer.append("LP Dur\t");
        if (vscNumRises) buffer.append("Num Rises\t");
        if (vscMeanRise) buffer.append("Mean Rise\t");
        if (vscNumFalls) buffer.append("Num Falls\t");
        if (vscMeanFall) buffer.append("Mean Fall\t");
        buffer.append("\n");
        for (int i = 0; i < vsData.size(); i++) {
            buffer.append(vsData.get(i).startYear());buffer.append("\t");
            if (vscHighPulseCount) {
                buffer.append(HecDouble.string(vsData.get(i).highPulses(), 2, false)); buffer.append("\t");
            }
            if (vscHighPulseDur) {
                buffer.append(HecDouble.string(vsData.get(i).averageHighPulseDuration(), 2, false)); buffer.append("\t");
            }
            if (vscLowPulseCount) {
                buffer.append(HecDouble.string(vsData.get(i).lowPulses(), 2, false)); buffer.append("\t");
            }
            if (vscLowPulseDur) {
                buffer.append(HecDouble.string(vsData.get(i).averageLowPulseDuration(), 2, false)); buffer.append("\t");
            }
            if (vscNumRises) {
                buffer.append(HecDouble.string(vsData.get(i).numRises(), 2, false)); buffer.append("\t");
            }
            if (vscMeanRise) {
                buffer.append(HecDouble.string(vsData.get(i).averageRiseAmount(), 2, false)); buffer.append("\t");
            }
            if (vscNumFalls) {
                buffer.append(HecDouble.string(vsData.get(i).numFalls(), 2, false)); buffer.append("\t");
            }
            if (vscMeanFall) {
                buffer.append(HecDouble.string(vsData.get(i).averageFallAmount(), 2, false)); buffer.append("\t");
            }
            buffer.append("\n");
        }
    }
    
    private void writePeriodStatsTable(StringBuffer buffer) {
        // Statistics of every value of every read year pooled together; these rows do not depend
        // on the check boxes. In the percentile row the 25%, 50% and 75% columns come from q1, the
        // median and q3, and the others from percentile.
        buffer.append("Period Stats\n\n");
        buffer.append("Min\t"); buffer.append(HecDouble.string(vsStagesStats.min(), 2, false)); buffer.append("\n");
        buffer.append("Max\t"); buffer.append(HecDouble.string(vsStagesStats.max(), 2, false)); buffer.append("\n");
        buffer.append("Mean\t"); buffer.append(HecDouble.string(vsStagesStats.mean(), 2, false)); buffer.append("\n");
        buffer.append("Median\t"); buffer.append(HecDouble.string(vsStagesStats.median(), 2, false)); buffer.append("\n");
        buffer.append("Skew\t"); buffer.append(HecDouble.string(vsStagesStats.skew(), 2, false)); buffer.append("\n");
        buffer.append("Percentile\t10%\t20%\t25%\t50%\t75%\t80%\t90%\n");
        buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.percentile(0.1), 2, false)); buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.percentile(0.2), 2, false)); buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.q1(), 2, false)); buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.median(), 2, false)); buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.q3(), 2, false)); buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.percentile(0.8), 2, false)); buffer.append("\t");
        buffer.append(HecDouble.string(vsStagesStats.percentile(0.9), 2, false)); buffer.append("\n");
        // The ratio heading is written once when either ratio row is selected.
        if (vscRange || vscSpread) {
            buffer.append("\n");
            buffer.append("\t10/90\t20/80\t25/75\n");
        }
        if (vscRange) {
            buffer.append("Range\t");
            // Each range entry divides the value at the lower percentile position by the value at
            // the upper one; each spread entry further divides that ratio by the median and is
            // printed with four decimals.
            buffer.append(HecDouble.string(vsStagesStats.rangeRatio(0.1, 0.9), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsStagesStats.rangeRatio(0.2, 0.8), 2, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsStagesStats.rangeRatio(0.25, 0.75), 2, false)); buffer.append("\n");
        }
        if (vscSpread) {
            buffer.append("Spread\t");
            buffer.append(HecDouble.string(vsStagesStats.spreadRatio(0.1, 0.9), 4, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsStagesStats.spreadRatio(0.2, 0.8), 4, false)); buffer.append("\t");
            buffer.append(HecDouble.string(vsStagesStats.spreadRatio(0.25, 0.75), 4, false)); buffer.append("\n");
        }
    }
    
    private String getSaveName() {
        // Uses the A, B and F parts like the Wet Sort file name:
        // "/RIVER/GAGE/STAGE/01JAN1990/1DAY/OBS" gives RIVER_GAGE_OBS.stats.txt.
        String[] parts = currentPath.split("/", -1);
        StringBuffer name = new StringBuffer();
        name.append(parts[1]);
        name.append("_");
        name.append(parts[2]);
        name.append("_");
        name.append(parts[6]);
        name.append(".stats.txt");
        return name.toString();
    }
    
    private void saveString(String data, String path) {
        // Replaces any file already at path; on an IOException the user sees an error dialog and
        // the caller carries on.
        try {
            FileWriter writer = new FileWriter(path);
            writer.write(data);
            writer.close();
        }
        catch (IOException io_excep) {
            JOptionPane.showMessageDialog(this, 
                    "Error writing file " + path, 
                    "IOError", 
                    JOptionPane.ERROR_MESSAGE);
        }
    }



    /******************************************
     * Class YearData
     *
     * This class contains the basic data for each year.
     */
    private class YearData {
        /**
         * Highest window minimum found for one year and one duration.
         */
        private HecDouble pVal;
        /**
         * Maximum minus minimum of that winning window.
         */
        private HecDouble pDiff;
        /**
         * First time of the winning window.
         */
        private HecTime   pDate;

        /**
         * Zero value and zero spread with an empty time.
         */
        public YearData() {
            pVal = new HecDouble(0.0);
            pDiff = new HecDouble(0.0);
            pDate = new HecTime();
        }

        /**
         * Copies all three arguments, so callers can keep reusing the objects they passed.
         */
        public YearData(HecDouble v, HecDouble d, HecTime t) {
            pVal = new HecDouble(v);
            pDiff = new HecDouble(d);
            pDate = new HecTime(t);
        }

        /**
         * Returns a copy; callers may change it freely, as the median calculation in
         * wsCalcSummaryStats does.
         */
        public HecDouble hecValue() {
            return new HecDouble(pVal);
        }

        public double value() {
            return pVal.value();
        }

        public void value(double v) {
            pVal.set(v);
        }

        public void value(HecDouble v) {
            pVal.set(v);
        }

        public void value(String s) {
            pVal.set(s);
        }

        public double diff() {
            return pDiff.value();
        }

        public void diff(double v) {
            pDiff.set(v);
        }

        public void diff(HecDouble v) {
            pDiff.set(v);
        }

        public void diff(String s) {
            pDiff.set(s);
        }

        /**
         * Returns a copy, so wsWriteTable can advance it without changing the record.
         */
        public HecTime date() {
            return new HecTime(pDate);
        }

        public void date(HecTime t) {
            new HecTime(pDate);
        }

        public void date(String s) {
            pDate.set(s);
        }

        public void date(String d, String t) {
            pDate.set(d,t);
        }

        public String dateString() {
            return pDate.toString();
        }

        public String dateString(int style) {
            return pDate.toString(style);
        }

    } // Class YearData


    /**
     * Descriptive statistics of one array of values, all computed once in the constructor: mean,
     * sample variance and a five-number summary taken from a sorted copy, plus percentile and
     * ratio queries over that copy. The window times only label the data.
     */
    private class VarStatData {
        /**
         * Values in their original time order; the array passed in is kept as the field, not
         * copied.
         */
        protected double[] stages;
        /**
         * Sorted clone used for quartiles and percentiles, so stages keeps its time order for the
         * rise, fall and pulse counts in the subclass.
         */
        protected double[] sortedStages;
        protected double   pMean;
        protected double   pVar;
        protected double[] q;  // five-number summary (including min and max)
        protected HecTime  pStartTime;
        protected HecTime  pStopTime;

        /**
         * Leaves every result at zero and sets no values.
         */
        public VarStatData() {
            init();
        }

        /**
         * init runs first so every field has a value, then the window is stored and the statistics
         * are computed from values.
         */
        public VarStatData(double[] values, HecTime startTime, HecTime stopTime) {
            init();
            stages = values;
            setTimeWindow(startTime, stopTime);
            calcStageStats();
        }

        /**
         * Stores copies of both times.
         */
        public void setTimeWindow(HecTime startTime, HecTime stopTime) {
            pStartTime = new HecTime(startTime);
            pStopTime  = new HecTime(stopTime);
        }

        public double mean() {
            return pMean;
        }

        public double median() {
            return q[2];
        }

        public double variance() {
            return pVar;
        }

        public double std() {
            return Math.sqrt(pVar);
        }

        /**
         * Ratio of the mean to the median: mean 12 and median 10 give 1.2.
         */
        public double skew() {
            return pMean / q[2];
        }

        /**
         * Positions are taken on a scale of n + 1 and used directly as array indexes, the lower
         * one rounded and the upper one rounded up after subtracting 0.5. With 365 values and 0.1
         * to 0.9: round(36.6) = 37 and ceil(329.4 - 0.5) = 329, so the result is sortedStages[37]
         * / sortedStages[329].
         */
        public double rangeRatio(double start, double stop) {
            double num = sortedStages.length + 1;
            int n1 = (int)Math.round(num * start);
            int n2 = (int)Math.ceil(num * stop - 0.5);
            return sortedStages[n1] / sortedStages[n2];
        }

        /**
         * The range ratio divided by the median.
         */
        public double spreadRatio(double start, double stop) {
            return rangeRatio(start, stop) / q[2];
        }

        public double min() {
            return q[0];
        }

        public double max() {
            return q[4];
        }

        public double q1() {
            return q[1];
        }
        
        public double q3() {
            return q[3];
        }
        
        /**
         * Below 0.5 the index is num times d, rounded; above 0.5 it is num times d minus 0.5,
         * rounded up; exactly 0.5 returns the median; values outside [0, 1] throw. For 365 values,
         * 0.2 gives round(73.2) = 73 and 0.8 gives ceil(292.8 - 0.5) = 293.
         */
        public double percentile(double d) throws IllegalArgumentException {
            double num = sortedStages.length + 1;
            if (0.0 <= d && d < 0.5) {
                int n = (int)Math.round(num * d);
                return sortedStages[n];
            }
            else if (0.5 < d && d <= 1.0) {
                int n = (int)Math.ceil(num * d - 0.5);
                return sortedStages[n];
            }
            else if (d == 0.5)
                return q[2];
            else
                throw new IllegalArgumentException("Illegal input value. The input value must be in the range [0,1]");
        }

        public int startDay() {
            return pStartTime.day();
        }

        public int stopDay() {
            return pStopTime.day();
        }

        public int startMonth() {
            return pStartTime.month();
        }

        public int stopMonth() {
            return pStopTime.month();
        }

        /**
         * The year of the window start labels each row of the yearly report tables.
         */
        public int startYear() {
            return pStartTime.year();
        }

        public int stopYear() {
            return pStopTime.year();
        }

        private void init() {
            // Zeroes the results and gives both times empty values, so the mean, variance and
            // quartile getters return zero before any calculation.
            pMean = 0;
            pVar = 0;
            q = new double[5];
            q[0] = 0;
            q[1] = 0;
            q[2] = 0;
            q[3] = 0;
            q[4] = 0;
            pStartTime = new HecTime();
            pStopTime = new HecTime();
        }

        void calcStageStats() {
            // Sorts a clone first, since the quartiles read sortedStages while the subclass reads
            // stages in time order; the mean must precede the variance, which uses it.
            sortedStages = stages.clone();
            Arrays.sort(sortedStages);
            calcMean();
            calcVariance();
            calcQuartiles();
        }

        private void calcMean() {
            // Plain average of all values.
            pMean = 0;
            for (int i = 0; i < stages.length; i++) {
                pMean += stages[i];
            }
            pMean /= stages.length;
        }

        private void calcVariance() {
            // Sample variance, dividing the summed squared deviations by n - 1: values 2, 4, 6
            // have mean 4, squared deviations 4, 0, 4 and variance 8 / 2 = 4.
            pVar = 0;
            for (int i = 0; i < stages.length; i++) {
                double val = stages[i] - pMean;
                val *= val;
                pVar += val;
            }
            pVar /= (stages.length - 1);
        }

        private void calcQuartiles() {
            // q1 and q3 use 1-based positions round((n + 1) / 4) and ceil(3(n + 1) / 4 - 0.5),
            // shifted down by one for the array. With 9 values the positions are 3 and 7, so
            // indexes 2 and 6, and the median is index 4. With 365 values the positions are
            // round(91.5) = 92 and 274, so indexes 91 and 273, and the median is index 182.
            double num = sortedStages.length + 1;
            q[0] = sortedStages[0];
            int n = (int)Math.round(num / 4.0);
            q[1] = sortedStages[n-1];
            if (sortedStages.length % 2 == 1) {
                q[2] = sortedStages[sortedStages.length / 2];
            }
            else {  // Even number of values
                // With an even count the median averages the two middle values: for 4 values,
                // indexes 1 and 2.
                n = sortedStages.length / 2;
                q[2] = sortedStages[n-1];
                q[2] += sortedStages[n];
                q[2] /= 2;
            }
            n = (int)Math.ceil(3.0 * num / 4.0 - 0.5);
            q[3] = sortedStages[n-1];
            q[4] = sortedStages[sortedStages.length - 1];
        }

    } // Class VarStatData


    /**
     * Adds counts and averages of rises, falls and high and low pulses to the base statistics.
     * They are computed in the constructor after the quartiles, because q1 and q3 are the pulse
     * thresholds.
     */
    private class VarStatDataExt extends VarStatData {
        /**
         * Number of high pulses in the year and their mean length in values.
         */
        private int pHighPulses;
        private double pHighPulseDur;
        /**
         * Number of low pulses in the year and their mean length in values.
         */
        private int pLowPulses;
        private double pLowPulseDur;
        /**
         * Count of rising steps and their mean size.
         */
        private int    pNumRises;
        private double pMeanRise;
        /**
         * Count of falling steps and their mean size, which is negative.
         */
        private int    pNumFalls;
        private double pMeanFall;

        public VarStatDataExt() {
            super();
            init();
        }

        /**
         * super computes the base statistics, including q, before init zeroes this class's fields
         * and calcStats reads q. Both init methods are private, so each constructor calls its own
         * class's version.
         */
        public VarStatDataExt(double[] values, HecTime startTime, HecTime stopTime) {
            super(values, startTime, stopTime);
            init();
            calcStats();
        }

        public void calcStats() {
            // The two counts read stages and q but not each other's results, so their order does
            // not change the outcome.
            countRiseAndFall();
            countPulses();
        }

        public int highPulses() {
            return pHighPulses;
        }

        public int lowPulses() {
            return pLowPulses;
        }

        public double averageHighPulseDuration() {
            return pHighPulseDur;
        }

        public double averageLowPulseDuration() {
            return pLowPulseDur;
        }

        public int numRises() {
            return pNumRises;
        }

        public int numFalls() {
            return pNumFalls;
        }

        public double averageRiseAmount() {
            return pMeanRise;
        }

        public double averageFallAmount() {
            return pMeanFall;
        }

        private void init() {
            pHighPulses = 0;
            pHighPulseDur = 0;
            pLowPulses = 0;
            pLowPulseDur = 0;
            pNumRises = 0;
            pMeanRise = 0;
            pNumFalls = 0;
            pMeanFall = 0;
        }

        private void countRiseAndFall() {
            // Walks stages once, counting each step up as a rise and each step down as a fall and
            // summing the step sizes. Fall steps add negative amounts, so the mean fall is
            // negative. For 1, 2, 3, 3, 2: two rises of 1, a flat step and one fall of -1, giving
            // means 1 and -1.
            pNumRises = 0;
            pNumFalls = 0;
            pMeanRise = 0;
            pMeanFall = 0;
            int i = 0;
            // i is advanced only by the rise, fall and flat steps below
            while (i < stages.length - 1) {
                int j;
                // Each pass takes a run of rising steps, then a run of falling steps, then at most
                // one flat step, moving i to the end of whatever it consumed.
                for (j = i + 1; j < stages.length &&
                        stages[j-1] < stages[j]; j++) {
                    i++;
                    pNumRises++;
                    pMeanRise += (stages[j] - stages[j-1]);
                }
                for (j = i + 1; j < stages.length &&
                        stages[j-1] > stages[j]; j++) {
                    i++;
                    pNumFalls++;
                    pMeanFall += (stages[j] - stages[j-1]);
                }
                if (i < stages.length - 1 && stages[i] == stages[i+1])
                    i++;
            }
            // The totals become means by dividing by their counts.
            pMeanRise /= pNumRises;
            pMeanFall /= pNumFalls;
        }

        private void countPulses() {
            // Splits stages into runs: a high pulse starts at a value at or above q3 and continues
            // while values stay strictly above q3; a low pulse starts at or below q1 and continues
            // while values stay at or below q1. With q1 = 2, q3 = 8 and values 9, 9, 5, 1, 1, 1
            // there is one high pulse of 2 values and one low pulse of 3.
            pHighPulses = 0;
            pHighPulseDur = 0;
            pLowPulses = 0;
            pLowPulseDur = 0;
            // pos jumps past each pulse, so no value belongs to two pulses; i holds the length of
            // the pulse just found and is added to the duration total.
            for (int pos = 0, i = 0; pos < stages.length; ) {
                if (stages[pos] >= q[3]) {  // This is a high pulse
                    i = 1;
                    double val = stages[pos];
                    while (pos+i < stages.length && stages[pos+i] > q[3]) {
                        val += stages[pos+i++];
                    }
                    val /= i;
                    pHighPulses++;
                    pHighPulseDur += i;
                    pos += i;
                }
                else if (stages[pos] <= q[1]) { // This is a low pulse
                    i = 1;
                    double val = stages[pos];
                    while (pos+i < stages.length && stages[pos+i] <= q[1]) {
                        val += stages[pos+i++];
                    }
                    val /= i;
                    pLowPulses++;
                    pLowPulseDur += i;
                    pos += i;
                }
                else
                    pos++;
            }
            // The total pulse lengths become mean durations by dividing by the pulse counts.
            pHighPulseDur /= pHighPulses;
            pLowPulseDur /= pLowPulses;
        }
    } // Class VarStatDataExt



    /**
     * Summaries across years: for each of the fourteen yearly statistics of VarStatDataExt it
     * keeps the minimum, maximum, mean, median and sample variance over the years, all computed in
     * the constructor.
     */
    private class VarStatSummaryData {
        /**
         * The yearly results, kept as passed in rather than copied.
         */
        private ArrayList<VarStatDataExt> pData;
        private HecDouble pMinMin;
        private HecDouble pMaxMin;
        private HecDouble pMeanMin;
        private HecDouble pMedianMin;
        private HecDouble pVarianceMin;
        private HecDouble pMinMax;
        private HecDouble pMaxMax;
        private HecDouble pMeanMax;
        private HecDouble pMedianMax;
        private HecDouble pVarianceMax;
        private HecDouble pMinMean;
        private HecDouble pMaxMean;
        private HecDouble pMeanMean;
        private HecDouble pMedianMean;
        private HecDouble pVarianceMean;
        private HecDouble pMinMedian;
        private HecDouble pMaxMedian;
        private HecDouble pMeanMedian;
        private HecDouble pMedianMedian;
        private HecDouble pVarianceMedian;
        private HecDouble pMinVariance;
        private HecDouble pMaxVariance;
        private HecDouble pMeanVariance;
        private HecDouble pMedianVariance;
        private HecDouble pVarianceVariance;
        private HecDouble pMinSkew;
        private HecDouble pMaxSkew;
        private HecDouble pMeanSkew;
        private HecDouble pMedianSkew;
        private HecDouble pVarianceSkew;
        private HecDouble pMinNumHighPulses;
        private HecDouble pMaxNumHighPulses;
        private HecDouble pMeanNumHighPulses;
        private HecDouble pMedianNumHighPulses;
        private HecDouble pVarianceNumHighPulses;
        private HecDouble pMaxHighPulseDur;
        private HecDouble pMinHighPulseDur;
        private HecDouble pMeanHighPulseDur;
        private HecDouble pMedianHighPulseDur;
        private HecDouble pVarianceHighPulseDur;
        private HecDouble pMinNumLowPulses;
        private HecDouble pMaxNumLowPulses;
        private HecDouble pMeanNumLowPulses;
        private HecDouble pMedianNumLowPulses;
        private HecDouble pVarianceNumLowPulses;
        private HecDouble pMaxLowPulseDur;
        private HecDouble pMinLowPulseDur;
        private HecDouble pMeanLowPulseDur;
        private HecDouble pMedianLowPulseDur;
        private HecDouble pVarianceLowPulseDur;
        private HecDouble pMinNumRises;
        private HecDouble pMaxNumRises;
        private HecDouble pMeanNumRises;
        private HecDouble pMedianNumRises;
        private HecDouble pVarianceNumRises;
        private HecDouble pMinMeanRise;
        private HecDouble pMaxMeanRise;
        private HecDouble pMeanMeanRise;
        private HecDouble pMedianMeanRise;
        private HecDouble pVarianceMeanRise;
        private HecDouble pMinNumFalls;
        private HecDouble pMaxNumFalls;
        private HecDouble pMeanNumFalls;
        private HecDouble pMedianNumFalls;
        private HecDouble pVarianceNumFalls;
        private HecDouble pMinMeanFall;
        private HecDouble pMaxMeanFall;
        private HecDouble pMeanMeanFall;
        private HecDouble pMedianMeanFall;
        private HecDouble pVarianceMeanFall;

        /**
         * Leaves every value at zero with no yearly data.
         */
        public VarStatSummaryData() {
            init();
        }

        /**
         * init first gives every holder a zero value, then calcStats overwrites them from
         * inputData.
         */
        public VarStatSummaryData(ArrayList<VarStatDataExt> inputData) {
            init();
            pData = inputData;
            calcStats();
        }

        /**
         * The getters follow one pattern, the first word naming the across-year statistic and the
         * second the yearly one: minMin is the lowest yearly minimum and meanMax the average of
         * the yearly maxima.
         */
        public double minMin() {
            return pMinMin.value();
        }

        public double maxMin() {
            return pMaxMin.value();
        }

        public double meanMin() {
            return pMeanMin.value();
        }

        public double medianMin() {
            return pMedianMin.value();
        }

        public double varianceMin() {
            return pVarianceMin.value();
        }

        public double minMax() {
            return pMinMax.value();
        }

        public double maxMax() {
            return pMaxMax.value();
        }

        public double meanMax() {
            return pMeanMax.value();
        }

        public double medianMax() {
            return pMedianMax.value();
        }

        public double varianceMax() {
            return pVarianceMax.value();
        }

        public double minMean() {
            return pMinMean.value();
        }

        public double maxMean() {
            return pMaxMean.value();
        }

        public double meanMean() {
            return pMeanMean.value();
        }

        public double medianMean() {
            return pMedianMean.value();
        }

        public double varianceMean() {
            return pVarianceMean.value();
        }

        public double minMedian() {
            return pMinMedian.value();
        }

        public double maxMedian() {
            return pMaxMedian.value();
        }

        public double meanMedian() {
            return pMeanMedian.value();
        }

        public double medianMedian() {
            return pMedianMedian.value();
        }

        public double varianceMedian() {
            return pVarianceMedian.value();
        }

        public double minVariance() {
            return pMinVariance.value();
        }

        public double maxVariance() {
            return pMaxVariance.value();
        }

        public double meanVariance() {
            return pMeanVariance.value();
        }

        public double medianVariance() {
            return pMedianVariance.value();
        }

        public double varianceVariance() {
            return pVarianceVariance.value();
        }

        public double minSkew() {
            return pMinSkew.value();
        }

        public double maxSkew() {
            return pMaxSkew.value();
        }

        public double meanSkew() {
            return pMeanSkew.value();
        }

        public double medianSkew() {
            return pMedianSkew.value();
        }

        public double varianceSkew() {
            return pVarianceSkew.value();
        }

        public double minNumHighPulses() {
            return pMinNumHighPulses.value();
        }

        public double maxNumHighPulses() {
            return pMaxNumHighPulses.value();
        }

        public double meanNumHighPulses() {
            return pMeanNumHighPulses.value();
        }

        public double medianNumHighPulses() {
            return pMedianNumHighPulses.value();
        }

        public double varianceNumHighPulses() {
            return pVarianceNumHighPulses.value();
        }

        public double minHighPulseDur() {
            return pMinHighPulseDur.value();
        }

        public double maxHighPulseDur() {
            return pMaxHighPulseDur.value();
        }

        public double meanHighPulseDur() {
            return pMeanHighPulseDur.value();
        }

        public double medianHighPulseDur() {
            return pMedianHighPulseDur.value();
        }

        public double varianceHighPulseDuration() {
            return pVarianceHighPulseDur.value();
        }

        public double minNumLowPulses() {
            return pMinNumLowPulses.value();
        }

        public double maxNumLowPulses() {
            return pMaxNumLowPulses.value();
        }

        public double meanNumLowPulses() {
            return pMeanNumLowPulses.value();
        }

        public double medianNumLowPulses() {
            return pMedianNumLowPulses.value();
        }

        public double varianceNumLowPulses() {
            return pVarianceNumLowPulses.value();
        }

        public double minLowPulseDur() {
            return pMinLowPulseDur.value();
        }

        public double maxLowPulseDur() {
            return pMaxLowPulseDur.value();
        }

        public double meanLowPulseDur() {
            return pMeanLowPulseDur.value();
        }

        public double medianLowPulseDur() {
            return pMedianLowPulseDur.value();
        }

        public double varianceLowPulseDuration() {
            return pVarianceLowPulseDur.value();
        }

        public double minNumRises() {
            return pMinNumRises.value();
        }

        public double maxNumRises() {
            return pMaxNumRises.value();
        }

        public double meanNumRises() {
            return pMeanNumRises.value();
        }

        public double medianNumRises() {
            return pMedianNumRises.value();
        }

        public double varianceNumRises() {
            return pVarianceNumRises.value();
        }

        public double minMeanRise() {
            return pMinMeanRise.value();
        }

        public double maxMeanRise() {
            return pMaxMeanRise.value();
        }

        public double meanMeanRise() {
            return pMeanMeanRise.value();
        }

        public double medianMeanRise() {
            return pMedianMeanRise.value();
        }

        public double varianceMeanRise() {
            return pVarianceMeanRise.value();
        }

        public double minNumFalls() {
            return pMinNumFalls.value();
        }

        public double maxNumFalls() {
            return pMaxNumFalls.value();
        }

        public double meanNumFalls() {
            return pMeanNumFalls.value();
        }

        public double medianNumFalls() {
            return pMedianNumFalls.value();
        }

        public double varianceNumFalls() {
            return pVarianceNumFalls.value();
        }

        public double minMeanFall() {
            return pMinMeanFall.value();
        }

        public double maxMeanFall() {
            return pMaxMeanFall.value();
        }

        public double meanMeanFall() {
            return pMeanMeanFall.value();
        }

        public double medianMeanFall() {
            return pMedianMeanFall.value();
        }

        public double varianceMeanFall() {
            return pVarianceMeanFall.value();
        }

        private void init() {
            // Each holder starts at zero, which the getters return for a summary that has not run
            // calcStats.
            pData = null;
            pMinMin = new HecDouble(0);
            pMaxMin = new HecDouble(0);
            pMeanMin = new HecDouble(0);
            pMedianMin = new HecDouble(0);
            pVarianceMin = new HecDouble(0);
            pMinMax = new HecDouble(0);
            pMaxMax = new HecDouble(0);
            pMeanMax = new HecDouble(0);
            pMedianMax = new HecDouble(0);
            pVarianceMax = new HecDouble(0);
            pMinMean = new HecDouble(0);
            pMaxMean = new HecDouble(0);
            pMeanMean = new HecDouble(0);
            pMedianMean = new HecDouble(0);
            pVarianceMean = new HecDouble(0);
            pMinMedian = new HecDouble(0);
            pMaxMedian = new HecDouble(0);
            pMeanMedian = new HecDouble(0);
            pMedianMedian = new HecDouble(0);
            pVarianceMedian = new HecDouble(0);
            pMinVariance = new HecDouble(0);
            pMaxVariance = new HecDouble(0);
            pMeanVariance = new HecDouble(0);
            pMedianVariance = new HecDouble(0);
            pVarianceVariance = new HecDouble(0);
            pMinSkew = new HecDouble(0);
            pMaxSkew = new HecDouble(0);
            pMeanSkew = new HecDouble(0);
            pMedianSkew = new HecDouble(0);
            pVarianceSkew = new HecDouble(0);
            pMinNumHighPulses = new HecDouble(0);
            pMaxNumHighPulses = new HecDouble(0);
            pMeanNumHighPulses = new HecDouble(0);
            pMedianNumHighPulses = new HecDouble(0);
            pVarianceNumHighPulses = new HecDouble(0);
            pMinHighPulseDur = new HecDouble(0);
            pMaxHighPulseDur = new HecDouble(0);
            pMeanHighPulseDur = new HecDouble(0);
            pMedianHighPulseDur = new HecDouble(0);
            pVarianceHighPulseDur = new HecDouble(0);
            pMinNumLowPulses = new HecDouble(0);
            pMaxNumLowPulses = new HecDouble(0);
            pMeanNumLowPulses = new HecDouble(0);
            pMedianNumLowPulses = new HecDouble(0);
            pVarianceNumLowPulses = new HecDouble(0);
            pMinLowPulseDur = new HecDouble(0);
            pMaxLowPulseDur = new HecDouble(0);
            pMeanLowPulseDur = new HecDouble(0);
            pMedianLowPulseDur = new HecDouble(0);
            pVarianceLowPulseDur = new HecDouble(0);
            pMinNumRises = new HecDouble(0);
            pMaxNumRises = new HecDouble(0);
            pMeanNumRises = new HecDouble(0);
            pMedianNumRises = new HecDouble(0);
            pVarianceNumRises = new HecDouble(0);
            pMinMeanRise = new HecDouble(0);
            pMaxMeanRise = new HecDouble(0);
            pMeanMeanRise = new HecDouble(0);
            pMedianMeanRise = new HecDouble(0);
            pVarianceMeanRise = new HecDouble(0);
            pMinNumFalls = new HecDouble(0);
            pMaxNumFalls = new HecDouble(0);
            pMeanNumFalls = new HecDouble(0);
            pMedianNumFalls = new HecDouble(0);
            pVarianceNumFalls = new HecDouble(0);
            pMinMeanFall = new HecDouble(0);
            pMaxMeanFall = new HecDouble(0);
            pMeanMeanFall = new HecDouble(0);
            pMedianMeanFall = new HecDouble(0);
            pVarianceMeanFall = new HecDouble(0);
        }

        private void calcStats() {
            // One scratch array is refilled with the next yearly statistic before each arrayStats
            // call; arrayStats sorts it in place, which is harmless because it is fully
            // overwritten before the next call. Integer counts are widened to double as they are
            // copied in.
            int n = pData.size();
            double[] data = new double[n];
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).min();
            arrayStats(data, pMinMin, pMaxMin, pMeanMin, pMedianMin, pVarianceMin);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).max();
            arrayStats(data, pMinMax, pMaxMax, pMeanMax, pMedianMax, pVarianceMax);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).mean();
            arrayStats(data, pMinMean, pMaxMean, pMeanMean, pMedianMean, pVarianceMean);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).median();
            arrayStats(data, pMinMedian, pMaxMedian, pMeanMedian, pMedianMedian, pVarianceMedian);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).variance();
            arrayStats(data, pMinVariance, pMaxVariance, pMeanVariance, pMedianVariance, pVarianceVariance);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).skew();
            arrayStats(data, pMinSkew, pMaxSkew, pMeanSkew, pMedianSkew, pVarianceSkew);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).highPulses();
            arrayStats(data, pMinNumHighPulses, pMaxNumHighPulses, pMeanNumHighPulses, 
                    pMedianNumHighPulses, pVarianceNumHighPulses);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).averageHighPulseDuration();
            arrayStats(data, pMinHighPulseDur, pMaxHighPulseDur, pMeanHighPulseDur,
                    pMedianHighPulseDur, pVarianceHighPulseDur);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).lowPulses();
            arrayStats(data, pMinNumLowPulses, pMaxNumLowPulses, pMeanNumLowPulses,
                    pMedianNumLowPulses, pVarianceNumLowPulses);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).averageLowPulseDuration();
            arrayStats(data, pMinLowPulseDur, pMaxLowPulseDur, pMeanLowPulseDur,
                    pMedianLowPulseDur, pVarianceLowPulseDur);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).numRises();
            arrayStats(data, pMinNumRises, pMaxNumRises, pMeanNumRises,
                    pMedianNumRises, pVarianceNumRises);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).averageRiseAmount();
            arrayStats(data, pMinMeanRise, pMaxMeanRise, pMeanMeanRise,
                    pMedianMeanRise, pVarianceMeanRise);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).numFalls();
            arrayStats(data, pMinNumFalls, pMaxNumFalls, pMeanNumFalls,
                    pMedianNumFalls, pVarianceNumFalls);
            for (int i = 0; i < n; i++)
                data[i] = pData.get(i).averageFallAmount();
            arrayStats(data, pMinMeanFall, pMaxMeanFall, pMeanMeanFall,
                    pMedianMeanFall, pVarianceMeanFall);
        }

        private void arrayStats(double[] data, HecDouble min, HecDouble max,
                                HecDouble mean, HecDouble median, HecDouble variance) {
            // Sorts data in place, then takes the minimum and maximum from its ends, the median
            // from the middle (averaging the two middle values for an even count), the mean, and
            // the sample variance with n - 1. Yearly values 10, 12, 14 give minimum 10, maximum
            // 14, median 12, mean 12 and variance (4 + 0 + 4) / 2 = 4.
            Arrays.sort(data);
            int n = data.length;
            min.set(data[0]);
            max.set(data[n-1]);
            if (n % 2 == 1)
                median.set(data[n / 2]);
            else {
                int half = n / 2;
                median.set((data[half-1] + data[half]) / 2);
            }
            // The mean is complete before the variance loop starts, since each deviation reads it.
            mean.set(0);
            for (int i = 0; i < n; i++)
                mean.add(data[i]);
            mean.divide(n);
            variance.set(0);
            for (int i = 0; i < n; i++) {
                double val = data[i] - mean.value();
                val *= val;
                variance.add(val);
            }
            variance.divide(n - 1);
        }
    } // Class VarStatSummaryData

    /**
     * The two values of mode; they are constant instance fields, so the Run handler can use them
     * as switch labels.
     */
    final int SELSATIX = 1;
    final int VARSTATS = 2;

    /**
     * Creates and shows the window on the Swing event thread.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new SelsaTixWin().setVisible(true);
            }
        });
    }

    // Variables declaration
    private JMenu jModeMenu;
    private JMenuItem jAddDurationMenuItem;
    private JCheckBox jAdditionalCheckBox;
    private JPanel jBottomPanel;
    private JTextField jDSSFilename;
    private JCheckBoxMenuItem jDefaultDuration1Item;
    private JCheckBoxMenuItem jDefaultDuration2Item;
    private JCheckBoxMenuItem jDefaultDuration3Item;
    private JCheckBoxMenuItem jDefaultDuration4Item;
    private JCheckBoxMenuItem jDefaultDuration5Item;
    private JCheckBox jDiffElevCheckBox;
    private JButton jDssFileBrowseButton;
    private JMenu jDurationMenu;
    private JPanel jDurationPanel;
    private JMenu jFileMenu;
    private JPanel jFilePanel;
    private JPanel jFileRow1Panel;
    private JPanel jFileRow2Panel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel8;
    private JCheckBox jMaxCheckBox;
    private JCheckBox jMeanElevCheckBox;
    private JCheckBox jMeanFallCheckBox;
    private JCheckBox jMeanHPDurCheckBox;
    private JCheckBox jMeanLPDurCheckBox;
    private JCheckBox jMeanRiseCheckBox;
    private JCheckBox jMeanStageCheckBox;
    private JCheckBox jMedianElevCheckBox;
    private JCheckBox jMedianStageCheckBox;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JCheckBox jMinCheckBox;
    private JCheckBox jNumFallsCheckBox;
    private JCheckBox jNumHPCheckBox;
    private JCheckBox jNumLPCheckBox;
    private JCheckBox jNumRisesCheckBox;
    private JMenuItem jOpenMenuItem;
    private JPanel jOptionsPanel;
    private JButton jOutputPathButton;
    private JTextField jOutputPathField;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTable jPathTable;
    private JCheckBox jRangeCheckBox;
    private JPanel jRisePanel;
    private JButton jRunButton;
    private JScrollPane jScrollPane1;
    private JPanel jSeasonPanel;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JPanel jSpacer1;
    private JPanel jSpacer10;
    private JPanel jSpacer11;
    private JPanel jSpacer12;
    private JPanel jSpacer2;
    private JPanel jSpacer3;
    private JPanel jSpacer4;
    private JPanel jSpacer5;
    private JPanel jSpacer6;
    private JPanel jSpacer7;
    private JPanel jSpacer8;
    private JPanel jSpacer9;
    private JCheckBox jSpreadCheckBox;
    private JCheckBox jStageSkewCheckBox;
    private JCheckBox jStageVarCheckBox;
    private JCheckBox jStandardCheckBox;
    private JCheckBox jStandardDevCheckBox;
    private JLabel jStartTimeLabel;
    /**
     * Declared as JTextField but created in initComponents as a four-digit masked
     * JFormattedTextField; the stop field below is built the same way.
     */
    private JTextField jStartYearField;
    private JRadioButtonMenuItem jStatsModeItem;
    private JPanel jStatsPanel;
    private JLabel jStopTimeLabel;
    private JTextField jStopYearField;
    private JPanel jTablePanel;
    private JPanel jVarStatsPanel;
    private JRadioButtonMenuItem jSelsaTixModeItem;
    private JPanel jSelsaTixPanel;
    private JCheckBox jYearDataCBox;
    private JPanel jYearRangePanel;
    private JPanel jDailyStagePanel;
    private JPanel jPulseStatsPanel;
    /**
     * Day and month inputs for the season bounds, read through their string getters for a run and
     * their int getters for preferences.
     */
    private DateInput startDateInput;
    private DateInput stopDateInput;
    // End of variables declaration

}
