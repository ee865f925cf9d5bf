package come.yifeng.huaqiao_doctor.im.image;

import android.graphics.drawable.AnimationDrawable;

/**
 * A frame animation that runs only while an image view shows it (RecyclingImageView tells it).
 */
public class AnimatedDrawable extends AnimationDrawable {

    public void setDisplayed(boolean displayed) {
        if (displayed) {
            start();
        } else {
            stop();
        }
    }
}
