/*
 * Adapts a list of MenuListItem entries for a list view, inflating one row per item that shows its
 * icon and its label in a font loaded from the app assets. The item count is taken once in the
 * constructor, so later changes to the list's size do not reach getCount.
 */
package brileTix.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ListItemAdapter extends BaseAdapter {

	private List<MenuListItem> RACMenus;
	private Context context;
	private int numItems = 0;
	private Typeface font;

	public ListItemAdapter(List<MenuListItem> RACMenus, Context context) {
		this.RACMenus = RACMenus;
		this.context = context;
		this.numItems = RACMenus.size();
	    // The typeface is created once here and shared by every row rather than being loaded on
	    // each getView call.
	    this.font = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica.ttf");
	}

	public int getCount() {
		return numItems;
	}

	public MenuListItem getItem(int index) {
		return RACMenus.get(index);
	}

	public long getItemId(int index) {
		// Every row reports the same id, 0.
		return 0;
	}

	public View getView(int index, View convertView, ViewGroup parent) {

		MenuListItem item = RACMenus.get(index);
		
		LayoutInflater inflater = LayoutInflater.from(context);
        // Each call inflates a fresh row from list_item; passing parent with false applies its
        // layout params without attaching the row, which the list does itself.
        RelativeLayout itemLayout = (RelativeLayout)inflater.inflate(R.layout.list_item, parent, false);
				
		ImageView imgIcon = (ImageView)itemLayout.findViewById(R.id.imgIcon);
		imgIcon.setImageDrawable(item.getPicture());
		
		TextView txtLabel = (TextView) itemLayout.findViewById(R.id.txtLabel);
        txtLabel.setText(item.getLabel());
        Utils.setFont(font, txtLabel);
        
		return itemLayout;
	}
}
