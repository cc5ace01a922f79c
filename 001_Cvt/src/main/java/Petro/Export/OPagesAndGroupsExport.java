/*
 * Rebuilds the page and group hierarchy of a Petro doc inside a QDoc and keeps lookup maps, so
 * later export steps can place elements on matching pages. createPages replaces the destination's
 * current page with one new page per source page. createPageArbo then walks the groups of each
 * page recursively, creating an empty group for each one and, for glued groups, copying the frame
 * and outgoing links and adding a capacity variable. _mapPathToPage holds destination paths plus
 * fixed keys for the profiles and periods cost pages, while _pageSupervisors maps each destination
 * page to its supervisors group. Both maps fill lazily through the getters and are emptied by
 * clear().
 */
package Petro.Export;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLine;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdPageResize;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.PetroDoc;

import Util.Exception.GrifException;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Exports pages tree structure.
 * 
 */
public class OPagesAndGroupsExport
{
	/** Page for supervisors groups. */
	private static final String SUPERVISORS_PAGE_NAME = "supervisors";
	/** Page for supervisors in destination doc. */
	private final Map<Page, Page> _pageSupervisors = new HashMap<>();
	/** Page for profiles. */
	private static final String PROFILS_PAGE_NAME = "profiled vars";
	/** Page for periods cost. */
	private static final String PERIODS_COST_PAGE_NAME = (OPeriodsExportCostCalendar.VAR_SCHEDULE_COST).toLowerCase();
	/** Map from graphicManager path to the page in destination doc. */
	private final Map<String, Page> _mapPathToPage = new HashMap<String, Page>();

	/**
	 * When false, supervisorAutoLayout returns without moving anything.
	 */
	private boolean _exportToPetriFile;

	private static final String CAPACITY_GRP_SUFF = "_Capacity";

	/**
	 * Only the page maps are reset; the petri-file flag keeps its value.
	 */
	public void clear()
	{
		_pageSupervisors.clear();
		_mapPathToPage.clear();
	}

	public void setExportToPetriFile(boolean exportToPetriFile)
	{
		_exportToPetriFile = exportToPetriFile;
	}

	/**
	 * @return The destination page (in RDP doc) of the logical linked with <code>logPetro</code>.
	 */
	public Page getDstPage(Logical logPetro, PetroDoc petroDoc)
	{
		// The map stores destination paths but is queried with the source page's path, so a page
		// is found only when both paths match.
		ToolGraph tgPetro = petroDoc.getMediator().getGraph(logPetro);
		Page pagePetro = tgPetro.getParentPage();
		return _mapPathToPage.get(pagePetro.getPath());
	}

	/**
	 * Creates the pages and their arborescence.
	 */
	public void createPages(PetroDoc src, QDoc dst) throws GrifException
	{
		// The destination's initial current page is removed, so the document ends up with only the
		// copied pages.
		dst.getGraphicManager().removePage(dst.getCurrentPage());

		// create first level pages
		for (Page pagePetro : src.getPages())
		{
			CmdPageNew cmdPageNew = new CmdPageNew(dst, false);
			cmdPageNew.firstdo();
			Page newPage = cmdPageNew.getNewPage();
			newPage.setName(pagePetro.getName());
			// Dimension is copied so resizing one page never changes the other.
			newPage.setSize(new Dimension(pagePetro.getSize()));
			newPage.setZoom(pagePetro.getZoom());

			// update mapping petro page -> rdp page
			_mapPathToPage.put(newPage.getPath(), newPage);

			createPageArbo(pagePetro, newPage);
		}
		// set default active page
		dst.setCurrentPage(dst.getGraphicManager().getPages().get(0));
	}

	private void createPageArbo(Page src, Page dst) throws GrifException
	{
		// Only ToolGroup elements are copied; other graph elements are left to other export steps.
		for (ToolGraph tg : src)
		{
			if (tg instanceof ToolGroup)
			{
				ToolGroup toolGrpSrc = (ToolGroup) tg;
				Group grpSrc = toolGrpSrc.getGroup();
				// create subpage in rdp doc
				CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(dst.getParentDoc(), toolGrpSrc.getDisplayedName(),
						toolGrpSrc.getCoord());
				cmdCreateGroupEmpty.setCurrentPage(dst);
				cmdCreateGroupEmpty.firstdo();
				Group newGrp = cmdCreateGroupEmpty.getCreatedGroup();
				newGrp.setSize(new Dimension(grpSrc.getSize()));
				newGrp.setZoom(grpSrc.getZoom());
				ToolGroup tgrp = newGrp.getToolGroup();
				tgrp.updateRessources(null);

				// create nk for subsystem
				if (toolGrpSrc.isInGlue() && toolGrpSrc.getGlue() instanceof ToolGlueGroup)
				{
					ToolGlueGroup tggrp = (ToolGlueGroup) toolGrpSrc.getGlue();
					tgrp.setCoord(tggrp.getCoord());
					tgrp.setWidth(tggrp.getWidth());
					tgrp.setHeight(tggrp.getHeight());
					tgrp.updateRessources(null);

					// create links
					List<ToolTagInput> outputs = tggrp.getOutPuts();
					for (ToolTagInput output : outputs)
					{
						List<ToolLink> links = output.getOutGoingLinks();
						for (ToolLink link : links)
						{
							ToolLine line = new ToolLine();
							line.copy(link);
							CmdCreateLine cmdCreateLine = new CmdCreateLine(dst.getParentDoc(), line);
							cmdCreateLine.setCurrentPage(dst);
							cmdCreateLine.firstdo();
						}
					}

					// create global
					createNkForSubSytem(dst.getParentDoc(), tggrp);
				}

				// update mapping petro page -> rdp page
				_mapPathToPage.put(newGrp.getPath(), newGrp);
				// recursive
				createPageArbo(toolGrpSrc.getGroup(), newGrp);
			}
		}
	}

	/**
	 * @param grp
	 *            Group
	 * @return default name of variable for group capacity.
	 */
	public static final String getVarNameGroupCapacity(OBlocToolGroup grp)
	{
		// Example: path "\Main\Sub A" becomes "_Main_Sub_A" after backslashes and spaces are
		// replaced, then "Main_Sub_A" after substring(1), giving "Main_Sub_A_Capacity".
		String path = grp.getGroup().getPath();
		path = path.replaceAll("[" + Pattern.quote("\\") + " ]", "_");
		path = path.substring(1);// remove first _
		return path + "_Capacity";
	}

	private void createNkForSubSytem(Document dstDoc, ToolGlueGroup tggrp) throws GrifException
	{
		ToolGroup tgg = tggrp.getToolGroup();
		// Non-Petro groups and groups with no referenced rotating machines get no capacity
		// variable.
		if (!(tgg instanceof OBlocToolGroup))
		{
			// not a Petro group
			return;
		}
		OBlocToolGroup petroTgg = (OBlocToolGroup) tgg;
		Set<OLogRotatingMachine> logs = petroTgg.getNkLogicalReferences();
		if (logs == null || logs.isEmpty())
		{
			return;
		}
		String define = petroTgg.getNk(logs);
		// Falls back to 1.0E9 when getNk returns null.
		Logical var_capacity = OExportUtils.createVar(getVarNameGroupCapacity(petroTgg), CvtDomain.FLOAT,
				define == null ? "1.0E9" : define); // NORESX
		OExportUtils.addToManager(dstDoc.getLogicalManager(), var_capacity);
	}

	/**
	 * @return Page for supervisors in dst doc and creates it if needed.
	 */
	public Page getSupervisorsPage(Document docRef, Page dstPage)
	{
		return getSupervisorsPage(docRef, dstPage, new Point2D.Double(10, 10));
	}

	/**
	 * @return Page for supervisors in dst doc and creates it if needed.
	 */
	public Page getSupervisorsPage(Document docRef, Page dstPage, Point2D pos)
	{
		// One supervisors group is cached per destination page; later calls return it and ignore
		// pos.
		Page supervisors = _pageSupervisors.get(dstPage);
		if (supervisors == null)
		{
			CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(docRef, SUPERVISORS_PAGE_NAME, pos);
			cmdCreateGroupEmpty.setCurrentPage(dstPage);
			cmdCreateGroupEmpty.firstdo();
			Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
			ToolGroup tg = groupRef.getToolGroup();
			tg.updateRessources(null);
			supervisors = groupRef;
			_pageSupervisors.put(dstPage, supervisors);
		}
		return supervisors;
	}

	/**
	 * @return Page for profiles in dst doc and creates it if needed.
	 */
	public Page getProfilesPage(QDoc docRef)
	{
		// Shares the path map under a fixed key and is created on whichever page is current at the
		// first call.
		Page page = _mapPathToPage.get(PROFILS_PAGE_NAME);
		if (page == null)
		{
			CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(docRef, PROFILS_PAGE_NAME, new Point2D.Double(10, 100));
			cmdCreateGroupEmpty.setCurrentPage(docRef.getCurrentPage());
			cmdCreateGroupEmpty.firstdo();
			Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
			ToolGroup tg = groupRef.getToolGroup();
			tg.updateRessources(null);
			page = groupRef;
			_mapPathToPage.put(PROFILS_PAGE_NAME, page);
		}
		return page;
	}

	public Collection<Page> getSupervisorsPage(QDoc docRef)
	{
		// docRef is not used; the live values of the supervisors map are returned.
		return _pageSupervisors.values();
	}

	public void supervisorAutoLayout(QNetManager qManager)
	{
		if (!_exportToPetriFile)
		{
			return;
		}
		for (Iterator it = _pageSupervisors.values().iterator(); it.hasNext();)
		{
			Page supervisorPage = (Page) it.next();
			for (ToolGraph tg : supervisorPage)
			{
				if (tg instanceof ToolNode)
				{
					ToolNode toolNode = (ToolNode) tg;
					toolNode.updateRessources(null);

					// When no free spot is found, the page grows to 1.25 times its content bounds
					// (e.g. 800x400 becomes 1000x500) and the search is repeated; as a last resort
					// the node goes to (w - 100, 20).
					Point2D coord = supervisorPage.findAvailablePlace(100, true);
					if (coord == null)
					{
						// resize
						Rectangle2D bounds = supervisorPage.getBoundsOfPage(false);
						int w = (int) (bounds.getMaxX() * 1.25);
						int h = (int) (bounds.getMaxY() * 1.25);
						Dimension newDimension = new Dimension(w, h);
						CmdPageResize resize = new CmdPageResize(qManager.getDoc(), supervisorPage, newDimension);
						resize.firstdo();

						coord = supervisorPage.findAvailablePlace(100, true);
						if (coord == null)
						{
							coord = new Point2D.Double(w - 100, 20);
						}
					}
					assert coord != null;
					toolNode.setCoord(coord);
					toolNode.updateRessources(null);
				}
			}

			// Runs once per supervisors page, after all of its nodes have been placed.
			CmdPageResize resize = new CmdPageResize(qManager.getDoc(), supervisorPage, null);
			resize.firstdo();
		}
	}

	/**
	 * @return Page for schedule costs in dst doc and creates it if needed.
	 */
	public Page getPeriodsCostPage(Document docRef)
	{
		// Keyed by the lowercased schedule cost name, "schedulecost", in the same map as page
		// paths.
		Page page = _mapPathToPage.get(PERIODS_COST_PAGE_NAME);
		if (page == null)
		{
			CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(docRef, PERIODS_COST_PAGE_NAME, new Point2D.Double(10, 100));
			cmdCreateGroupEmpty.setCurrentPage(docRef.getCurrentPage());
			cmdCreateGroupEmpty.firstdo();
			Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
			ToolGroup tg = groupRef.getToolGroup();
			tg.updateRessources(null);
			page = groupRef;
			_mapPathToPage.put(PERIODS_COST_PAGE_NAME, page);
		}
		return page;
	}
}
