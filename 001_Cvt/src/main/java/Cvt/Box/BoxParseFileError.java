package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.ArrayListModel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtSplitPane;

import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class BoxParseFileError extends BoxDialogEX
{
	CvtJTextArea _parseFileArea;
	CvtSplitPane _splitter;
	ArrayListModel _errorModel;
	boolean _cancelOpt = false;
	/**
	 * Default title key; setIdTitle must be called before the box is shown, since copyToCtrl reads
	 * it.
	 */
	String _idTitle = "DLG_MSG_VAR_EVAL_CONFIRM";
	public BoxParseFileError(JFrame w)
	{
		this(w, false);
	}
	public BoxParseFileError(JFrame w, boolean cancel)
	{
		super(w);
		_cancelOpt = cancel;
	}
	public BoxParseFileError(Window w)
	{
		this(w, false);
	}
	public BoxParseFileError(Window w, boolean cancel)
	{
		super(w);
		_cancelOpt = cancel;
	}
	/**
	 * Set an id for __getString__ to change the default title
	 * @param idTitle id of the title
	 */
	public void setIdTitle(String idTitle)
	{
		_idTitle = idTitle;
	}
	@Override
	public void doCreate()
	{
		_parseFileArea = new CvtJTextArea(20, 80);
		_parseFileArea.setFont(new Font("Monospaced",Font.PLAIN, 12));
		_parseFileArea.setEditable(false);
		_errorModel = new ArrayListModel();
		JList errorLst = new JList(_errorModel);
		errorLst.setFont(new Font("Monospaced",Font.PLAIN, 12));
		errorLst.addListSelectionListener(new ListSelectionListener()
		{
			@Override
            public void valueChanged(ListSelectionEvent e)
            {
				// ignore if in the middle of a changing
				if(e.getValueIsAdjusting())
					return;
				JList lst = (JList)e.getSource();
				int idx = lst.getSelectedIndex();
				// A cleared selection gives -1 and is ignored.
				if(idx < 0)
					return;
				String msg = (String)_errorModel.get(idx);
				int line = parseMessag(msg);
				// Messages that carry no line number select nothing in the text.
				if(line < 0)
					return;
				_parseFileArea.requestFocus();
				// Selects from the start of the line to the start of the next one, so the whole
				// line is highlighted.
				int begin = _parseFileArea.getPositionOfLine(line);
				_parseFileArea.setCaretPosition(begin);
				int end = _parseFileArea.getPositionOfLine(line+1);
				_parseFileArea.moveCaretPosition(end);
            }
		});
		_splitter = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_parseFileArea), new JScrollPane(errorLst));
		_splitter.setDividerLocation(300);
		classicInit(_splitter);
	}
	@Override
	protected void addButtons()
	{
		addButtons(_cancelOpt);
	}
	Pattern _pattern = null;
	protected Pattern getLinePattern()
	{
		// The regex is compiled once, on first use, and then reused for every message.
		if(_pattern == null)
			_pattern = Pattern.compile(getLineRegex());
		return _pattern;
	}
	protected abstract String getLineRegex();
	/**
	 * Get the group containing the line number
	 * @return the group line
	 */
	protected abstract int getGroupLine();
	/**
	 * Parse one message and return the line number
	 * @param msg the message to parse
	 * @return the line number
	 */
	protected int parseMessag(String msg)
	{
		Pattern pattern = getLinePattern();
		if(pattern == null)
			return -1;
		Matcher match = pattern.matcher(msg);
		if(!match.find())
			return -1;
		// The group index comes from the subclass and must match a group in getLineRegex; a
		// non-numeric group makes parseInt throw NumberFormatException.
		String str = match.group(getGroupLine());
		int line = Integer.parseInt(str);
		return line;
	}
	/**
	 * Open the box with a file and a msg with links to lines
	 * @param parseFile the parse file
	 * @param error the messages
	 * @throws IOException if the file can't be read
	 */
	public void prepareArea(File parseFile, String error) throws IOException
	{
		// create() must run first so that the model and the text area exist.
		create();
		// Each non-empty line of error becomes one list entry; StringTokenizer drops empty lines,
		// so "a\n\nb" gives two entries.
		StringTokenizer st = new StringTokenizer(error, "\n");
		ArrayList errors = new ArrayList();
		while(st.hasMoreTokens())
			errors.add(st.nextToken());
		_errorModel.setList(errors);
		// Reading the file can throw IOException after the error list is already filled.
		_parseFileArea.openFile(parseFile);
		// must be with 0, because the selection
		_parseFileArea.setCaretPosition(0);
	}
	/**
	 * Open the box with a string and a msg with links to lines
	 * @param parse the parsing string
	 * @param error the messages
	 */
	public void prepareArea(String parse, String error)
	{
		create();
		StringTokenizer st = new StringTokenizer(error, "\n");
		ArrayList errors = new ArrayList();
		while(st.hasMoreTokens())
			errors.add(st.nextToken());
		_errorModel.setList(errors);
		_parseFileArea.setText(parse);
		// must be with 0, because the selection
		_parseFileArea.setCaretPosition(0);
	}
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// The title is resolved from _idTitle only here, when the box is filled, so later
		// setIdTitle calls apply only the next time it opens.
		setTitle(ResCvt.getString(_idTitle));
		validate();
	}
}
