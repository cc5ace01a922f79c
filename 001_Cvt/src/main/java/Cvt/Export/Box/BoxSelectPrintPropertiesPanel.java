/*
 * Edits page layout options for printing in three titled sections: a header with a logo and its
 * alignment, name, date and version flags and styled text; a body with a border flag, a zoomable
 * image and styled text; and a footer with a logo, page numbering and styled text. init stores the
 * document and a PrintOptions object. doCreate builds the controls, copyToCtrl loads them from the
 * options, and copyFromCtrl writes them back into that same object, which getPrintOptions returns.
 * Because the object is updated in place, the caller that passed it to init sees the edits.
 */
package Cvt.Export.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Export.PrintOptions;
import Cvt.Images.CvtPanelOverrideImg;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtJTextPane;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class BoxSelectPrintPropertiesPanel extends BoxDialogEXPanel {

    private Document _doc;

    /**
     * Shared with the caller; copyFromCtrl changes it in place rather than building a copy.
     */
    private PrintOptions _options;

    private CvtPanelOverrideImg _logoHeaderPanel;
    private JRadioButton _logoLeftAlign;
    private JRadioButton _logoRightAlign;
    private JCheckBox _displayNameCtrl;
    private JCheckBox _displayDateCtrl;
    private JCheckBox _displayVersionCtrl;
    private CvtJTextPane _headerCtrl;

    public JCheckBox _displayBorderCtrl;
    private CvtPanelOverrideImg _imagePanel;
    private CvtJTextPane _bodyCtrl;

    private CvtPanelOverrideImg _logoFooterPanel;
    public JCheckBox _displayNumPageCtrl;
    private JTextField _firstNumCtrl;
    private JPanel _withNumPagePanel;
    private CvtJTextPane _footerCtrl;

    public BoxSelectPrintPropertiesPanel() {
    }

    public void init(Document doc,
            PrintOptions options) {

        _doc = doc;
        _options = options;
    }

    /**
     * A new CmdArray is created on each call and shared by the three image panels.
     */
    public void copyToCtrl() {

        CmdArray cmds = new CmdArray(_doc);

        _logoHeaderPanel.init(_doc, cmds);
        _logoHeaderPanel.setImage(_options.getLogoHeader());

        // The alignment buttons are only enabled here when a header logo exists. With no logo they
        // keep their current state, which is disabled after createHeaderPanel.
        if (_options.getLogoHeader() != null) {

            _logoLeftAlign.setEnabled(true);
            _logoRightAlign.setEnabled(true);
        }

        // 0 selects left and any other value selects right. copyFromCtrl writes back 0 or 2, so a
        // stored 2 round-trips unchanged, while a stored 1 shows as right and is saved as 2.
        if (_options.getXLogoHeaderAlignment() == 0) {

            _logoLeftAlign.setSelected(true);

        } else {

            _logoRightAlign.setSelected(true);
        }

        _displayNameCtrl.setSelected(_options.getDisplayName());

        _displayDateCtrl.setSelected(_options.getDisplayDate());

        _displayVersionCtrl.setSelected(_options.getDisplayVersion());

        _headerCtrl.setText(_options.getHeaderTxt());
        _headerCtrl.setTextConfiguration(_options.getHeaderTxtConf());
        _headerCtrl.setRectConfiguration(_options.getHeaderRectConf());

        _displayBorderCtrl.setSelected(_options.getDisplayBorder());

        _imagePanel.init(_doc, cmds);
        _imagePanel.setImage(_options.getImage());
        _imagePanel.setZoom(_options.getImageZoom());

        _bodyCtrl.setText(_options.getBodyTxt());
        _bodyCtrl.setTextConfiguration(_options.getBodyTxtConf());
        _bodyCtrl.setRectConfiguration(_options.getBodyRectConf());

        _logoFooterPanel.init(_doc, cmds);
        _logoFooterPanel.setImage(_options.getLogoFooter());

        _displayNumPageCtrl.setSelected(_options.getDisplayNumPage());
        // Shown as plain decimal text; copyFromCtrl parses it back.
        _firstNumCtrl.setText(String.valueOf(_options.getNumPageStart()));

        _footerCtrl.setText(_options.getFooterTxt());
        _footerCtrl.setTextConfiguration(_options.getFooterTxtConf());
        _footerCtrl.setRectConfiguration(_options.getFooterRectConf());
    }

    /**
     * Fields are written in order. If the start number fails to parse, the exception is thrown
     * after the header, body, logo and numbering flag are already stored, and before the footer
     * text settings are written.
     */
    public void copyFromCtrl() throws DialogException {

        _options.setLogoHeader(_logoHeaderPanel.getImage());
        if (_logoRightAlign.isSelected()) {

            _options.setXLogoHeaderAlignment(2);

        } else {

            _options.setXLogoHeaderAlignment(0);
        }

        _options.setDisplayName(_displayNameCtrl.isSelected());

        _options.setDisplayDate(_displayDateCtrl.isSelected());

        _options.setDisplayVersion(_displayVersionCtrl.isSelected());

        _options.setHeaderTxt(_headerCtrl.getText());
        _options.setHeaderTxtConf(_headerCtrl.getTextConfiguration());
        _options.setHeaderRectConf(_headerCtrl.getRectConfiguration());

        _options.setDisplayBorder(_displayBorderCtrl.isSelected());

        _options.setImage(_imagePanel.getImage());
        _options.setImageZoom(_imagePanel.getZoom());

        _options.setBodyTxt(_bodyCtrl.getText());
        _options.setBodyTxtConf(_bodyCtrl.getTextConfiguration());
        _options.setBodyRectConf(_bodyCtrl.getRectConfiguration());

        _options.setLogoFooter(_logoFooterPanel.getImage());

        _options.setDisplayNumPage(_displayNumPageCtrl.isSelected());
        try {

            // Integer.parseInt accepts a leading sign, so "-3" is stored. Empty text, surrounding
            // spaces, "3.0" or a value beyond int range throw, and the error is attached to the
            // field.
            _options.setNumPageStart(Integer.parseInt(_firstNumCtrl.getText()));

        } catch (NumberFormatException e) {

            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _firstNumCtrl);
        }

        _options.setFooterTxt(_footerCtrl.getText());
        _options.setFooterTxtConf(_footerCtrl.getTextConfiguration());
        _options.setFooterRectConf(_footerCtrl.getRectConfiguration());
    }

    public PrintOptions getPrintOptions() {
        return (_options);
    }

    /**
     * Places the header, body and footer in rows 0, 1 and 2, each with weight 100 in both
     * directions.
     */
    public void doCreate() {

        CvtJPanel headerPanel = createHeaderPanel();
        CvtJPanel bodyPanel = createBodyPanel();
        CvtJPanel footerPanel = createFooterPanel();

        this.add(headerPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
        this.add(bodyPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100));
        this.add(footerPanel, new GBC(0, 2).setFill(GBC.BOTH).setWeight(100, 100));
    }

    /**
     * Default overload with transparencyFirst false; only the body section passes true.
     */
    private JButton createConfigButton(final CvtJTextPane src) {

        return (createConfigButton(src, false));
    }

    /**
     * The popup is requested from the text pane on each click, so it reflects the pane's current
     * configuration. It is shown 2 pixels right and below the button's corner.
     */
    private JButton createConfigButton(final CvtJTextPane src, final boolean transparencyFirst) {

        final JButton modelButton = new JButton(ResIcon.getIcon("MENU_CONTEXTUEL"));
        modelButton.setToolTipText(ResCvt.getString("MENU_EDIT_FONT_MENU"));
        modelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                JPopupMenu popup = src.getTextConfigMenu(transparencyFirst);

                popup.show(modelButton,
                        2,
                        2);
            }
        });
        modelButton.setBorder(BorderFactory.createEtchedBorder());

        return (modelButton);
    }

    /**
     * Rows traced through y: name (0,0) and date (1,0); version (1,1) and logo (0,1); alignment
     * (0,2); label and config button (0,3) and (1,3); text pane at (0,4) spanning two columns.
     */
    private CvtJPanel createHeaderPanel() {

        _displayNameCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_FILE_NAME"), true);

        _logoHeaderPanel = new CvtPanelOverrideImg();
        _logoHeaderPanel.setLabelRessourceKey("DLG_PRINT_OPTION_HEADER_LOGO");
        _logoHeaderPanel.setDisplayZoomCtrls(false);
        _logoHeaderPanel.doCreate();

        JPanel logoAlignmentPanel = new CvtJPanel();

        _logoLeftAlign = new JRadioButton(ResCvt.getString("DLG_PRINT_OPTION_HEADER_LOGO_LEFT_ALIGN"));
        _logoLeftAlign.setSelected(true);
        _logoRightAlign = new JRadioButton(ResCvt.getString("DLG_PRINT_OPTION_HEADER_LOGO_RIGHT_ALIGN"));

        ButtonGroup bG = new ButtonGroup();
        bG.add(_logoLeftAlign);
        bG.add(_logoRightAlign);

        logoAlignmentPanel.add(_logoLeftAlign);
        logoAlignmentPanel.add(_logoRightAlign);

        // The alignment buttons start disabled. They are enabled by the override checkbox listener
        // below or by copyToCtrl when a logo is set.
        _logoLeftAlign.setEnabled(false);
        _logoRightAlign.setEnabled(false);

        logoAlignmentPanel.setBorder(BorderFactory.createEmptyBorder());

        // Ticking the logo override checkbox enables the alignment buttons; clearing it disables
        // them again.
        _logoHeaderPanel.getOverrideImgCheckBox().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {

                if (_logoHeaderPanel.getOverrideImgCheckBox().isSelected()) {

                    _logoLeftAlign.setEnabled(true);
                    _logoRightAlign.setEnabled(true);

                } else {

                    _logoLeftAlign.setEnabled(false);
                    _logoRightAlign.setEnabled(false);
                }

            }
        });

        _displayDateCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_DATE"), true);
        _displayVersionCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_VERSION"), true);
        _headerCtrl = new CvtJTextPane();

        CvtJPanel panel = new CvtJPanel();
        int y = 0;

        panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PRINT_OPTION_HEADER")));

        panel.add(_displayNameCtrl,
                new GBC(0,
                y).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.WEST));
        panel.add(_displayDateCtrl,
                new GBC(1,
                y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.EAST));

        panel.add(_displayVersionCtrl,
                new GBC(1,
                y).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.EAST));

        panel.add(_logoHeaderPanel,
                new GBC(0,
                y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(logoAlignmentPanel,
                new GBC(0,
                y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(new JLabel(ResCvt.getString("DLG_PRINT_OPTION_HEADER_TXT")),
                new GBC(0,
                y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(createConfigButton(_headerCtrl),
                new GBC(1,
                y++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(
                GBC.EAST));

        panel.add(_headerCtrl,
                new GBC(0,
                y++,
                2,
                1).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(
                GBC.CENTER));

        return (panel);
    }

    /**
     * Rows traced through y: border checkbox (0,0) and image panel (0,1), both spanning two
     * columns; label and config button on row 2; text pane at (0,3) spanning two columns.
     */
    private CvtJPanel createBodyPanel() {

        _displayBorderCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_BORDER"), true);
        _imagePanel = new CvtPanelOverrideImg();
        _imagePanel.setLabelRessourceKey("DLG_PRINT_OPTION_BODY_IMG");
        // This is the only image panel with zoom controls, which matches copyToCtrl reading the
        // image zoom only for this panel.
        _imagePanel.setDisplayZoomCtrls(true);
        _imagePanel.doCreate();

        _bodyCtrl = new CvtJTextPane();

        CvtJPanel panel = new CvtJPanel();

        panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PRINT_OPTION_BODY")));
        int y = 0;

        panel.add(_displayBorderCtrl,
                new GBC(0,
                y++,
                2,
                1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(_imagePanel,
                new GBC(0,
                y++,
                2,
                1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(new JLabel(ResCvt.getString("DLG_PRINT_OPTION_BODY_TXT")),
                new GBC(0,
                y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(
                GBC.WEST));
        panel.add(createConfigButton(_bodyCtrl, true),
                new GBC(1,
                y++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(
                GBC.EAST));
        panel.add(_bodyCtrl,
                new GBC(0,
                y++,
                2,
                1).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(
                GBC.CENTER));

        return (panel);
    }

    /**
     * Rows traced through y: logo (0,0); label and config button on row 1; text pane at (0,2)
     * spanning two columns; filler (0,3) beside the numbering panel (1,3).
     */
    private CvtJPanel createFooterPanel() {

        _logoFooterPanel = new CvtPanelOverrideImg();
        _logoFooterPanel.setLabelRessourceKey("DLG_PRINT_OPTION_HEADER_LOGO");
        _logoFooterPanel.setDisplayZoomCtrls(false);
        _logoFooterPanel.doCreate();

        JLabel lblFirstPage = new JLabel(ResCvt.getString("DLG_PRINT_OPTION_FIRST_PAGE_NUMBER"));
        // Five columns wide; the text is parsed as an int in copyFromCtrl.
        _firstNumCtrl = new CvtJTextField(5);
        JPanel insidePane = new CvtJPanel();
        insidePane.add(lblFirstPage,
                new GBC(0,
                0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST));
        insidePane.add(_firstNumCtrl,
                new GBC(1,
                0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.EAST));

        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        _withNumPagePanel = new CvtJPanel(toggleBL);
        _displayNumPageCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_OPTION_PAGE_NUMBER"), true);
        ToggleBorderLayout.configureEX(_withNumPagePanel, _displayNumPageCtrl, insidePane, 0, true);

        _footerCtrl = new CvtJTextPane();

        CvtJPanel panel = new CvtJPanel();
        int y = 0;

        panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PRINT_OPTION_FOOTER")));

        panel.add(_logoFooterPanel,
                new GBC(0,
                y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(new JLabel(ResCvt.getString("DLG_PRINT_OPTION_FOOTER_TXT")),
                new GBC(0,
                y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(
                GBC.WEST));
        panel.add(createConfigButton(_footerCtrl),
                new GBC(1,
                y++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(
                GBC.EAST));
        panel.add(_footerCtrl,
                new GBC(0,
                y++,
                2,
                1).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(
                GBC.CENTER));
        // Empty panel filling column 0 so that the page-numbering controls sit in column 1,
        // anchored east.
        panel.add(new JPanel(),
                new GBC(0,
                y).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.WEST));

        panel.add(_withNumPagePanel,
                new GBC(1,
                y++).setFill(GBC.NONE).setWeight(100, 0).setAnchor(
                GBC.EAST));

        return (panel);
    }

    /**
     * Nothing to undo, because only copyFromCtrl writes to the shared options.
     */
    public void onCancel() {
    }
}
