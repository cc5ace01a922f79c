/*
 * Saves the document as a template. firstdo refuses when saving is forbidden, then asks for a
 * name, description and image in a TemplateCreateBox, then asks for a file in the user template
 * directory. Only after both prompts succeed does it update the document's name and comment, store
 * the chosen image under the prototype id, generate a preview and save the file. Cancelling either
 * prompt undoes cmds and marks the command without effect.
 */
package Cvt.Util.Templates;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Templates.Tree.TemplateUtils;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;

/**
 * Saves the document as a template file chosen by the user.
 */
public class CmdCreateTemplate extends Command {

    public CmdCreateTemplate(Document doc) {
        super(doc);
    }

    /**
     * Shared by all instances; it is rebuilt when the application's refresh code differs from the
     * one it was built with.
     */
    private static TemplateCreateBox _dlg = null;
    protected static int _codeRefresh = -1;
    private File templateFile;

    protected TemplateCreateBox getDlg() {
        if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
            _dlg = new TemplateCreateBox(_doc.getAppl().getFrame());
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        return _dlg;
    }

    @Override
    public void firstdo() {
        //forbid saving locked document
        GRIFMessages msgs = new GRIFMessages();
        if (_doc.isSavingForbiden(msgs)) {
            // security banner
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
            withoutEffect = true;
            return;
        }

        GeneralInfo infos = _doc.getGenInfo();
        DocImagesList images = infos.getImages();

        DocImage imageIco = images.getWithId(DocImage.PROTOTYPE_IMAGE_ID);

        TemplateCreateBox box = getDlg();
        CmdArray cmds = new CmdArray(_doc);
        // The box is given cmds, and cancelling either prompt calls undo on it.
        box.init(_doc, cmds);
        box.setTemplateName(infos.getName());
        box.setDesc(infos.getComment());
        box.setTemplateImage(imageIco);
        if (!box.DoModal()) {
            cmds.undo();
            withoutEffect = true;
            return;
        }

        // The name is trimmed before use, so "  Plan " becomes "Plan" and is proposed to the
        // chooser as "Plan." plus the document extension.
        String newName = box.getTemplateName().trim();
        String newDesc = box.getDesc();
        imageIco = box.getTemplateImage();

        File moduleHomeTemplateForUser = GrifDirectories.getUserTemplateDir(getDoc().getAppl().getID());

        templateFile = new File(newName + "." + getDoc().getExtNameDoc());

        templateFile = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getFrame(),
                _doc.getExtNameDoc(),
                moduleHomeTemplateForUser,
                templateFile);

        if (templateFile == null) {
            cmds.undo();
            withoutEffect = true;
            return;
        }

        infos.setName(newName);
        infos.setComment(newDesc);

        // An image whose id differs from the prototype id is cloned and given that id. It is added
        // to a cloned image list, which is applied through CmdImagesListChangeNoGUI and recorded
        // in cmds.
        if (imageIco != null && imageIco.getId() != DocImage.PROTOTYPE_IMAGE_ID) {
            //set the image with prototype id in Images
            imageIco = imageIco.clone();
            imageIco.setId(DocImage.PROTOTYPE_IMAGE_ID);
            DocImagesList newImages = infos.getImages().clone();
            newImages.addImageKeepingID(imageIco);
            CmdImagesListChangeNoGUI cmd = new CmdImagesListChangeNoGUI(_doc, newImages);
            cmd.firstdo();
            cmds.add(cmd);
        }

        TemplateUtils.generatePreview(_doc);

        getDoc().save(templateFile, true);

    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    /**
     * Null when firstdo stopped before the file chooser or the chooser was cancelled.
     */
    public File getTemplateFile() {
        return templateFile;
    }

}
