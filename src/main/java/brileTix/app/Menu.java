/*
 * Main menu screen: it shows a tip, a four-entry list whose rows each open another activity by its
 * simple class name, and an options menu with an About entry. Each visible session is reported to
 * Flurry, opened in onStart and closed in onStop so the two calls stay paired.
 */
package brileTix.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class Menu extends ListActivity {

    /**
     * Key passed to FlurryAgent each time a session starts.
     */
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		// Set the tip title
		TextView txtTipTitle = (TextView) findViewById(R.id.textTipTitle);
		txtTipTitle.setText(getString(R.string.menu_tip_title));
	
		// Set the tip message
		TextView txtTip = (TextView) findViewById(R.id.textTip);
		txtTip.setText(getString(R.string.menu_tip_message));
		
		// Runs after setContentView, so getListView finds the list inside the menu layout.
		initMenu();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    
	private void initMenu() {
	    
	    final List<MenuListItem> items = new ArrayList<MenuListItem>(4);
		// Each item carries the simple name of the activity it opens, and that name is what
		// Utils.goToActivity receives when the row is clicked.
		items.add(new MenuListItem(1, getString(R.string.menu_item_1), getResources().getDrawable(R.drawable.ic_list_traffic), BrileTixPlus.class.getSimpleName()));
		items.add(new MenuListItem(2, getString(R.string.menu_item_2), getResources().getDrawable(R.drawable.ic_list_breakdown), Breakdown.class.getSimpleName()));
		items.add(new MenuListItem(3, getString(R.string.menu_item_3), getResources().getDrawable(R.drawable.ic_list_settings), Account.class.getSimpleName()));
		items.add(new MenuListItem(4, getString(R.string.menu_item_4), getResources().getDrawable(R.drawable.ic_help), Help.class.getSimpleName()));

		// use your custom layout
		ListAdapter adapter = new ListItemAdapter(items, this);
		
		final ListView lv = getListView();
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // position indexes the same items list the adapter was built from, so row 0 opens
			    // the first entry, the traffic screen.
			    MenuListItem item = items.get(position);
				Utils.goToActivity(getBaseContext(), item.getActivityName());
			}
		});
	}

	
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled;
    	// Only menu_about is handled here; any other id goes to the superclass, and its return
    	// value is passed on.
    	switch (item.getItemId()) {
    		case R.id.menu_about:
    			Utils.goToActivity(getBaseContext(), About.class.getSimpleName());
	            handled = true;
	            break;
    		default:
    	        handled = super.onOptionsItemSelected(item);
    	}
    	return handled;
    }

}
