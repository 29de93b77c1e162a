package selsatix.controls;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A day and a month chooser, used for the start and the stop of the growing season. Months are
 * numbered from 1 for January. The day text is two digits ("01") and the month text three
 * upper-case letters ("MAR"), so joined with a year they read as "01MAR1990".
 */
public class DateInput extends JPanel {

    /**
     * The order matters: index + 1 is the month number, and the item is the text that
     * getMonthString returns.
     */
    static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                                    "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    public DateInput() {
        initComponents();
    }

    private void initComponents() {
        jDayComboBox = new JComboBox<String>();
        jMonthComboBox = new JComboBox<String>(MONTHS);

        setLayout(null);

        // Days 1 to 31 are offered whatever the month, so index i holds day i + 1.
        for (int i = 1; i <= 31; i++)
            jDayComboBox.addItem(String.format("%02d", i));
        jDayComboBox.setToolTipText("Day");
        add(jDayComboBox);
        jDayComboBox.setBounds(0, 4, 48, 22);

        jMonthComboBox.setToolTipText("Month");
        add(jMonthComboBox);
        jMonthComboBox.setBounds(52, 4, 58, 22);
    }

    public void setDay(int day) {
        // The day must be 1 to 31. Passing 0 clears the selection, so getDayInt then gives 0 and
        // getDayString null; any other value throws IllegalArgumentException.
        jDayComboBox.setSelectedIndex(day - 1);
    }

    public void setMonth(int month) {
        jMonthComboBox.setSelectedIndex(month - 1);
    }

    public int getDayInt() {
        return jDayComboBox.getSelectedIndex() + 1;
    }

    public int getMonthInt() {
        return jMonthComboBox.getSelectedIndex() + 1;
    }

    public String getDayString() {
        return (String)jDayComboBox.getSelectedItem();
    }

    public String getMonthString() {
        return (String)jMonthComboBox.getSelectedItem();
    }

    // Variables declaration
    private JComboBox<String> jDayComboBox;
    private JComboBox<String> jMonthComboBox;
    // End of variables declaration
}
