/*
 * Edits the optional calendar start and end dates of a document. It reads them from the document
 * options in copyToCtrl and writes them back in copyFromCtrl as option-change commands. A checkbox
 * placed in the panel border switches the date fields on or off. getDlg keeps one shared dialog
 * and hands it the current document, which both copy methods read through _doc.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.Date.CvtDatePanel;
import Util.Swing.GBC;
import Util.Time.ComputationTimeUtil;
import Util.Time.DateUtility;

import java.awt.Window;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edition panel for the calendar dates.
 */
public class OPanelEditDates extends BoxDialogEXPanel {

	private Document _doc;

	JLabel _startingDateLBL;
	JLabel _endingDateLBL;

	private CvtDatePanel _startingDatePanel;
	private CvtDatePanel _endingDatePanel;
	JCheckBox _withDates;

	/**
	 * Shared across documents: the panel is reused and only its document is swapped by getDlg.
	 */
	private static DefaultBoxDialogEx __dlg = null;
	private static int __codeRefresh = -1;

	public static DefaultBoxDialogEx getDlg(Document doc) {
		final Appl appl = doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// The cached dialog is rebuilt when none exists, when the application's refresh code has
		// changed, or when the current modal window is no longer its parent; otherwise it is
		// reused as is.
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
			__dlg = new DefaultBoxDialogEx(currentModal, new OPanelEditDates());
			__codeRefresh = appl.getCodeRefresh();
		}
		((OPanelEditDates) __dlg.getPanel()).setDoc(doc);
		return __dlg;
	}

	@Override
	public void doCreate() {
		final JPanel mainPanel = new CvtJPanel();
		_withDates = new JCheckBox(ResPetro.getString("OPTION_USE_DATES"));
		final ComponentTitledBorder border = new ComponentTitledBorder(_withDates, mainPanel);
		mainPanel.setBorder(border);

		_startingDateLBL = new JLabel(ResPetro.getString("OPTION_DATE_STARTUP"));
		_startingDateLBL.setToolTipText(ResPetro.getString("OPTION_DATE_STARTUP_DESC"));
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		_startingDatePanel = new CvtDatePanel();
		_startingDatePanel.setDate(cal.getTime());
		_startingDatePanel.doCreate();

		_endingDateLBL = new JLabel(ResPetro.getString("OPTION_DATE_ENDING"));
		_endingDateLBL.setToolTipText(ResPetro.getString("OPTION_DATE_ENDING_DESC"));
		_endingDatePanel = new CvtDatePanel();
		// The default end is ten years after today minus one day, so the default range spans ten
		// whole years that end the day before the same calendar day.
		cal.add(Calendar.YEAR, 10);
		cal.add(Calendar.DAY_OF_YEAR, -1);
		_endingDatePanel.doCreate();
		_endingDatePanel.setDate(cal.getTime());

		_withDates.addActionListener((e) -> updateSelection());
		_withDates.setSelected(false); updateSelection(); // setSelected does not notify the action listeners
		mainPanel.add(_startingDateLBL, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5).setWeight(0, 0));
		mainPanel.add(_startingDatePanel, new GBC(1, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(5).setWeight(100, 0));
		mainPanel.add(_endingDateLBL, new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5).setWeight(0, 0));
		mainPanel.add(_endingDatePanel, new GBC(1, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(5).setWeight(100, 0));

		add(mainPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(5));
	}

	private void updateSelection() {
		boolean selected = _withDates.isSelected();
		_startingDateLBL.setEnabled(selected);
		_startingDatePanel.setEnabled(selected);
		_endingDateLBL.setEnabled(selected);
		_endingDatePanel.setEnabled(selected);
	}

	/**
	 * Pass the data from the model to the data from the panel.
	 */
	@Override
	public void copyToCtrl() {
	    // Copy Option from the document
	    OptionsTools opts = _doc.getDocOptions();
	    // Entry 0 is the start date and entry 1 the end date; a non-empty list is read at both
	    // indexes.
	    List<String> calendarValues = MocaOptions.getCalendarValues(opts);
	    if (calendarValues.isEmpty())
	    {
	        _startingDatePanel.copyToCtrl();
	        _endingDatePanel.copyToCtrl();
	        _withDates.setSelected(false);
	        updateSelection();
	        return;
	    }
	    
	    // Set the date in DatePanelx
	    String beginDateStr = calendarValues.get(0);
	    // Unparsable or null strings leave the panel on its previous date instead of failing.
	    if (beginDateStr != null && DateUtility.canBeParsed(beginDateStr)) {
    	    Date beginDate = DateUtility.getDateFromStr(beginDateStr);
    	    _startingDatePanel.setDate(beginDate);
	    }
	    String endDateStr = calendarValues.get(1);
	    if (endDateStr != null && DateUtility.canBeParsed(endDateStr)) {
    	    Date endDate = DateUtility.getDateFromStr(endDateStr);
    	    _endingDatePanel.setDate(endDate);
	    }
	    _startingDatePanel.copyToCtrl();
	    _endingDatePanel.copyToCtrl();
	    // Dates count as enabled only when both strings are non-null and non-empty; a single date
	    // leaves the checkbox cleared.
	    _withDates.setSelected(beginDateStr != null && endDateStr != null && !beginDateStr.isEmpty() && !endDateStr.isEmpty());
	    updateSelection();
	}

	/**
	 * Pass the data from the panel to the model.
	 * @throws DialogException if the data is incorrect.
	 */
    @Override
	public void copyFromCtrl() throws DialogException {
	    OptionsTools opts = _doc.getDocOptions();
	    CmdArray cmds = new CmdArray(_doc);
	    // No dates specified but calendar mode used : change calendar mode 
	    if (!_withDates.isSelected() && MocaOptions.isCalendarMode(opts))
	    {
	        CmdChgOptionDoc cmdTimesUnit = new CmdChgOptionDoc(_doc, "Moca", "ComputeTimesUnit", TimeUnit.YEAR.name());
	        // Each command is executed here with firstdo, and the whole CmdArray is then
	        // registered as one undo step, so a single undo reverts both options.
	        cmdTimesUnit.firstdo();
	        cmds.add(cmdTimesUnit);
	        // Yearly computation times running from 0 to 10 in steps of 1, in the same ten-year
	        // span as the default dates.
	        CmdChgOptionDoc cmdTimes = new CmdChgOptionDoc(_doc, "Moca", "ComputeTimes", ComputationTimeUtil.createFromToStepOpt("0", "10", "1"));
	        cmdTimes.firstdo();
	        cmds.add(cmdTimes);
	        _doc.addCommandUndo(cmds);
	    }
	    // Dates specified
	    else if (_withDates.isSelected())
	    {
	        _startingDatePanel.copyFromCtrl();
	        _endingDatePanel.copyFromCtrl();   
	        Date beginDate = _startingDatePanel.getDate();
	        Date endDate = _endingDatePanel.getDate();
	        // The comparison is strict, so equal start and end dates pass; an invalid range throws
	        // before any command is built, leaving the options unchanged.
	        if (beginDate.after(endDate))
	        {
	            throw new DialogException(ResMoca.getString("DLG_DATABOX_CALENDAR_TIME_START_SUPERIOR_END"), this);
	        }
	        String beginDateStr = DateUtility.getStrFromDate(beginDate);
	        String endDateStr = DateUtility.getStrFromDate(endDate);
	        // Change TimesUnit to HOUR
	        CmdChgOptionDoc cmdTimesUnit = new CmdChgOptionDoc(_doc, "Moca", "ComputeTimesUnit", TimeUnit.HOUR.name());
	        cmdTimesUnit.firstdo();
	        cmds.add(cmdTimesUnit);
	        
	        // Change Times 
	        String newTimes = MocaOptions.createCalendarValues(beginDateStr, endDateStr, TimeUnit.YEAR, false, true);
	        CmdChgOptionDoc cmdTimes = new CmdChgOptionDoc(_doc, "Moca", "ComputeTimes", newTimes);
	        cmdTimes.firstdo();
	        cmds.add(cmdTimes);
	        _doc.addCommandUndo(cmds);
	    }
	}

	/**
	 * Must be called before either copy method; getDlg does so on every call.
	 */
	public void setDoc(Document doc) {
		_doc = doc;
	}
}
