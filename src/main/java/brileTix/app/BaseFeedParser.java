/*
 * Holds the connection settings shared by feed parsers and opens the HTTP request that a
 * subclass's parse step reads. The constructor stores the feed URL, position and route options in
 * final fields. getInputStream turns those fields into request headers, adding the route endpoints
 * when a route is needed and a fixed set of box values otherwise, then returns the response
 * stream. Checked URL and I/O errors are rethrown unchecked, so callers get a RuntimeException
 * rather than an empty result.
 */
package brileTix.app;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class BaseFeedParser implements FeedParser {

	// names of the XML elements
	static final String CHANNEL = "channel";
	/**
	 * PUB_DATE and REPORTEDON name the same element, so both constants match the same tag.
	 */
	static final String PUB_DATE = "reportedon";
	static final String DESCRIPTION = "messageenh";
	static final String LINK = "link";
	static final String TITLE = "title";
	static final String REPORTEDON = "reportedon";
	static final String UPDATEDON = "updatedon";
	static final String PRIORITY = "priority";
	static final String PRIMARYLATLON = "primarylatlon";
	static final String INCIDENTID = "id";
	static final String ITEM = "entry";
	public final String model;
	public final String UID;
	public final String feedType;
	/**
	 * Set here to the empty string, so the constructor never assigns it and every instance carries
	 * that value.
	 */
	public final String RoutePath = "";
	public final Double currentLat;
	public final Double currentLon;
	public final boolean showLines;
	public final boolean quickest;
	public final boolean driving;
	public final boolean needRoute;
	public final String fromLat;
	public final String fromLon;
	public final String toLat;
	public final String toLon;

	private final URL feedUrl;

	protected BaseFeedParser(String feedUrl, Double cLat, Double cLon, String model, String UID, String feedType,
			boolean showLines, boolean quickest, boolean driving, boolean needRoute, String fromLat, String fromLon,
			String toLat, String toLon) {
		try {
			// A malformed URL fails construction at once, through the catch below, instead of
			// failing at the first read.
			this.feedUrl = new URL(feedUrl);
			this.currentLat = cLat;
			this.currentLon = cLon;
			this.model = model;
			this.UID = UID;
			this.feedType = feedType;
			this.showLines = showLines;
			this.quickest = quickest;
			this.driving = driving;
			this.needRoute = needRoute;
			this.fromLat = fromLat;
			this.fromLon = fromLon;
			this.toLat = toLat;
			this.toLon = toLon;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() {
		try {
			URLConnection myURLCon = feedUrl.openConnection();
			myURLCon.setRequestProperty("Referer", "Android_RAC");
			myURLCon.setRequestProperty("m", model);
			myURLCon.setRequestProperty("uid", UID);
			myURLCon.setRequestProperty("t", feedType);
			myURLCon.setRequestProperty("v", "3.0.0");
			// Header z is 20 when lines should be shown and 0 otherwise.
			if (showLines) {
				myURLCon.setRequestProperty("z", "20");
			} else {
				myURLCon.setRequestProperty("z", "0");
			}
			// Route requests send the four endpoint strings unchanged, plus o (f for quickest, s
			// otherwise) and d (0 for driving, 1 otherwise).
			if (needRoute) {
				Log.i("Info", "GETTING A ROUTE");
				myURLCon.setRequestProperty("fromlat", fromLat);
				myURLCon.setRequestProperty("fromlon", fromLon);
				myURLCon.setRequestProperty("tolat", toLat);
				myURLCon.setRequestProperty("tolon", toLon);
				if (this.quickest) {
					myURLCon.setRequestProperty("o", "f");
				} else {
					myURLCon.setRequestProperty("o", "s");
				}
				if (this.driving) {
					myURLCon.setRequestProperty("d", "0");
				} else {
					myURLCon.setRequestProperty("d", "1");
				}
			} else {
				myURLCon.setRequestProperty("tllat", "60");
				myURLCon.setRequestProperty("tllon", "-10");
				myURLCon.setRequestProperty("brlat", "40");
				myURLCon.setRequestProperty("brlon", "10");
			}
			// Only the connect phase is bounded, at 10 seconds; reading the stream has no timeout
			// set here.
			myURLCon.setConnectTimeout(10000);
			return myURLCon.getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
