/*
 * Contract for a parser that turns a feed into a list of Message objects.
 */
package brileTix.app;

import java.util.List;

public interface FeedParser {
	List<Message> parse();
}
