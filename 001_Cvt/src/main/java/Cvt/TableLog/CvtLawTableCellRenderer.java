/*
 * Renders Law cell values as text written by Law.writeForUser, using the data manager obtained
 * from the table model given at construction; other values fall back to the parent renderer. Cell
 * text is written unevaluated and the tooltip evaluated. For PDF export the text is encrypted
 * through NumberCryptUtils when the document formatter has mantissa or exponent encryption turned
 * on.
 */
package Cvt.TableLog;

import Cvt.Law.Law;
import Cvt.Logical.DataManager;

import Util.DigitsFormater;
import Util.Logging.Loggeur;
import Util.NumberCryptUtils;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.io.IOException;

import javax.swing.JTable;

public class CvtLawTableCellRenderer extends CvtTableCellRendererDisableable {

    /**
     * Source of the DataManager, which is fetched again on every render and export.
     */
    private TableModelWithDataManager _tablemodel=null;
    
    public CvtLawTableCellRenderer(TableModelWithDataManager tablemodel){
        super();
        _tablemodel=tablemodel;
        assert (_tablemodel!=null);
    }


    protected String getText(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        if(value instanceof Law)
            return getLawTxt(value,false);
        return super.getText(table,value,isSelected,hasFocus,row,column);
    }

/**
     * return le texte évalué de la loi
     */
    protected String getToolTipText(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        if(value instanceof Law)
            return getLawTxt(value,true);
        return super.getToolTipText(table,value,isSelected,hasFocus,tableRow,tableColumn);
    }

    /**
     * Returns an empty string for a non-Law value, a missing model or a missing data manager. On
     * an IOException the error is logged and whatever was written so far is returned.
     */
    private String getLawTxt(Object law,boolean evaluate){
        if(law!=null && (law instanceof Law)) {
            if (_tablemodel == null) {
                return "";
            }
            DataManager mng = _tablemodel.getDataManager();
            if (mng == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            try {
                ((Law) law).writeForUser(sb, mng.getEvaluateHelper(), evaluate, null, mng.getDoc().getDocOptions());
            } catch (IOException e) {
                Loggeur.log(e);
            }

            return sb.toString();
        } else {
            return "";
        }
    }
    
    /**
     * A null value gives an empty text, which still goes through encryption when that is active.
     */
    public Object getTextExportPdf(JTable table, Object value, int tableRow,
            int tableColumn){
        DataManager mng=_tablemodel.getDataManager();
        
        //Récupere le formater du document
        DigitsFormater df=getDF(mng);
        
        StringBuffer sb=new StringBuffer();
        try{
            if(value!=null) {
                ((Law) value).writeForUser(sb, mng.getEvaluateHelper(), null, mng.getDoc().getDocOptions());
            }
        } catch(IOException e){
            Loggeur.log(e);
        }
        
        //Si les données sont encryptées, encrypte le texte.
        if(isEncrypted(df))
            return NumberCryptUtils.cryptString(sb.toString(),
                    df.getCryptTable(),df.isCryptActivatedMantissa(),df.isCryptActivatedExp());
        return sb.toString();
    }
      
    private DigitsFormater getDF(DataManager log)
    {
        return log.getDoc().getDocOptions().getFormater();
    }

    /**
     * Encryption applies when either the exponent flag or the mantissa flag is set.
     */
    private boolean isEncrypted(DigitsFormater df)
    {
        return (df.isCryptActivatedExp()||df.isCryptActivatedMantissa());
    }

}
