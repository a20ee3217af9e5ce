/*
 * Plays whole user journeys through Phone and checks the printed screen text with substring
 * matches. Each step's printout starts with "== step", then the top activity's simple name, then
 * one "name: text" line for each visible text view. A server on local port 8421 is started once
 * for the class and stopped after; one test stops it and starts it again. clearStatics runs before
 * each test because app statics persist between tests in the same process.
 */
package brileTix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each job from the launcher, as Phone plays it, read off the screens it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * Null when something already answered on the port, so stopServer then leaves that process
	 * alone.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Phone.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits for the child to exit before returning.
			server.waitFor();
		}
	}

	/** The app keeps its route and position in statics, which outlive one test here. */
	@Before
	public void clearStatics() {
		// Chained assignments reset both the start and the destination in one line.
		RouteSummary.fromLocation = RouteSummary.toLocation = "";
		RouteSummary.fromLocationText = RouteSummary.toLocationText = "";
		BrileTixPlus.resumeFromSummary = BrileTixPlus.needRoute = false;
		BrileTixPlus.quickest = true;
		// Both get the value -1.
		Searching.myLat = Searching.myLon = -1;
		Itinerary.messages = new ArrayList<Message>();
	}

	private static String play(String steps) throws Exception {
		// A new Phone per call gives an empty activity stack and screen buffer, and each play
		// starts from the launcher.
		return new Phone().play(steps);
	}

	/** The screen printed after the last step. */
	private static String last(String screens) {
		// play always prints "== start" first, so lastIndexOf finds at least one header.
		return screens.substring(screens.lastIndexOf("== "));
	}

	@Test
	public void homeMenuShowsTipAndRowsAndOpensTheirScreens() throws Exception {
		// Steps are separated by semicolons; back returns from Breakdown to the menu before its
		// About item is chosen.
		String screens = play("tap Breakdown; back; menu menu_about");
		assertTrue(screens.startsWith("== start\nMenu\n  textTipTitle: Tip\n  textTip: Check the traffic"));
		assertTrue(screens.contains("txtLabel: Traffic\n  txtLabel: Breakdown\n  txtLabel: Settings\n  txtLabel: Help\n"));
		assertTrue(screens.contains("== tap Breakdown\nBreakdown\n"));
		assertTrue(last(screens).startsWith("== menu menu_about\nAbout\n  TextView: Version 3.0.0"));
	}

	@Test
	public void helpShowsItsTexts() throws Exception {
		String screen = last(play("tap Help"));
		assertTrue(screen.startsWith("== tap Help\nHelp\n  TextView: Traffic\n  TextView: Shows incidents"));
		assertTrue(screen.contains("TextView: Keep your membership number"));
	}

	@Test
	public void memberCallsFromTheLocationScreen() throws Exception {
		// fix sets the same last known location on every provider; the location screen shows it
		// with six decimals, for example 53.800000.
		String screens = play("fix 53.8 -1.55; tap Breakdown; tap buttonMember; tap btnCall; tap Call");
		assertTrue(screens.contains("BreakdownLocation\n  txtLocation: 53.800000 , -1.550000\n"));
		assertTrue(screens.contains("message: Do you want to call 0808 157 0100 now?"));
		// A DIAL intent leaves the package, so Phone prints it as an intent line instead of
		// opening a screen.
		assertTrue(last(screens).contains("intent: android.intent.action.DIAL tel:0808 157 0100\n"));
	}

	@Test
	public void nonMemberAndAgentReachTheirOwnNumbers() throws Exception {
		String screens = play("fix 53.8 -1.55; tap Breakdown; tap buttonNonMember; tap btnCall; tap Call; back; tap buttonTalkToAgent");
		assertTrue(screens.contains("intent: android.intent.action.DIAL tel:0808 157 0200\n"));
		String agent = last(screens);
		assertTrue(agent.startsWith("== tap buttonTalkToAgent\nBreakdown\n"));
		assertTrue(agent.contains("message: Do you want to call 0808 157 0300 now?"));
	}

	@Test
	public void locationMenuHomeEndsBreakdownButItsBreakdownItemDoesNot() throws Exception {
		String screens = play("fix 53.8 -1.55; tap Breakdown; tap buttonMember; menu menu_breakdown; tap buttonMember; menu menu_home");
		assertTrue(screens.contains("== menu menu_breakdown\nBreakdown\n"));
		assertTrue(last(screens).startsWith("== menu menu_home\nMenu\n"));
		// The location screen stops following the position once it is left.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// An empty listener list shows that location updates were removed when the screen was
		// left.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void membershipKeepsNumberAndDate() throws Exception {
		// Today's date is taken before playing, because the unset date display shows today as
		// month-day-year without padding, for example "3-5-2027 ".
		Calendar today = Calendar.getInstance();
		// The date step gives the month one-based; Phone converts it for the picker.
		String screens = play("tap Settings; type editMember 12345678; tap pickDate; date 2027 3 15; back; tap Settings");
		assertTrue(screens.contains("== tap Settings\nAccount\n  editMember: \n  dateDisplay: " + (today.get(Calendar.MONTH) + 1)
				+ "-" + today.get(Calendar.DAY_OF_MONTH) + "-" + today.get(Calendar.YEAR) + " \n"));
		// After back and reopening Settings, the typed number and picked date come back.
		assertTrue(last(screens).contains("editMember: 12345678\n  dateDisplay: 3-15-2027 \n"));
	}

	@Test
	public void mapOptionsStoreTheChosenMapType() throws Exception {
		// Preference rows and dialog choices are tapped by their visible text.
		String screens = play("tap Traffic; menu menu_options; tap Map type; tap Satellite");
		assertTrue(screens.contains("== menu menu_options\nMapPrefs\n  title: Map type\n"));
		// Checked straight in the default shared preferences under map_type.
		assertEquals("satellite", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("map_type", null));
	}

	@Test
	public void trafficMapListsTheIncidentsInsideTheBox() throws Exception {
		String screen = last(play("tap Traffic"));
		assertTrue(screen.contains("BrileTixPlus\n  TextView: A3212 Westminster Bridge / Lane closed for resurfacing\n"));
		assertTrue(screen.contains("TextView: M6 Spaghetti Junction / Roadworks overnight\n"));
		assertFalse(screen.contains("Shetland"));
		// The itinerary button is GONE with no route, and hidden views are not printed.
		assertFalse(screen.contains("showItinerary"));
	}

	@Test
	public void routeFeedGivesNumberedStepsWithTheDistanceBetweenThePoints() {
		// Called directly on the test thread with no position; quickest false and driving false
		// give the "shortest route on foot" wording.
		List<Message> steps = new GetRSS(RuntimeEnvironment.getApplication().getString(R.string.map_api), null, null,
				"m", "uid", "traffic", true, false, false, true, "51.5", "-0.12", "53.9623", "-1.0819").parse();
		assertEquals(3, steps.size());
		assertEquals("R1", steps.get(0).getIncidentID());
		assertEquals("Depart heading north", steps.get(0).getTitle());
		assertEquals("Start of the shortest route on foot", steps.get(0).getDescription());
		assertEquals("R2", steps.get(1).getIncidentID());
		// The distance between the two points comes from the server's answer.
		assertEquals("Continue for 281.3 km", steps.get(1).getTitle());
		assertEquals("R3", steps.get(2).getIncidentID());
	}

	@Test
	public void trafficMapWithoutServerShowsTheErrorAndNoRows() throws Exception {
		// With nothing on the port, the feed load fails; startServer in finally keeps later tests
		// supplied.
		stopServer();
		try {
			String screen = last(play("tap Traffic"));
			assertTrue(screen.startsWith("== tap Traffic\nBrileTixPlus\n  TextView: brileTix\n"));
			// The toast line is printed last, after the views.
			assertTrue(screen.endsWith("toast: Traffic information is not available\n"));
		} finally {
			startServer();
		}
	}

	@Test
	public void searchFillsTheDestinationAndKeepsHistory() throws Exception {
		// The second search sends Enter from the keyboard instead of tapping btnSearch.
		String screens = play("tap Traffic; menu menu_map; tap btnFindDest; type searchBox york; tap btnSearch; tap York Minster;"
				+ " tap btnFindDest; type searchBox leeds; enter searchBox; tap York Road Leeds; tap btnFindDest");
		assertTrue(screens.contains("Button: York Minster\n  Button: York Road Leeds\n  Button: New York Street Manchester\n"));
		assertTrue(screens.contains("== tap York Minster\nRouteSummary\n  lblStart: \n  lblDestination: York Minster\n"));
		String history = last(screens);
		// History lists the latest pick first, then York Minster, then the Clear history button.
		assertTrue(history.contains("Button: York Road Leeds\n  Button: York Minster\n  TextView: \n  Button: Clear history\n"));
		// The second play still sees the history; after clearing it, no York entry is left.
		screens = play("tap Traffic; menu menu_map; tap btnFindDest; tap Clear history");
		assertFalse(last(screens).contains("York"));
	}

	@Test
	public void currentLocationNeedsAFix() throws Exception {
		String screens = play("tap Traffic; menu menu_map; tap btnFindStart; tap btnUseCurrentLocation");
		assertTrue(last(screens).startsWith("== tap btnUseCurrentLocation\nSearching\n"));
		// Without a fix, the Searching screen stays open with a toast.
		assertTrue(last(screens).endsWith("toast: No GPS position available\n"));
		screens = play("fix 51.5 -0.12; tap Traffic; menu menu_map; tap btnFindStart; tap btnUseCurrentLocation");
		assertTrue(last(screens).contains("RouteSummary\n  lblStart: Your current location\n"));
		// The fix is stored as "lat,lon".
		assertEquals("51.5,-0.12", RouteSummary.fromLocation);
	}

	@Test
	public void routeFromTheMapListsItsStepsAndCancelClearsIt() throws Exception {
		String screens = play("fix 51.5 -0.12; tap Traffic; menu menu_map; tap btnFindStart; tap btnUseCurrentLocation;"
				+ " tap btnFindDest; type searchBox york; tap btnSearch; tap York Minster; tap btnCalcRoute; tap showItinerary");
		// Calculating returns to the map with the itinerary button visible above the step rows.
		assertTrue(screens.contains("== tap btnCalcRoute\nBrileTixPlus\n  showItinerary: Show itinerary\n"
				+ "  TextView: Depart heading north / Start of the quickest route by car\n"));
		assertTrue(last(screens).contains("Itinerary\n  Button: Depart heading north"));
		assertTrue(last(screens).contains("Button: Arrive /   / Destination at 53.9623,-1.0819\n"));
		screens = play("tap Traffic; menu menu_map; tap btnCancel; menu menu_map; tap btnFindDest; type searchBox york; tap btnSearch;"
				+ " tap York Minster; tap btnCalcRoute");
		// Cancel brings the incident rows back, so the route flags are cleared.
		assertTrue(screens.contains("== tap btnCancel\nBrileTixPlus\n  TextView: A3212"));
		assertTrue(screens.contains("== menu menu_map\nRouteSummary\n  lblStart: \n  lblDestination: \n"));
		// With the start cleared, Calculate stays off and the form stays open.
		assertTrue(last(screens).startsWith("== tap btnCalcRoute\nRouteSummary\n  lblStart: \n  lblDestination: York Minster\n"));
	}
}
