/*
 * Asks for one percentage and reports how the showing ended. OK checks the text and, only if it is
 * valid, stores it in value and clears canceled before hiding. Cancel and the frame's close button
 * both set canceled and hide. A caller shows the dialog and then reads canceled() first and
 * value() only when canceled() is false.
 */
package selsatix;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for one custom duration, in percent of the growing season. It is made once and shown
 * again for each Duration > Add Duration..., so canceled() tells how the last showing ended.
 */
public class CustomDurationDialog extends JDialog {

    private boolean canceled;
    private double  value;

    public CustomDurationDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Starts canceled, so a dialog that is dismissed before any successful OK reports
        // canceled.
        canceled = true;
        initComponents();
        // Comes after initComponents, because centring on the parent needs the size that pack
        // gives.
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        jDurationLabel = new JLabel();
        jDurationField = new JTextField();
        jPercentLabel = new JLabel();
        jOKButton = new JButton();
        jCancelButton = new JButton();

        // With a null layout each setBounds fixes a control's place, and the preferred size set
        // before pack gives the dialog its size.
        getContentPane().setLayout(null);

        // Hiding, not disposing, keeps the instance for the next showing.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle("Add Duration");
        setResizable(false);
        // Closing the dialog with its frame button counts as Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                canceled = true;
            }
        });

        jDurationLabel.setText("Duration");
        getContentPane().add(jDurationLabel);
        jDurationLabel.setBounds(10, 10, 60, 21);

        jDurationField.setToolTipText("The duration in percent of the growing season");
        getContentPane().add(jDurationField);
        jDurationField.setBounds(70, 10, 80, 21);

        jPercentLabel.setText("%");
        getContentPane().add(jPercentLabel);
        jPercentLabel.setBounds(155, 10, 20, 21);

        jOKButton.setText("OK");
        jOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });
        getContentPane().add(jOKButton);
        jOKButton.setBounds(10, 45, 80, 23);

        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                canceled = true;
                setVisible(false);
            }
        });
        getContentPane().add(jCancelButton);
        jCancelButton.setBounds(100, 45, 80, 23);

        // Enter in the text field acts as OK.
        getRootPane().setDefaultButton(jOKButton);
        getContentPane().setPreferredSize(new Dimension(190, 78));
        pack();
    }

    /**
     * Accepts a number greater than 0 and at most 100. Anything else shows a message and keeps
     * the dialog open.
     */
    private void jOKButtonActionPerformed(ActionEvent evt) {
        try {
            value = Double.parseDouble(jDurationField.getText().trim());
        }
        catch (NumberFormatException nfe) {
            // Unparsable text becomes 0, so the one range test below rejects it: "abc" and "150"
            // are refused, while "100" and "0.5" pass.
            value = 0;
        }
        // Written as a negated range so that NaN, which parseDouble accepts, also fails: NaN > 0
        // is false.
        if (! (value > 0 && value <= 100)) {
            JOptionPane.showMessageDialog(this,
                    "The duration must be a number greater than 0 and at most 100",
                    "Add Duration",
                    JOptionPane.ERROR_MESSAGE);
            // The dialog stays up and canceled is left as it was, but value keeps the rejected
            // number until a valid OK.
            return;
        }
        // Set before hiding, so the outcome is in place when the caller's modal setVisible(true)
        // returns.
        canceled = false;
        setVisible(false);
    }

    /**
     * Meaningful only after a showing has ended.
     */
    public boolean canceled() {
        return canceled;
    }

    /**
     * The percent entered: 15 means 15%.
     */
    public double value() {
        return value;
    }

    // Variables declaration
    private JButton jCancelButton;
    private JTextField jDurationField;
    private JLabel jDurationLabel;
    private JButton jOKButton;
    private JLabel jPercentLabel;
    // End of variables declaration
}
