/*
 * Dialog that lets the user reorder and delete pages held in an ArrayListModel shown in a JList.
 * create builds the model, the list and three buttons, and must run before setList, which replaces
 * the model contents; getList reads them back. Every selection change calls updateCtrl, which
 * enables or greys the buttons from the selected index and the list size. Each button beeps and
 * leaves the model unchanged when no row is selected.
 */
package Cvt.Box;

import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialog;
import Util.Swing.ArrayListModel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Box to add, remove or reorder some Page
 * 
 *
 */
public class BoxPagesManager extends BoxDialog
{
	protected JButton m_ctrlButUp = null,
	             m_ctrlButErase = null,
	             m_ctrlButDown = null;
	
	protected JList m_ctrlListPage = null;
	protected ArrayListModel<Page> m_model = null;
	/**
	 * Constructor
	 * @param w parent window
	 */
	public BoxPagesManager(JFrame w)
  {
	  super(w);
		setTitle(ResCvt.getString("DLG_PAGE_MANAGER_TITLE"));
  }
	/**
	 * @return the pages in the same order that the Ctrl
	 */
	public List<Page> getList()
	{
		// Before create builds the model there is nothing to read, so a fresh empty list is
		// returned.
		return m_model != null ? m_model.getList() : new ArrayList<Page>();
	}
	/**
	 * Set the ctrl Page to this list
	 * @param list the lit of PageFields
	 */
	public void setList(List<Page> list)
	{
		// Needs create to have run, since the model and buttons are null before it; updateCtrl
		// then re-evaluates the buttons against the new list size.
		m_model.setList(list);
		updateCtrl();
	}
	@Override
	protected boolean create()
	{
		if (!super.create())
			return false;
		// The model must exist before the JList is bound to it just below.
		m_model = new ArrayListModel<Page>();
		_root.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		getContentPane().add(_root);
		//Définition du panel principal
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		{
			m_ctrlListPage = new JList(m_model);
			m_ctrlListPage.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Each selection change refreshes which buttons are enabled.
					updateCtrl();
				}
			});
			centerPanel.add(new JScrollPane(m_ctrlListPage), BorderLayout.CENTER);

			//Définition du panel des boutons avec les pages
			JPanel pPgBut = new JPanel(new BorderLayout(0, 5));
			pPgBut.setBorder(BorderFactory.createEmptyBorder(40, 10, 40, 0));
			{
				m_ctrlButUp = new JButton(ResIcon.getIcon("Global.Up"));
				m_ctrlButUp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				m_ctrlButUp.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int index = m_ctrlListPage.getSelectedIndex();
						// getSelectedIndex gives -1 when nothing is selected.
						if (index == -1)
						{ //Si aucune sélection alors erreur
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						// The up button calls the model's down, then moves the selection to index
						// - 1.
						m_model.down(index);
						m_ctrlListPage.setSelectedIndex(index - 1);
					}
				});
				pPgBut.add(m_ctrlButUp, BorderLayout.NORTH);
				m_ctrlButErase = new JButton(ResIcon.getIcon("REMOVE"));
				m_ctrlButErase.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
				    0));
				m_ctrlButErase.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int index = m_ctrlListPage.getSelectedIndex();
						if (index == -1)
						{ //Si aucune sélection alors erreur
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						m_model.removeAt(index);
						// Keeps a row selected near the removed page: removing index 2 selects 1,
						// while removing index 0 selects the new first row, 0.
						m_ctrlListPage.setSelectedIndex(index<=0 ? 0 : index-1);
					}
				});
				pPgBut.add(m_ctrlButErase, BorderLayout.CENTER);
				m_ctrlButDown = new JButton(ResIcon.getIcon("Global.Down"));
				m_ctrlButDown.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				m_ctrlButDown.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int index = m_ctrlListPage.getSelectedIndex();
						if (index == -1)
						{ //Si aucune sélection alors erreur
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						// The down button calls the model's up, then moves the selection to index
						// + 1.
						m_model.up(index);
						m_ctrlListPage.setSelectedIndex(index + 1);
					}
				});
				pPgBut.add(m_ctrlButDown, BorderLayout.SOUTH);
			}
			centerPanel.add(pPgBut, BorderLayout.EAST);
		}
		_root.add(centerPanel, BorderLayout.CENTER);
		addButtons();
		setSize(260, 300);
		setResizable(true);
		centerBox();
		return true;
	}
	/**
	 * Mets à jour le controleur.
	 * La sélection dans la liste des pages est prise en compte
	 * pour dégriser certains boutons.
	 */
	protected void updateCtrl()
	{
		int idx = m_ctrlListPage.getSelectedIndex();
		// Up is greyed both for the first row and for no selection (-1).
		m_ctrlButUp.setEnabled(idx>0);
		// Down needs a selected row that is not the last: with 3 pages, index 1 enables it and
		// index 2 does not.
		m_ctrlButDown.setEnabled(idx<m_model.getSize()-1 && idx>=0);
		// Erase needs a selection and at least two pages, so this button can never empty the list.
		m_ctrlButErase.setEnabled(m_model.getSize()>1 && idx!=-1);
	}
}
