package come.yifeng.huaqiao_doctor.im.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.im.image.AnimatedDrawable;

/**
 * Tells AnimatedDrawable instances when they start or stop being shown. This covers ones nested at
 * any depth in LayerDrawables.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see android.widget.ImageView#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// This has been detached from Window, so clear the drawable
		setImageDrawable(null);
        
		// Clearing first makes the current drawable get setDisplayed(false) before the view leaves
		// the window.
		super.onDetachedFromWindow();
	}

	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setImageDrawable(Drawable newDrawable) {
		// Keep hold of previous Drawable
		final Drawable previousDrawable = getDrawable();
        
		// Call super to set new Drawable
		super.setImageDrawable(newDrawable);

		// Notify new Drawable that it is being displayed
		propagateFlag(newDrawable, true);
		
		// Notify old Drawable so it is no longer being displayed
		propagateFlag(previousDrawable, false);
	}
	
    /**
     * Null and any other drawable type match neither branch and are ignored.
     */
    private static void propagateFlag(Drawable drawable, boolean value) {
    	if (drawable instanceof AnimatedDrawable) {
    		((AnimatedDrawable) drawable).setDisplayed(value);
    	} else if (drawable instanceof LayerDrawable) {
    		// Only LayerDrawable supports nesting
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final int N = layerDrawable.getNumberOfLayers();

            Drawable childDrawable;
			// Each layer is checked, and a LayerDrawable layer is descended into recursively.
			for (int i = 0; i < N; i++) {
				childDrawable = layerDrawable.getDrawable(i);
				if (childDrawable instanceof AnimatedDrawable) {
					// Set flag on the child Drawable directly
					((AnimatedDrawable) childDrawable).setDisplayed(value);
				} 
				else if (childDrawable instanceof LayerDrawable) {
					// Traverse down nested LayerDrawables
					propagateFlag(childDrawable, value);
				}
			}
    	}
    }
}
