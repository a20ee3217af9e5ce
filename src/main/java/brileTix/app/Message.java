package brileTix.app;

/**
 * One entry of the feed: an incident, or a step of a route.
 */
public class Message {

	/**
	 * All fields stay null until GetRSS sets them from the item's tags.
	 */
	private String title;
	private String description;
	private String incidentID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIncidentID() {
		return incidentID;
	}

	public void setIncidentID(String incidentID) {
		this.incidentID = incidentID;
	}
}
