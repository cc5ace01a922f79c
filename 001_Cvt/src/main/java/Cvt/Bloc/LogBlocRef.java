package Cvt.Bloc;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Un bloc référent.
 * </p>
 * 
 */
public abstract class LogBlocRef extends LogBloc
{
    /**
     * Les reports attachés à ce bloc.
     */
    List _reports;

    /**
     * Constructeur.
     */
    public LogBlocRef()
    {
        setProperty("AutoName", new CvtBool(true));
        // The list holds each report at most once, compared by identity, as enforced by addReport.
        _reports = new ArrayList();
    }

    /**
     * Ajoute un report à la source, s'il n'y est pas déjà.
     * 
     * @param report le report à ajouter.
     */
    public void addReport(LogBlocRep report)
    {
        // Duplicates are checked by reference (==), not by equals.
        Iterator i = _reports.iterator();
        while (i.hasNext()) {
            LogBlocRep cur = (LogBlocRep)i.next();
            if (cur == report) {
                return;
            }
        }
        _reports.add(report);
    }

    /**
     * Retire un report de la source.<br>
     * Si report est null, retire tous les reports.
     */
    public void removeReport(LogBlocRep report)
    {
        // A null argument means "remove all", not "remove nothing".
        if (report == null) {
            // Retire tous les reports.
            _reports.clear();
        }
        else {
            // Retire le report.
            _reports.remove(report);
        }
    }

}
