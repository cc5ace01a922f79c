/*
 * Shows a modal dialog for stepping through the reports attached to a graph, and displays the
 * chosen one in the application. The constructor collects the reports once from the graph's
 * observers. doCreate builds a button that opens the graph itself, previous and next arrows with a
 * position label, and a list of report page names. Each selection change goes through updateCtrl,
 * which displays that report, writes the position and enables the arrows. copyToCtrl selects the
 * first report, which starts that chain.
 */
package Cvt.Box;

import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BoxReportNavigate extends BoxDialogEX
{
	/**
	 * Filled only in the constructor; list row i always refers to element i, and the arrows and
	 * position label read their bounds from its size.
	 */
	private final ArrayList<ToolNode> _reportsData;//Contains all reports association with the graph.
	private final ToolNode _grf;//The graph linked to the reports.
	private JList _reportsList;
	private ReportTableModel _reportTableModel;
	private JLabel _position;
	private JButton _prev;
	private JButton _next;

	public BoxReportNavigate(JFrame parent, ToolNode grf)
	{
		super(parent);
		_grf = grf;
		_reportsData = new ArrayList<ToolNode>();
		// Keeps only observers that are both NodeReport and ToolNode, in the order the graph
		// returns them, so one that is only a NodeReport is left out.
		List<NodeObserver> observers = _grf.getObservers();
		for(NodeObserver observer : observers)
				if(observer instanceof NodeReport && observer instanceof ToolNode)
					_reportsData.add((ToolNode)observer);
	}

	@Override
	protected void doCreate()
	{
		setSize(300, 300);
		setTitle(ResCvt.getString("MENU_TOOLS_REPORT_NAVIGATE"));
		setResizable(true);
		setModal(true);
		JPanel panel =  new JPanel(new GridBagLayout());
		//Introduction panel
		JPanel infoPanel =  new JPanel(new GridBagLayout());
		JLabel infoLbl = new JLabel(ResCvt.getString("DLG_MSG_NAVIGUATE_INFO"));
		infoPanel.add(infoLbl, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE));
		//Middle
		String nameOrExport = "";
		// The button caption is the longer of the logical's "Name" property and its export string;
		// on equal length the export wins, so "Pump" against "P1" shows "Pump".
		Logical log = _grf.getParentDoc().getMediator().getLogical(_grf);
		String name = (String)log.getProperty("Name");
		String export = log.getExport();
		if (name.length()>export.length())
			nameOrExport= name;
		else
			nameOrExport=export;
		JButton tool = new JButton(nameOrExport);
		tool.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Clicking the caption button goes back to the graph itself rather than to a
				// report.
				_grf.getParentDoc().getAppl().displayGraphical(_grf);
			}
		});
		tool.setBorder(BorderFactory.createEmptyBorder());
		infoPanel.add(tool, new GBC(1,0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,5,0,5));
		panel.add(infoPanel,new GBC(0,0).setInsets(15,20,10,20).setWeight(0, 0));

		//Next-Prev arrows
		_position = new JLabel("");
		_prev = new JButton(ResIcon.getIcon("ARROW_PREV"));
		_prev.setBorder(BorderFactory.createEtchedBorder());
		_prev.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int idx = _reportsList.getSelectedIndex();
				// Stops at the first row; moving changes the list selection, which runs updateCtrl
				// through the listener.
				if(idx > 0)
					_reportsList.setSelectedIndex(idx-1);
			}
		});
		_next = new JButton(ResIcon.getIcon("ARROW_NEXT"));
		_next.setBorder(BorderFactory.createEtchedBorder());
		_next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int idx = _reportsList.getSelectedIndex();
				// With 3 reports and row 1 selected, 1 < 2 so row 2 is selected; at row 2 nothing
				// happens.
				if(idx < _reportsData.size()-1)
					_reportsList.setSelectedIndex(idx+1);
			}
		});
		//Gather buttons
		JPanel buts = new JPanel(new GridBagLayout());
		buts.add(_prev, new GBC(0,0).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		buts.add(_position, new GBC(1,0).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		buts.add(_next, new GBC(2,0).setFill(GridBagConstraints.NONE).setWeight(0,0).setInsets(5));
		panel.add(buts, new GBC(0,1).setFill(GridBagConstraints.NONE).setWeight(0, 0));
		//Table
		_reportTableModel = new ReportTableModel();
		_reportsList = new JList(_reportTableModel);
		_reportsList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updateCtrl();
			}
		});
		panel.add(new JScrollPane(_reportsList), new GBC(0, 2).setFill(GridBagConstraints.BOTH).setInsets(10).setWeight(100, 200));

		_root.add(panel, BorderLayout.CENTER);
		getContentPane().add(_root);
		addButtons(true, false, false);
		pack();
		centerBox();
    }

	/**
	 * Runs on every selection change; with no selection it leaves the position text as it is and
	 * only recomputes the arrow states.
	 */
	private void updateCtrl()
	{
		int row = _reportsList.getSelectedIndex();
		if(row != -1)
		{
			//Update displayed document
			_grf.getParentDoc().getAppl().displayGraphical(_reportsData.get(row));
			//Update position
			StringBuffer sb = new StringBuffer();
			// The position is one-based, so row 1 of 3 reports reads "2/3".
			sb.append(String.valueOf(row+1));
			sb.append("/");
			sb.append(String.valueOf(_reportsData.size()));
			_position.setText(sb.toString());
			_position.repaint();
		}
		//Update navigation buttons
		_next.setEnabled(row < _reportsData.size()-1);
		_prev.setEnabled(row > 0);
	}

	@Override
	protected void copyToCtrl()
	{
		// Selecting row 0 fires the selection listener, so the first report is displayed on
		// opening; with no reports nothing is selected and the position label stays empty.
		if(_reportsData.size() > 0)
			_reportsList.setSelectedIndex(0);
	}

	@Override
    public String getJavaHelpID()
    {
        return "AideSaisie.Naviguer.Renvois";
    }

	/**
	 * Adapts _reportsData to the JList; it keeps no listeners, so the list relies on _reportsData
	 * staying unchanged while the dialog is open.
	 */
	class ReportTableModel implements ListModel
	{
		public void addListDataListener(ListDataListener l)
		{}

		public Object getElementAt(int index)
		{
			// Each row shows the full name of the page that holds the report, not the report node
			// itself.
			return _reportsData.get(index).getParentPage().getFullName();
		}

		public int getSize()
		{
			return _reportsData.size();
		}

		/**
		 * Does nothing.
		 *
		 * @param l
		 */
		public void removeListDataListener(ListDataListener l)
		{}
	}
}
