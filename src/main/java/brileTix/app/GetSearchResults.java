package brileTix.app;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the search service for the places that match searchValue. The answer is a list of
 * "lat,lon:Name" entries joined by "<br />", which Searching shows.
 */
public class GetSearchResults {

	static final String SEARCH_API = "http://localhost:8421/search?q=";

	public String searchValue = "";

	public void doSearch() throws IOException {
		// searchValue is URL-encoded as UTF-8, so spaces and "&" cannot break the query.
		InputStream in = new URL(SEARCH_API + URLEncoder.encode(searchValue, "UTF-8")).openStream();
		try {
			Searching.searchResults = new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
