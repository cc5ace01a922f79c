/*
 * Computes a SHA-256 checksum of a document and shows it in a reusable dialog panel, where the
 * user can copy it or compare it with another value. generateCheckSum writes the document options
 * and the logical manager into a temporary file through the document's own writer, then hashes
 * that file. The checksum therefore covers only that written content. displayCheckSumPanel chains
 * the two steps, fills the cached panel with the result and shows it. The panel is built once and
 * rebuilt only when the application's refresh code changes.
 */
package Cvt.Util;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.IO.DocumentWriterZip;

import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Classe d'utilitaire pour le calcul d'un checksum (SHA-256)
 *
 */

public abstract class SHA256 {

	/**
	 * One shared panel is used for every document; updatePanel binds it to the current document
	 * before each display.
	 */
	private static ChecksumPanel __panelCheckSum;

	/**
	 * The refresh code the cached panel was built under, compared with Appl.getCodeRefresh to
	 * decide whether to rebuild it.
	 */
	private static int __needRefresh;

	/**
	 * Méthode qui génère le checksum sur le document passé en argument
	 * 
	 * @param doc
	 *            Le document cible
	 * @return Le checksum du document, ou null en cas d'erreur
	 */
	public static final String generateCheckSum(Document doc) {
		FileWriter writer = null;
		try {
			File tmpFile = TemporaryFileCreator.createTempFile("ChecksumFile", ".txt");
			DocumentWriterZip xmlIndent = (DocumentWriterZip) doc.createDocumentWriter(tmpFile, true);
			// Options are written before the logical manager, and the writer is closed before
			// hashing so the file holds the complete content.
			doc.getDocOptions().writeExternalXML(xmlIndent, false);
			doc.getLogicalManager().writeExternalXML(xmlIndent);
			xmlIndent.close();
			return FileUtility.getSHA256(tmpFile);
		} catch (IOException error) {
			// On failure the user is told here and null is returned; displayCheckSumPanel then
			// returns without showing the panel.
			CvtOptionPane.showMessageDialog(doc.getAppl().getFrame(), ResCvt.getString("DLG_CHECKSUM_GENERATE_EXCEPTION"),
					ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			Loggeur.log(Level.SEVERE, error.getMessage());
			return null;
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				Loggeur.log(Level.SEVERE, e.getMessage());
			}
		}
	}

	public static final void displayCheckSumPanel(Document doc) {
		String checksum = generateCheckSum(doc);

		// Erreur lors de la génération
		if(checksum == null)
			return;

		ChecksumPanel checkSumPanel = getCheckSumPanel(doc.getAppl());
		checkSumPanel.updatePanel(doc, checksum);
		CvtOptionPane.showMessageDialog(doc.getAppl().getFrame(), checkSumPanel);
	}

	/**
	 * @return Le panel d'affichage du checksum
	 */
	private static final ChecksumPanel getCheckSumPanel(Appl appl) {

		// A new panel is created when none exists yet or when the application's refresh code
		// differs from the recorded one, which replaces the old panel and its components.
		if (__panelCheckSum == null || appl.getCodeRefresh() != __needRefresh) {
			__panelCheckSum = new ChecksumPanel();
			__panelCheckSum.doCreate();
			__needRefresh = appl.getCodeRefresh();
		}
		return __panelCheckSum;
	}

	/**
	 * Panel privé d'affichage du checksum
	 */
	private final static class ChecksumPanel extends CvtJPanel {

		private Document _doc;

		private JPanel _generationPanel;

		private JPanel _verificationPanel;

		private JLabel _checkSumLbl;

		private JLabel _verifyChecksumLbl;

		private JTextField _checkSumGeneratedJTF;

		/**
		 * Must run before updatePanel, which expects the labels, the text field and both
		 * sub-panels to exist.
		 */
		private void doCreate() {

			// Generation
			_generationPanel = new CvtJPanel();
			_generationPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_CHECKSUM_GENERATION_TITLE")));

			_checkSumLbl = new JLabel();

			_checkSumGeneratedJTF = new JTextField(47);
			// Read-only so the shown checksum cannot be edited; the copy and verify actions both
			// read their value back from this field.
			_checkSumGeneratedJTF.setEditable(false);

			JButton btnCopy = new JButton(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Copies the field's text rather than a recomputed value, then confirms in the
					// frame of the document that updatePanel last set.
					Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
					StringSelection stringTransferable = new StringSelection(_checkSumGeneratedJTF.getText());
					cb.setContents(stringTransferable, stringTransferable);
					CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_CHECKSUM_COPIED"));
				}
			});

			btnCopy.setIcon(ResIcon.getIcon("COPY_FONT"));
			btnCopy.setToolTipText(ResCvt.getString("DLG_CHECKSUM_COPIED_TOOLTIP"));

			// The label spans both columns of row 0; row 1 holds the checksum field, which takes
			// the extra width, next to the copy button.
			_generationPanel.add(_checkSumLbl,
					new GBC(0, 0, 2, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100D, 0D).setAnchor(GridBagConstraints.WEST));
			_generationPanel.add(_checkSumGeneratedJTF,
					new GBC(0, 1).setInsets(5, 15, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100D, 100D).setAnchor(GridBagConstraints.WEST));
			_generationPanel.add(btnCopy, new GBC(1, 1).setInsets(5).setFill(GridBagConstraints.NONE));

			// Verification
			_verificationPanel = new CvtJPanel();
			_verificationPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_CHECKSUM_VERIFICATION_TITLE")));

			_verifyChecksumLbl = new JLabel(ResCvt.getString("DLG_CHECKSUM_VERIFY_LBL"));
			JTextField verifyChecksumJTF = new JTextField();

			JButton btnVerify = new JButton(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					String checksumUser = verifyChecksumJTF.getText();
					// Exact, case-sensitive comparison: extra spaces or different letter case
					// count as a mismatch.
					if (checksumUser.equals(_checkSumGeneratedJTF.getText())) {
						CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_CHECKSUM_VERIFY_SAME_CHECKSUM"),
								ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_CHECKSUM_VERIFY_DIFFERENT_CHECKSUM"),
								ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			btnVerify.setIcon(ResIcon.getIcon("CHECKED_24"));
			btnVerify.setToolTipText(ResCvt.getString("DLG_CHECKSUM_VERIFY_BTN_TOOLTIP"));

			// Insert and remove events are routed to changedUpdate, so the verify button is
			// enabled exactly while the field holds text.
			verifyChecksumJTF.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent arg0) {
					changedUpdate(arg0);
				}

				@Override
				public void insertUpdate(DocumentEvent arg0) {
					changedUpdate(arg0);
				}

				@Override
				public void changedUpdate(DocumentEvent arg0) {
					btnVerify.setEnabled(!verifyChecksumJTF.getText().isEmpty());
				}
			});

			// Starts disabled because the field is empty until the user types into it.
			btnVerify.setEnabled(false);

			_verificationPanel.add(_verifyChecksumLbl, new GBC(0, 2, 2, 1).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100D, 0D));
			_verificationPanel.add(verifyChecksumJTF, new GBC(0, 3).setInsets(5, 15, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100D, 0D));
			_verificationPanel.add(btnVerify, new GBC(1, 3).setInsets(5).setFill(GridBagConstraints.NONE).setWeight(0D, 0D));

			add(_generationPanel, new GBC(0, 0).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100D, 0D));
			add(_verificationPanel, new GBC(0, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100D, 0D));
		}

		/**
		 * Called before each display. It replaces _doc so the button actions refer to this
		 * document, and rereads titles and texts from ResCvt so that a panel built earlier shows
		 * current strings.
		 */
		public void updatePanel(Document doc, String checksum) {
			_doc = doc;
			_verificationPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_CHECKSUM_VERIFICATION_TITLE")));
			_generationPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_CHECKSUM_GENERATION_TITLE")));
			_checkSumLbl.setText(ResCvt.msgFormat("DLG_CHECKSUM_LBL_MF", _doc.getFileName()));
			_checkSumGeneratedJTF.setText(checksum);
			_verifyChecksumLbl.setText(ResCvt.getString("DLG_CHECKSUM_VERIFY_LBL"));
		}
	}
}
