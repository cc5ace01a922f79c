package Wind.GPS;

import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.View;

import Util.Logging.Loggeur;

import Wind.Log.Location.WithGPSPos;
import Wind.Ui.WLayeredPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComponent;

/**
 * Ne plus utiliser !
 * 
 * GPS Computer recalcule et synchronise les positions des outils et la taille des pages.
 */
@Deprecated
public class GPSComputer2 extends ComponentAdapter implements GraphListener {
	
	/**
	 * Per-page GPS bounds; an entry exists only once a WithGPSPos graph has been added to that
	 * page.
	 */
	private final Map<Page,GPSPageInfo> _pagesInfos = new HashMap<>();

	private final Document _doc;
	
	public GPSComputer2(Document doc) {
		_doc = doc;
	}
	
	/**
	 * Falls back to the document's standard page size when no layered pane exists; otherwise the
	 * larger of the two per axis.
	 */
	private Dimension getDefaultPageSize() {
		JComponent parentComponent = WLayeredPane.getInstance();
		if (parentComponent == null) return _doc.getStandardSizePage();
		Dimension min = _doc.getStandardSizePage();
		return new Dimension(Math.max(parentComponent.getWidth(), min.width),
				Math.max(parentComponent.getHeight(), min.height));
	}
	
	/**
	 * Bornes GPS des outils d'une page et dimension de la page.
	 */
	class GPSPageInfo {
		Page page;
		double minLat;
		double maxLat;
		double minLon;
		double maxLon;
		Dimension dimension;
		Dimension originalDimension;

		GPSPageInfo(Page page, WithGPSPos tg) {
			this(page);
			this.minLat = maxLat = tg.getLatitude();
			this.minLon = maxLon = tg.getLongitude();
		}
		
		GPSPageInfo(Page page) {
			this.page = page;
			// dimension and originalDimension are the same object, so writes through dimension in
			// update also change originalDimension.
			this.originalDimension = this.dimension = page.getSize();			
		}
		
		public boolean contains(WithGPSPos tg) {
			double lat = tg.getLatitude();
			// Bounds are inclusive; a point on the edge counts as contained and triggers no
			// update.
			if ( minLat > lat )return false;
			if ( maxLat < lat ) return false;
			double lon = tg.getLongitude();
			if ( minLon > lon ) return false;
			if ( maxLon < lon ) return false;
			return true;
		}
		
		public boolean update(WithGPSPos tg) {
			double lat = tg.getLatitude();
			double lon = tg.getLongitude();
			minLat = Math.min(minLat, lat);
			maxLat = Math.max(maxLat, lat);
			minLon = Math.min(minLon, lon);
			maxLon = Math.max(maxLon, lon);

			Dimension newDimension = calculateComponentSize(this);
			// The page only grows here; a smaller computed size never shrinks it.
			if(this.dimension.width < newDimension.width || this.dimension.height < newDimension.height) {
				this.dimension.width = Math.max(originalDimension.width, newDimension.width);
				this.dimension.height = Math.max(originalDimension.height, newDimension.height);
				page.setSize(dimension);
				Loggeur.log(Level.FINEST, "new page size " + dimension.toString());
			}
			return true;
		}
		
		private double distanceInKm(double lat1, double lon1, double lat2, double lon2) {
			int R = 6371; // radius of the earth in km
			double latDistance = Math.toRadians(lat2 - lat1);
			double lonDistance = Math.toRadians(lon2 - lon1);
			double a = Math.sin(latDistance / 2.0) * Math.sin(latDistance / 2.0) + Math.cos(Math.toRadians(lat1))
					* Math.cos(Math.toRadians(lat2)) * Math.sin(lonDistance / 2.0) * Math.sin(lonDistance / 2.0);
			double c = 2.0 * Math.asin(Math.sqrt(a));
			double distance = R * c;
			return distance;
		}
		
		private Dimension calculateComponentSize(GPSComputer2.GPSPageInfo infos) {
			// convert lat,lon in km
			double resolution = infos.page.getZoom(); // pixel per km
			Loggeur.log(Loggeur.FINEST, "Resolution pixel/km = zoom page = " + resolution);
			
			// Haversine distances along one meridian and one parallel, both taken at the minimum
			// corner.
			double latDistance = distanceInKm(infos.minLat, infos.minLon, infos.maxLat, infos.minLon);
			double lonDistance = distanceInKm(infos.minLat, infos.minLon, infos.minLat, infos.maxLon);

			int width = (int) (lonDistance * resolution);
			int height = (int) (latDistance * resolution);

			return new Dimension(width, height);			
		}
	}
	
	/**
	 * Convertit les coordonnees GPS en coordonnees Swing
	 * @param page la page pour laquelle la conversion est demandee
	 * @param lat la latitude
	 * @param lon la longitude
	 * @return les coordonnees Swing
	 */
	public Point gpsToSwing(Page page, double lat, double lon) {
		// Throws NullPointerException if the page has no info yet. A single point gives a range of
		// 0, and the ratio becomes NaN or infinite.
		GPSPageInfo infos = _pagesInfos.get(page);
		int height = infos.dimension.height;
		int width = infos.dimension.width;
		double latRange = infos.maxLat - infos.minLat;
		
		double yRatio = (lat - infos.minLat) / latRange;
		
		// Y is flipped so the minimum latitude sits at the bottom of the page.
		int y = height - (int) (yRatio * height);

		double lonRange = infos.maxLon - infos.minLon;
		double xRatio = (lon - infos.minLon) / lonRange;
		
		int x = (int) (xRatio * width);

		return new Point(x, y);
	}
	
	/** Mets à jour les coordonnées swing de tous les outils GPS de la Page */
	private void updateToolsCoords(Page page) {
		page.forEach(tg -> {
			if (tg instanceof WithGPSPos)
				updateToolCoord(page, tg);
		});
	}

	/** Mets à jour les coordonnées swing de l'outil GPS */
	private void updateToolCoord(Page page, ToolGraph tg) {
		tg.setCoord(gpsToSwing(page, ((WithGPSPos)tg).getLatitude(), ((WithGPSPos)tg).getLongitude()));
	}

	/**
	 * Recalcule les dimensions de toutes les pages à partir de 0
	 */
	private void reComputeAll() {
		Dimension dim = getDefaultPageSize();
		_doc.getGraphicManager().getPages().forEach(page -> reComputeAll(page, dim));
	}
	
	private void reComputeAll(Page page, Dimension min) {
		// Info is removed first so bounds are rebuilt from scratch and can shrink after a removal.
		_pagesInfos.remove(page);

		// minimum
		page.setSize(min);

		// recalcule
		page.forEach(tg -> addGraph(page, tg));
		updateToolsCoords(page);

		// redesign
		View view = _doc.getAppl().getView();
		if (view != null && _doc.getCurrentPage() == page)
			view.updateView();
	}
	
	/**
	 * Ajoute une info sur un outil. L'agrandissement de la page se fait ici si nécessaire.
	 * @param page la page contenant l'outil
	 * @param tg l'outil à ajouter
	 * @return true si le positionnement des outils de la page doit être refait-e
	 */
	private boolean addGraph(Page page, ToolGraph tg) {
		if (!(tg instanceof WithGPSPos)) return false;
		GPSPageInfo infos = _pagesInfos.get(page);
		if (infos == null) {
			_pagesInfos.put(page, new GPSPageInfo(page, (WithGPSPos) tg));
			return true;
		}
		// A point inside the current bounds needs no resize, so only that graph is placed.
		if (infos.contains((WithGPSPos) tg)) return false;
		return infos.update((WithGPSPos) tg);
	}
	
	@Override
	public void addGraph(GraphEvent evt) {
		ToolGraph tg = evt.getToolGraph();
		if (!(tg instanceof WithGPSPos)) return;
		Page page = evt.getPage();
		boolean needPageUpdate = addGraph(page, tg);
		
		if (needPageUpdate)
			updateToolsCoords(page);
		else
			updateToolCoord(page, tg);
		
		View view = tg.getView();
		if (view != null)
			view.updateView();
	}

	@Override
	public void removeGraph(GraphEvent evt) {
		ToolGraph tg = evt.getToolGraph();
		if (!(tg instanceof WithGPSPos)) return;
		Page page = evt.getPage();
		// Removing a point may shrink the bounds, so the whole page is rebuilt from the default
		// size.
		Dimension dim = getDefaultPageSize();
		reComputeAll(page, dim);
	}

	@Override
	public void modifyGraph(GraphEvent evt) {
	}

	@Override
	public void addPage(GraphEvent evt) {
	}

	@Override
	public void removePage(GraphEvent evt) {
		
	}

	@Override
	public void modifyPage(GraphEvent evt) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		reComputeAll();
	}
	
}
