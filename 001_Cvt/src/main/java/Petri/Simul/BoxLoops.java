/*
 * Lists simulated transitions. Selecting a row asks the application to display its logical
 * transition. Each row shows the transition's export name followed by the full name of the page
 * that holds its graphic node. setList must be called before doCreate, because the JList is built
 * over m_model.
 */
package Petri.Simul;

import Cvt.Graphic.ToolNode;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimTransition;
import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.ArrayListModel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BoxLoops extends BoxDialogEX
{
    protected JList m_ctrlListPage;

	protected ArrayListModel<PSimTransition> m_model;

    public BoxLoops(JFrame parent)	
	{
		super(parent);
		setTitle(ResPetri.getString("DLG_MSG_SIMUL_LOOP"));
    }
    public List getList()
    { return m_model.getList(); }
    /**
     * Creates the model on first use. Later calls replace the content of the same model, so a list
     * that is already built keeps that model.
     */
    public void setList(List<PSimTransition> list)
    {
		if (m_model == null)
			m_model = new ArrayListModel<PSimTransition>();
		m_model.setList(list);
    }
    protected void doCreate()
    {
		_root.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		getContentPane().add(_root);

		// If setList was never called, m_model is null and the JList constructor throws
		// IllegalArgumentException.
		m_ctrlListPage = new JList<PSimTransition>(m_model);
		m_ctrlListPage.addListSelectionListener(new ListSelectionListener()
        {
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate events while a selection is still being made, so the logical
				// view is opened once per final choice.
				if (e.getValueIsAdjusting()) return;

				int idx = m_ctrlListPage.getSelectedIndex();
				if (idx >= 0)
			    {
					PSimTransition simTr = m_model.get(idx);
					PLogTrans tr = simTr.getTrans();
					// A simulated transition without a logical transition is selectable but opens
					// nothing.
					if (tr != null)
				    {
						tr.getDoc().getAppl().displayLogical(tr);
				    }
			    }
			}
		});
		m_ctrlListPage.setCellRenderer(new CvtDefaultListCellRenderer()
        {
			@Override
                    public JLabel getListCellRendererComponent(
								JList<?> list, Object value, 
								int index, boolean isSelected,
								boolean cellHasFocus)
			{			
				JLabel lbl = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if (value instanceof PSimTransition)
				{
					PSimTransition simTr = (PSimTransition)value;
					PLogTrans tr = simTr.getTrans();
					StringBuilder sb = new StringBuilder();
					sb.append(tr.getExport());
					sb.append("    [");
					// Assumes the mediator's graphic object for the transition is a ToolNode and
					// that getTrans is non-null; unlike the listener, this code has no null check.
					ToolNode nde = (ToolNode)
						tr.getDoc().getMediator().getGraph(tr);

					sb.append(nde.getParentPage().getFullName());
					sb.append("]");

					lbl.setText(sb.toString());
				}
				return lbl;
			}
		});
		// The list sits in a scroll pane in the centre of the root panel, so it grows when the
		// resizable dialog is enlarged.
		_root.add(new JScrollPane(m_ctrlListPage), BorderLayout.CENTER);
		addButtons(false);
		pack();
		setResizable(true);
		centerBox();
    }
}
