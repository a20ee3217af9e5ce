/*
 * Turns the XML stream from the base class's getInputStream into one Message per item element,
 * using an XML pull parser. The constructor only forwards its arguments to the base class.
 */
package brileTix.app;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the traffic feed, or a route, into one Message per entry.
 */
public class GetRSS extends BaseFeedParser {

	public GetRSS(String feedUrl, Double cLat, Double cLon, String model, String UID, String feedType,
			boolean showLines, boolean quickest, boolean driving, boolean needRoute, String fromLat, String fromLon,
			String toLat, String toLon) {
		super(feedUrl, cLat, cLon, model, UID, feedType, showLines, quickest, driving, needRoute, fromLat, fromLon,
				toLat, toLon);
	}

	public List<Message> parse() {
		List<Message> messages = new ArrayList<Message>();
		InputStream in = getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			Message current = null;
			// current is non-null only between an item's start and end tags, so child tags outside
			// an item are ignored.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase(ITEM)) {
						current = new Message();
					} else if (current != null && name.equalsIgnoreCase(INCIDENTID)) {
						// nextText reads the element's text and moves the parser to its end tag.
						current.setIncidentID(parser.nextText());
					} else if (current != null && name.equalsIgnoreCase(TITLE)) {
						current.setTitle(parser.nextText());
					} else if (current != null && name.equalsIgnoreCase(DESCRIPTION)) {
						current.setDescription(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(ITEM)) {
					// Each closing item adds the Message built since its opening tag.
					messages.add(current);
					current = null;
				}
			}
		} catch (Exception e) {
			// Wrapped unchecked, so the dispatcher reports parse or network failures as the
			// callback's error.
			throw new RuntimeException(e);
		} finally {
			try {
				// Closed in finally even after a failure; an error while closing is dropped.
				in.close();
			} catch (IOException e) {
			}
		}
		return messages;
	}
}
