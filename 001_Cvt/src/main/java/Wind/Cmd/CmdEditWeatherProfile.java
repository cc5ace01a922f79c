/*
 * Opens a weather-profile table editor and fills it from an XLS import. getDlg keeps one static
 * dialog shared by all instances and rebuilds it when the application's refresh code changes or
 * the current modal window is no longer its parent. The import helper calls back into
 * xlsResultParse, which turns the imported columns into a flat row-by-row list of FormatLogicals
 * and pushes it into the dialog.
 */
package Wind.Cmd;

import Cvt.Appl;
import Cvt.Check.ValueChecker;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdEditTab;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import Plugins.XLSImporterHelper;

import Util.Logging.GRIFMessages;
import Util.Time.DateTimeUtility;

import Wind.Ui.Box.WBoxEditWeatherProfile;
import Wind.WAppl;

import java.awt.Window;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmdEditWeatherProfile extends QCmdEditTab{

    public CmdEditWeatherProfile(Document doc, QLogTab log) {
        super(doc, log);
    }

    /**
     * Shared by every instance of the command and replaced whenever getDlg finds it stale.
     */
    private static WBoxEditWeatherProfile __dlg = null;
    /**
     * Refresh code recorded when __dlg was last built; a mismatch with the application's current
     * code forces a rebuild.
     */
    protected static int __codeRefresh = -1;

    @Override
    protected WBoxEditWeatherProfile getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal){
            __dlg = new WBoxEditWeatherProfile(currentModal);
            __dlg.setHeaderPanelVisible(true);
            __dlg.setColumnsEditable(false);
            __dlg.setWithColIdx(false);

            // The callback reads the static field __dlg when it runs, so results go to whichever
            // dialog is cached at import time.
            XLSImporterHelper importer = XLSImporterHelper.create(null, this::getDoc
                    , "IMPORT_XLS_WEATHER_PROFILE", WAppl.class
                    , "grif-xls-weather.json"
                    , (grifMessages, stringListMap) -> xlsResultParse(__dlg, grifMessages, stringListMap));

            __dlg.setXlsImportAction(importer.createActionXLSImporter());
            // Column 0 holds the date-time and every other column a number, so each gets the
            // matching checker.
            __dlg.setCheckerProvider(modelColIdx -> {
                if (modelColIdx == 0)
                    return ValueChecker.datetimeChecker;
                return ValueChecker.doubleChecker;
            });
            // Recorded only after a rebuild, so later calls with the same code and parent reuse
            // the dialog.
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * Builds rows of four cells (date string, wave height, wind speed at 10 m, wind speed at 100
     * m) and appends them one after another to a single flat list. A null document or map returns
     * silently, and a missing "date" column reports GLOBAL_ERROR.
     */
    protected void xlsResultParse(WBoxEditWeatherProfile dlg, GRIFMessages msgs, Map<String, List<?>> newValue){
        Document doc = getDoc();
        if (doc == null)
            return;
        if (newValue == null)
            return;
        List<LocalDateTime> dates = (List<LocalDateTime>) newValue.get("date");
        List<Double> wave_height = (List<Double>) newValue.get("wave_height");
        List<Double> wind_speed_10_m = (List<Double>) newValue.get("wind_speed_10_m");
        List<Double> wind_speed_100_m = (List<Double>) newValue.get("wind_speed_100_m");

        if (dates == null){
            msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
            return;
        }

        // A value column is used only when present and exactly as long as the date column;
        // otherwise it is "0.0" in every row. For example, 10 dates with 9 wave heights give "0.0"
        // wave height in all 10 rows.
        boolean wave_height_p = wave_height != null && wave_height.size() == dates.size();
        boolean wind_speed_10_m_p = wind_speed_10_m != null && wind_speed_10_m.size() == dates.size();
        boolean wind_speed_100_m_p = wind_speed_100_m != null && wind_speed_100_m.size() == dates.size();

        List<FormatLogicals> args = new ArrayList<>();
        for (int i=0; i<dates.size(); i++){
            // Rows with a null date are dropped, so the output may have fewer rows than the input.
            // Value columns are still read at index i, so the kept rows keep their own values.
            if (dates.get(i) == null) continue;

            List<FormatLogicals> row = new ArrayList<>(4);
            // Pre-filled with nulls so that set can address each of the four cells.
            for (int k=0; k<4; k++) row.add(null);
            
            LocalDateTime localDateTime = dates.get(i);
            row.set(0, new FormatLogicals(DateTimeUtility.getStrFromDateTime(localDateTime)));
            // A null single value is also written as "0.0", like a rejected column.
            if (wave_height_p && wave_height.get(i) != null)
                row.set(1, new FormatLogicals(String.valueOf(wave_height.get(i))));
            else
                row.set(1, new FormatLogicals("0.0"));
            if (wind_speed_10_m_p && wind_speed_10_m.get(i) != null)
                row.set(2, new FormatLogicals(String.valueOf(wind_speed_10_m.get(i))));
            else
                row.set(2, new FormatLogicals("0.0"));
            if (wind_speed_100_m_p && wind_speed_100_m.get(i) != null)
                row.set(3, new FormatLogicals(String.valueOf(wind_speed_100_m.get(i))));
            else
                row.set(3, new FormatLogicals("0.0"));
            args.addAll(row);
        }
        // setArgs only stores the list; updateArgs is what refreshes the table from it.
        dlg.setArgs(args);
        dlg.updateArgs();
    }

    @Override
    protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
        return new WCmdTabDefine(doc, (QLogTab)tab, defines);
    }
}
