/*
 * Shows the result bank as a single selection list of cases that have results, newest computation
 * first, and passes list selections to the base class's changeDisplayCA. refreshModel rebuilds the
 * list from the document's bank and selects the bank's default case when it is present, otherwise
 * the first row. Each row shows the last computation time, the run count and the span between the
 * Moca start and end dates, with an eye icon marking the selected row.
 */
package Wind.Ui.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Res.ResIcon;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.ArrayListModel;
import Util.Swing.CvtJScrollPane;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Computation.WMocaCaseAnalysis;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class WResultBankListPanel extends WResultBankPanel {

    private JList<CaseAnalysis> caList;
    private ArrayListModel<CaseAnalysis> caModel = new ArrayListModel<>();

    public WResultBankListPanel(Appl appl) {
        super(appl);
    }

    @Override
    protected void doCreate() {
        // result panel
        caList = new JList<>(caModel);
        caList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        caList.setBorder(null);
        caList.setCellRenderer(new LineCellRenderer());

        setLayout(new BorderLayout());
        JScrollPane jsp = new CvtJScrollPane(caList);
        jsp.setBorder(null);
        jsp.setViewportBorder(null);
        add(jsp, BorderLayout.CENTER);
    }

    @Override
    protected CaseAnalysis getSelectedCA() {
        return caList.getSelectedValue();
    }

    @Override
    protected void registerPopupMenu(JPopupMenu popupMenu) {
        caList.setComponentPopupMenu(popupMenu);
    }

    @Override
    protected void registerSelectionListener() {
        caList.addListSelectionListener(e -> {
            if ( e.getValueIsAdjusting() )
                return;
            int sel = caList.getSelectedIndex();
            if ( sel != -1 ) {
                changeDisplayCA();
            }
        });
    }

    //=============================================================
    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
        caModel.update(newDisplayable);
    }

    @Override
    protected void refreshModel() {
        // Set the data
        List<CaseAnalysis> cas = _doc.getResultBank().getAllCases(ca -> ca.isWithResult());
        // Cases never computed sort last. Cases with equal dates keep their order from the
        // bank.
        cas.sort((o1, o2) -> {
            Date d1 = o1.getLastComputing();
            Date d2 = o2.getLastComputing();
            if ( d1 == null )
                return d2 == null ? 0 : 1;
            if ( d2 == null )
                return -1;
            return d2.compareTo(d1);
        });
        caModel.setList(cas);

        if ( !cas.isEmpty() ) {
            CaseAnalysis defaultCA = _doc.getResultBank().getDefaultCaseAnalysis();
            if ( defaultCA == null || !cas.contains(defaultCA) )
                defaultCA = cas.get(0);
            // setSelectedValue scrolls the row into view; changeDisplayCA is also called directly
            // so the case is displayed even when the selection did not change and no selection
            // event fires.
            caList.setSelectedValue(defaultCA, true);
            changeDisplayCA();
        }
        revalidate();
        repaint();
    }

    //=============================================================
    /**
     * Line renderer
     */
    protected static class LineCellRenderer extends JLabel implements ListCellRenderer<CaseAnalysis>  {
        private final EmptyIcon emptyIcon;
        private final Icon  eyeIcon;

        public LineCellRenderer() {
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
            eyeIcon = ResIcon.getIcon("EYE");
            emptyIcon = new EmptyIcon();
            emptyIcon.width = eyeIcon.getIconWidth();
            emptyIcon.height = eyeIcon.getIconHeight();
        }

        /**
         * Returns the coarsest whole unit with a positive count, truncated: 2020-01-15 to
         * 2021-03-10 gives "1 years", 2020-01-15 to 2020-03-10 gives "1 months". A missing date,
         * an end not after the start, or any exception gives null, and the row then omits the
         * span.
         */
        private String getDateInfo(CaseAnalysis ca, OptionsToolsInterface opts) {
            try {
                Date startDate = MocaOptions.getStartDate(opts);
                if ( startDate == null )
                    return null;
                Date endDate = MocaOptions.getEndDate(opts);
                if ( endDate == null )
                    return null;

                LocalDateTime ld1 = DateTimeUtility.toLocalDateTime(startDate);
                LocalDateTime ld2 = DateTimeUtility.toLocalDateTime(endDate);
                long yearsBetween = ChronoUnit.YEARS.between(ld1, ld2);
                if ( yearsBetween > 0 )
                    return yearsBetween + " years";

                long monthsBetween = ChronoUnit.MONTHS.between(ld1, ld2);
                if ( monthsBetween > 0 )
                    return monthsBetween + " months";

                long daysBetween = ChronoUnit.DAYS.between(ld1, ld2);
                if ( daysBetween > 0 )
                    return daysBetween + " days";

            } catch(Exception ignored) {
            }
            return null;
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends CaseAnalysis> list, CaseAnalysis value, int index, boolean isSelected, boolean cellHasFocus) {
            // Cells are cast to WMocaCaseAnalysis, so the list only handles that case type. Cases
            // never computed show their name only, while computed ones show their timestamp, run
            // count and date span.
            WMocaCaseAnalysis ca = (WMocaCaseAnalysis) value;
            StringBuilder sb = new StringBuilder();
            if ( ca.getLastComputing() != null ) {
                sb.append(DateUtility.getStrFromDate("yyyy-MM-dd HH:mm:ss", ca.getLastComputing()));
                sb.append(" (");
                sb.append(ca.getParams().getLongProperty("Moca", "NbrHistory") + " runs");
                String df = getDateInfo(ca, ca.getParams());
                if ( df != null ) {
                    sb.append(", ");
                    sb.append(df);
                }
                sb.append(")");
            } else {
                sb.append(ca.getDisplayedName());
            }
            setText(sb.toString());

            if (isSelected) {
                setIcon(eyeIcon);
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                // Unselected rows get a blank icon with the same size as the eye icon so the text
                // stays aligned whether or not a row is selected.
                setIcon(emptyIcon);
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            return this;
        }
    }

    /**
     * Icon that paints nothing; its size is whatever the renderer copies from the eye icon, and
     * zero until then.
     */
    private static class EmptyIcon implements Icon, Serializable {
        int width = 0;
        int height = 0;

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) { }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
