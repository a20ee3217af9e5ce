package brileTix.app;

import android.graphics.drawable.Drawable;

/**
 * Immutable holder for one menu row: index, label, icon and target activity name.
 */
public class MenuListItem {
    
    private int mIndex;
    private String mLabel;
    private Drawable mPicture;
	private String mActivityName;
  
    public MenuListItem(int index, String label, Drawable pic, String activityName) {
    	mIndex = index;
        mLabel = label;
        mPicture = pic;
        mActivityName = activityName;
    }
        
    public int getIndex() {
        return mIndex;
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getPicture() {
        return mPicture;
    }

    public String getActivityName() {
        return mActivityName;
    }
    
}
