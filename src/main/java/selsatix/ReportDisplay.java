package selsatix;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows one report, read-only, with the path of the file it was saved to. Closing it closes this
 * window only.
 */
public class ReportDisplay extends JFrame {

    public ReportDisplay() {
        initComponents();
    }

    private void initComponents() {
        jFilePathLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        jReportTextArea = new JTextArea();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // The label stays empty until setFilePath is called.
        getContentPane().add(jFilePathLabel, BorderLayout.NORTH);

        // The reports line their columns up with tabs, so a fixed-width font keeps them aligned.
        jReportTextArea.setEditable(false);
        jReportTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        jScrollPane1.setViewportView(jReportTextArea);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        // The size is fixed; a long report scrolls inside it.
        setSize(700, 500);
        // Passing null centres the window on the screen.
        setLocationRelativeTo(null);
    }

    public void setFilePath(String path) {
        jFilePathLabel.setText("Saved to: " + path);
    }

    public void setText(String text) {
        jReportTextArea.setText(text);
        // Moving the caret to 0 opens the view at the report's first line.
        jReportTextArea.setCaretPosition(0);
    }

    // Variables declaration
    private JLabel jFilePathLabel;
    private JTextArea jReportTextArea;
    private JScrollPane jScrollPane1;
    // End of variables declaration
}
