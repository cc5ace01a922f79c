package Wind.GPS;

import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataTypes;
import Cvt.View;

import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSArea;
import Wind.Log.Location.WithGPSPos;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Recalcule les coordonnées des {@link ToolGraph} implémentant {@link WithGPSPos}.<p>
 * La fonction {@link #reComputeAll(Page)} se déclenche lors des modifications suivantes:
 * <ul>
 * 		<li> {@link #addPage(GraphEvent)} </li>
 * 		<li> {@link #modifyPage(GraphEvent)} </li>
 * 		<li> {@link #zoomChanged(GraphEvent)} </li>
 * 		<li> {@link #componentResized(ComponentEvent)} </li>
 * </ul>
 */
public class GPSComputer extends ComponentAdapter implements GraphListener {
	private final Document _doc;
	
	private static final int MINIMUM_IMAGE_PADDING_IN_PX = 50;

	/**
	 * Paramètres du dernier calcul de la page, utilisés pour reconvertir les coordonnées swing en longitude/latitude.
	 * @see WithGPSPos
	 */
	private static class PageInfo {
		/** le rapport avec lequel a été passé la zone précédement */
		double globalRatio;
		/** le maximum de X,Y précédement
		 * Attention, X,Y ont la projection de mercator appliquées, en radians, et ont donc des valeurs incompréhensibles
		 */
		Point2D.Double maxXY;
		/** le minimum de X,Y précédement
		 * Attention, X,Y ont la projection de mercator appliquées, en radians, et ont donc des valeurs incompréhensibles
		 */
		Point2D.Double minXY;
		/** tailles de l'écran que l'on voit, sans prendre en compte {@link PageInfo#paddingBothSidesX}*/
		int mapWidth, mapHeight;
		/** le padding sur les deux cotés de la page, en X,Y */
		int paddingBothSidesX, paddingBothSidesY;
		/** le décalage pour centrer l'image dans la page, en X,Y */
		double widthPadding, heightPadding;
	} // PageInfo
	private final Map<Page, PageInfo> pageInfoMap = new HashMap<>();
	
	public GPSComputer(Document doc) {
		_doc = doc;
	}

	private View getView() {
		return _doc.getAppl().getView();
	}
	
	/** Resize de la page pour qu'elle ait au minimum la taille de la vue. */
	private void resetPageSize(Page page) {
		Dimension vd = getView().getSize();
		Dimension pd = page.getSize();
		page.setSize(new Dimension(Math.max(vd.width, pd.width), Math.max(vd.height, pd.height)));
	}

	/** Permet de se souvenir des Graphs et de leurs coordonnées (en Mercator) */
	private static class TgCoord {
		Point2D.Double xy;
		ToolGraph tg;
		public TgCoord(ToolGraph tg, Point2D.Double xy) {
			this.tg = tg; this.xy = xy;
		}
	}
	@FunctionalInterface
	private interface PointAdder {
		void addPoint(ToolGraph tg, double longitude, double latitude);
	}
	/**
	 * These reducers treat a null first argument as "no candidate yet"; the second argument must
	 * not be null.
	 */
	private static TgCoord minX(TgCoord c1, TgCoord c2) {
		if (c1 == null) return c2;
		return c1.xy.x < c2.xy.x ? c1 : c2;
	}
	private static TgCoord minY(TgCoord c1, TgCoord c2) {
		if (c1 == null) return c2;
		return c1.xy.y < c2.xy.y ? c1 : c2;
	}
	private static TgCoord maxX(TgCoord c1, TgCoord c2) {
		if (c1 == null) return c2;
		return c1.xy.x > c2.xy.x ? c1 : c2;
	}
	private static TgCoord maxY(TgCoord c1, TgCoord c2) {
		if (c1 == null) return c2;
		return c1.xy.y > c2.xy.y ? c1 : c2;
	}

	/**
	 *  On a appliqué la formule avec une projection de mercator.
	 *  X = longitude (en radian)
	 *  Y = ln( tan( latitude (en radian) /2 + pi / 4))
	 */
	public void reComputeAll(Page page) {		
		final Dimension d = page.getSize();	
		final View v = _doc.getAppl().getView();
		// The visible region is captured before any graph moves so the same area can be scrolled
		// back to once coordinates change.
		Rectangle2D rect = v.getCurrentVisibleCenter();
		// NaN marks "no point seen yet"; the lambda replaces it with the first real value instead
		// of comparing against it.
		final Point2D.Double minXY = new Point2D.Double(Double.NaN, Double.NaN);
		final Point2D.Double maxXY = new Point2D.Double(Double.NaN, Double.NaN);
		Collection<TgCoord> lonLat = new ArrayList<>();
		PointAdder fun = (tg, longitude, latitude) -> {
			// Points with a NaN longitude or latitude are dropped and never enter the bounds or
			// the list.
			if (Double.isNaN(longitude) || Double.isNaN(latitude)) return;
			longitude = longitude * Math.PI / 180;
			latitude = latitude * Math.PI / 180;		
			Point2D.Double xy = new Point2D.Double();
			/* (En radian) */
			xy.x = (longitude);
			// Mercator Y; at latitude 0 this is ln(tan(pi/4)) = 0, and it grows without bound
			// toward plus or minus 90 degrees.
			xy.y = (Math.log(Math.tan(QUARTERPI + 0.5 * (latitude))));
			minXY.x = Double.isNaN(minXY.x) ? xy.x : Math.min(minXY.x, xy.x);
			minXY.y = Double.isNaN(minXY.y) ? xy.y : Math.min(minXY.y, xy.y);
			/* En radian */
			lonLat.add(new TgCoord(tg, xy));
		};
		// Only graphs implementing WithGPSPos are placed; every other graph keeps its coordinates.
		page.forEach(tg -> {
			if (!(tg instanceof WithGPSPos loc)) return;
			fun.addPoint(tg, loc.getLongitude(), loc.getLatitude());
		});
		/* S'il y a moins de 3 points sur la page on utilise les coord(X,Y) des "Farm" de la logique en plus.
		 * C'est ajouté artificiellement à la liste de Graph(X,Y)
		 * Ces fermes temporaires seront donc prises en compte pour le calcul de mise à l'échelle des X,Y
		 */
		if (lonLat.size() < 3)
			_doc.getLogicalManager().stream(WLogFarm.class, DataTypes.WIND_FARM).forEach(farm -> {
				// Farm corners go in with a null graph, so they only widen the bounds and are
				// never moved.
				fun.addPoint(null, farm.getWest(), farm.getNorth());
				fun.addPoint(null, farm.getEast(), farm.getSouth());
			});
		// Checked again because the farm step may add nothing; the default zone then guarantees at
		// least two reference corners.
		if (lonLat.size() < 3) {
			fun.addPoint(null, WithGPSArea.DEFAULT_ZONE.getMinX(), WithGPSArea.DEFAULT_ZONE.getMaxY());
			fun.addPoint(null, WithGPSArea.DEFAULT_ZONE.getMaxX(), WithGPSArea.DEFAULT_ZONE.getMinY());
		}
		/* Conversion en X,Y commençant à 0 (car sur le canvas l'origine est en haut à gauche) */
		for (TgCoord tg : lonLat) {
			Point2D.Double point = tg.xy;
			// Shifting by the minimum makes every X and Y zero or positive, so the maximum found
			// below is also the span.
			point.x -= minXY.x;
			point.y -= minXY.y;
			maxXY.x = Double.isNaN(maxXY.x) ? point.x : Math.max(maxXY.x, point.x);
			maxXY.y = Double.isNaN(maxXY.y) ? point.y : Math.max(maxXY.y, point.y);
		}
		
		/* La marge sur les cotés */
		final int paddingBothSidesX = MINIMUM_IMAGE_PADDING_IN_PX * 2;
		/* Marge sur le haut et le bas */
		final int paddingBothSidesY = MINIMUM_IMAGE_PADDING_IN_PX * 4;
		/* Taille de la vue: */
		final int mapWidth = d.width - paddingBothSidesX;
		final int mapHeight = d.height - paddingBothSidesY;
		/* Le ratio (dans toute la page) des tailles de l'image !*/
		final double xl = (!Double.isNaN(maxXY.x) && maxXY.x != 0) ? Math.abs( mapWidth / maxXY.x ) : 1;
		final double yl = (!Double.isNaN(maxXY.y) && maxXY.y != 0) ? Math.abs( mapHeight / maxXY.y ) : 1;
		/* On prends la taille minimum pour correctement tout voir */
		final double globalRatio = Math.min(xl, yl);
		/* Le décalage pour centrer correctement l'image dans la page.*/
		final double widthPadding = (Double.isNaN(maxXY.x)) ? 0 : (mapWidth - globalRatio * maxXY.x) / 2;
		final double heightPadding = (Double.isNaN(maxXY.y)) ? 0 : (mapHeight - globalRatio * maxXY.y) / 2;

		for (TgCoord tg : lonLat) {
			Point2D.Double point = tg.xy;
			/* Conversion en coordonnée relatif à l'affichage. */ 
			double adjustedX = (widthPadding + paddingBothSidesX / 2 + point.getX() * globalRatio);
			/* Sur SWING, les Y commencent en haut de la page 
			 * Sur la page, la latitude augmente vers le haut, et va de -90 à 90.
			 * la longitude augmente vers la droite et va de -180 à 180.
			 */ 
			double adjustedY = d.height - (heightPadding + paddingBothSidesY / 2 + point.getY() * globalRatio);
						
			ToolGraph tn = tg.tg;
			if (tn != null)
				tn.setCoord(adjustedX, adjustedY);
		} // for each graph
		
		// Stored per page so convertToLonLat can invert exactly this placement; values must be
		// saved after the graphs are moved, with the same numbers.
		final PageInfo pInfo = pageInfoMap.computeIfAbsent(page, k -> new PageInfo());
		pInfo.globalRatio = globalRatio;
		pInfo.maxXY = maxXY;
		pInfo.minXY = minXY;
		pInfo.mapWidth = mapWidth;
		pInfo.mapHeight = mapHeight;
		pInfo.widthPadding = widthPadding;
		pInfo.heightPadding = heightPadding;
		pInfo.paddingBothSidesX = paddingBothSidesX;
		pInfo.paddingBothSidesY = paddingBothSidesY;

		/* Recalcul de l'échelle de la page. */
		ScaleComputer.computeScale(page);
		
		// Only the current page is repainted and scrolled back to the area captured at the start.
		if (_doc.getCurrentPage() == page) {
			v.updateAllView();
			v.scrollToSelection(rect);
		}
	}
	
	/** Converti les coordonnées swing en longitude/latitude */
	public Point2D.Double convertToLonLat(double x, double y, Page page) {
		PageInfo pInfo = pageInfoMap.get(page);
		if (pInfo == null) { // Page pas encore calculée
			reComputeAll(page);
			pInfo = pageInfoMap.get(page);
		}
		if (pInfo == null) throw new RuntimeException("Invalid state");
		Dimension d = page.getSize();
		// A NaN minimum (no point at all) is read as 0 so the result stays a number.
		final double minX = (Double.isNaN(pInfo.minXY.x)) ? 0 : pInfo.minXY.x;
		final double minY = (Double.isNaN(pInfo.minXY.y)) ? 0 : pInfo.minXY.y;
		double xAdjusted = minX + (x - pInfo.widthPadding - pInfo.paddingBothSidesX / 2) / pInfo.globalRatio;
		final double yAdjusted = minY + (-y + d.height - pInfo.heightPadding - pInfo.paddingBothSidesY / 2)
				/ pInfo.globalRatio;
		
		double longitude = xAdjusted * 180 / Math.PI;
		// Inverse Mercator: latitude = 2 * atan(exp(Y)) - pi/2, expressed in degrees.
		double latitude = 360 * (Math.atan(Math.exp(yAdjusted)) - QUARTERPI) / Math.PI;
		/* Les coordonnées doivent être entre -90 et 90 et -180 et 180 */
		latitude = Math.min(Math.max(latitude, -90), 90);
		longitude = Math.min(Math.max(longitude, -180), 180);
		
		// Rounded to 6 decimals, roughly 0.1 m of latitude.
		double factor = Math.pow(10, 6);
		Point2D.Double p = new Point2D.Double(Math.round(longitude * factor) / factor, Math.round(latitude * factor) / factor);

		return p;
	}

	public Rectangle2D getGPSBounds(Page page) {
		PageInfo pInfo = pageInfoMap.get(page);
		if (pInfo == null) { // Page pas encore calculée
			reComputeAll(page);
			pInfo = pageInfoMap.get(page);
		}
		if (pInfo == null) throw new RuntimeException("Invalid state");
		// The rectangle is in Mercator radians, not degrees; its Y origin is the largest Y and X
		// origin is the unshifted minimum.
		return new Rectangle2D.Double(pInfo.minXY.getX(), pInfo.minXY.getY() + pInfo.maxXY.getY(),
				pInfo.maxXY.getX(), pInfo.maxXY.getY());
	}
	private static final double QUARTERPI = Math.PI / 4;
	
	public static double[] calculateMidpoint(double lat1, double lon1, double lat2, double lon2) {
		double[] ret = new double[] {0, 0};
		calculateMidpoint(ret, lat1, lon1, lat2, lon2);
		return ret;
	}
	
	/**
	 * Midpoint along the great circle, computed by averaging unit vectors; writes latitude to
	 * ret[0] and longitude to ret[1].
	 */
	public static void calculateMidpoint(double ret[], double lat1, double lon1, double lat2, double lon2) {
	    // convert degrees to radians
	    double phi1 = Math.toRadians(lat1);
	    double lambda1 = Math.toRadians(lon1);
	    double phi2 = Math.toRadians(lat2);
	    double lambda2 = Math.toRadians(lon2);

	    double x1 = Math.cos(phi1) * Math.cos(lambda1);
	    double y1 = Math.cos(phi1) * Math.sin(lambda1);
	    double z1 = Math.sin(phi1);

	    double x2 = Math.cos(phi2) * Math.cos(lambda2);
	    double y2 = Math.cos(phi2) * Math.sin(lambda2);
	    double z2 = Math.sin(phi2);

	    // x, y and z are in the range [-1, 1]
	    double xM = (x1 + x2) / 2;
	    double yM = (y1 + y2) / 2;
	    double zM = (z1 + z2) / 2;

	    // the norm of the x, y and z. For example, (0.5, 0.5, 0.5) has a norm of 0.866. (1, 1, 1) would have a norm of 1.732.
	    double norm = Math.sqrt(xM * xM + yM * yM + zM * zM);

	    // normalize back onto the unit sphere
	    xM /= norm;
	    yM /= norm;
	    zM /= norm;

	    // convert back to degrees
	    double latM = Math.toDegrees(Math.atan2(zM, Math.sqrt(xM * xM + yM * yM)));
	    double lonM = Math.toDegrees(Math.atan2(yM, xM));

	    ret[0] = latM;
	    ret[1] = lonM;
	}
	
	@Override
	public void addGraph(GraphEvent evt) {
	}

	@Override
	public void removeGraph(GraphEvent evt) {
	}

	@Override
	public void modifyGraph(GraphEvent evt) {
	}

	@Override
	public void addPage(GraphEvent evt) {
		Page page = evt.getPage();
		// Page is grown to the view size before coordinates depend on its size.
		resetPageSize(page);
		reComputeAll(page);
	}

	@Override
	public void removePage(GraphEvent evt) {
		Page page = evt.getPage();
		// Dropping the info lets a later lookup recompute it and stops the map from holding
		// removed pages.
		pageInfoMap.remove(page);
	}

	@Override
	public void modifyPage(GraphEvent evt) {
		Page page = evt.getPage();
		reComputeAll(page);
	}

	@Override
	public void zoomChanged(GraphEvent evt) {
		Page page = evt.getPage();
		reComputeAll(page);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Page page = _doc.getCurrentPage();
		// Only the current page follows a resize; other pages keep their stored layout until their
		// next event.
		resetPageSize(page);
		reComputeAll(page);
	}
} // GPSComputer
