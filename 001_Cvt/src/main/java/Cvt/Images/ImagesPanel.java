package Cvt.Images;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.File.FileChooserUtility;
import Util.ImageFileFilter;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
  Panneau contenant l'éditeur et le visualiseur d'images.
  */
public class ImagesPanel extends CvtJPanelWithTitleAndIcon
{
  private JDocImagePanel _preview;
  private JTable _table;
  private DocImagesTableModel _imagesTableModel;
  private JButton _add;
  private JButton _remove;
  private DocImage _imageSelected;
  private DocImagesList _imagesList;

  /**
    Constructeur.
    L'image sélectionnée initialement est la première de la liste.
    @param imagesList la liste des images
    */
  public ImagesPanel(DocImagesList imagesList)
  {
    _imagesList = imagesList;
    setKeyTitle("GLOBAL_IMAGES");

    _preview = new JDocImagePanel();

    // On défini les listeners pour le tableau des images.
    _imagesTableModel = new DocImagesTableModel(_imagesList);
    _table = new JTable(_imagesTableModel);
    _imagesTableModel.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        // Refreshes the preview for the selected row after a model change; with no selection the
        // preview keeps its previous image.
        int idx = _table.getSelectedRow();
        if (idx >= 0)
        {
          _imageSelected = _imagesList.get(idx);
          if (_imageSelected == null)
          {
            _preview.setDocImage((DocImage)null);
          }
          else
          {
            _preview.setDocImage(_imageSelected);
          }
        }
      }
    });
    _table.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent evt)
      {
        if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2)
        {
          int row = _table.getSelectedRow();
          if (row < 0)
          {
            return;
          }
          // This assumes a row is selected and _imageSelected is set, so getLastFile can be used
          // as the starting directory.
          String currentDir = new File(_imageSelected.getLastFile()).getParent();
          File selectedFile = FileChooserUtility.chooserOpenFileChooser(ImagesPanel.this,
                                                                        new ImageFileFilter(), currentDir);
          if (selectedFile == null)
          {
            return;
          }
          // Il faut vérifier que c'est une image correcte.
          if (!isGoodImage(selectedFile))
          {
            // On prévient l'utilisateur que ce n'a pu être ouvert.
            CvtOptionPane.showMessageDialog(ImagesPanel.this, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
            return;
          }
          // The new path is written into the cell that was double-clicked; the model decides what
          // changing that value does.
          _table.setValueAt(selectedFile.getPath(), row, _table.getSelectedColumn());
        }
      }
    });
    ListSelectionModel selMod = _table.getSelectionModel();
    // Single selection keeps _imageSelected tied to exactly one row.
    selMod.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selMod.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        int idx = _table.getSelectedRow();
        if (idx >= 0)
        {
          _imageSelected = _imagesList.get(idx);
          _preview.setDocImage(_imageSelected);
        }
      }
    });
    if (_table.getRowCount() > 0)
    {
      // The first image is selected at startup so the preview is not empty.
      selMod.setSelectionInterval(0, 0);
    }
    JScrollPane scrollPane = new JScrollPane(_table);
    scrollPane.setPreferredSize(new Dimension(200, 200));

    // Panneau contenant les boutons
    JPanel buttonsPanel = new JPanel(new GridBagLayout());
    _add = new JButton(ResIcon.getIcon("ADD_NEW"));
    _add.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        File selectedFile[] = FileChooserUtility.chooserOpenFilesChooser(ImagesPanel.this,
                                                                         new ImageFileFilter(), null, true);
        if (selectedFile == null)
        {
          return;
        }
        for (int i = 0; i < selectedFile.length; i++)
        {
          // One bad file stops the loop; files already handled in this batch stay added.
          if (!isGoodImage(selectedFile[i]))
          {
            // On prévient l'utilisateur que ce n'a pu être ouvert.
            CvtOptionPane.showMessageDialog(ImagesPanel.this, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
            return;
          }
          // Crée la nouvelle image et l'ajoute à la liste.
          // (Elle se retrouve immédiatement dans la table.)
          DocImage img = new DocImage();
          img.initializeFromFile(selectedFile[i]);
          _imagesList.addImage(img);
          // The model is refreshed before selecting, so the new last row exists in the table when
          // it is selected.
          _imagesTableModel.fireTableDataChanged();
          // The last row is selected, the one just added, so the preview shows it.
          _table.getSelectionModel().setSelectionInterval(_imagesList.size() - 1, _imagesList.size() - 1);
        }
      }
    });
    _add.setBorder(BorderFactory.createEtchedBorder());
    _add.setToolTipText(ResCvt.getString("GLOBAL_ADD"));

    _remove = new JButton(ResIcon.getIcon("REMOVE"));
    _remove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_imageSelected != null)
        {
          // Retire l'image de la liste, ce qui l'élimine automatiquement de la table.
          _imagesList.removeImage(_imageSelected);
          _imageSelected = null;
          // The table has not been refreshed yet, so this is the old selected index; a removed
          // last row moves the selection back by one.
          int idx = _table.getSelectedRow();
          // The extra row still counted by the table means idx equals the old last index only if
          // the table already dropped a row.
          if (idx >= _table.getRowCount())
          {
            idx--;
          }
          _imagesTableModel.fireTableDataChanged();
          // With an empty list idx ends at -1, and selecting -1 clears nothing useful.
          _table.getSelectionModel().setSelectionInterval(idx, idx);
        }
      }
    });
    _remove.setBorder(BorderFactory.createEtchedBorder());
    _remove.setToolTipText(ResCvt.getString("GLOBAL_REMOVE"));

    // Ajout des boutons au panneau.
    buttonsPanel.add(_add, new GBC(0, 0).setAnchor(GridBagConstraints.EAST)
                                        .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 5, 0,
                                                                                                    5));
    buttonsPanel.add(_remove, new GBC(1, 0).setAnchor(GridBagConstraints.EAST)
                                           .setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(0, 5, 0,
                                                                                                       5));
    // Panneau contenant la liste des images.
    JPanel imagesListSubPanel = new JPanel(new GridBagLayout());
    imagesListSubPanel.add(buttonsPanel, new GBC(0, 0).setAnchor(GridBagConstraints.EAST)
                                                      .setFill(GridBagConstraints.NONE).setWeight(0, 0)
                                                      .setInsets(3));
    imagesListSubPanel.add(scrollPane, new GBC(0, 1).setAnchor(GridBagConstraints.WEST)
                                                    .setFill(GridBagConstraints.BOTH).setInsets(3));
    // On ajoute le split pane contenant la liste des images et l'aperçu de l'image.
    CvtSplitPane _jSplit = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, imagesListSubPanel, _preview);
    _jSplit.setOneTouchExpandable(true);
    // The list takes 40% of the height, the preview the rest.
    _jSplit.setDividerLocation(0.4);
    add(_jSplit, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH));
  }

  /**
    @return l'image sélectionnée.
    */
  public DocImage getSelectedImage()
  {
    return _imageSelected;
  }

  /**
    Initialise l'image sélectionnée dans la liste.
    @param img l'image à sélectionner
    */
  public void setSelectedImage(DocImage img)
  {
    // A null image selects the first row; an unknown id gives a negative index and nothing
    // changes.
    int idx = img != null ? _imagesList.indexOf(img.getId()) : 0;
    if (idx >= 0 && idx < _imagesList.size())
    {
      _table.getSelectionModel().setSelectionInterval(idx, idx);
    }
  }

  /**
    Détermine si le fichier possède une extension correspondant à un type d'image.
    @param selectedFile le fichier à tester
    @return <code>true</code> quand le fichier est une image
    */
  private boolean isGoodImage(File selectedFile)
  {
    FileNameMap fileNameMap = URLConnection.getFileNameMap();
    // The type comes from the file name extension only, not from the file content.
    String mimeType = fileNameMap.getContentTypeFor(selectedFile.getAbsolutePath());
    if (mimeType == null)
    {
      return false;
    }
    // Vérifie si le mimeType est contenu dans un des types autorisés.
    for (String subType : ImageFileFilter.getAllowedSubTypeMine())
    {
      // Accepted types are built as "type/subtype" from ImageFileFilter, for example "image/png".
      if (mimeType.equals(ImageFileFilter.getType() + "/" + subType))
      {
        return true;
      }
    }
    return false;
  }
}
