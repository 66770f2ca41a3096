/*
 * Completes a card flip in two halves: this listener sits on the animation that turns the shown
 * side edge-on, then swaps sides and turns the other side from edge-on back to flat. isFirstImage
 * says which view is showing, which sets both the swap and the sign of the starting angle.
 */
package nl.drasator.yourtarot;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

// When the first half-turn ends, swaps the shown side for the other and turns that one in.
public class DisplayNextView implements Animation.AnimationListener {

    private final boolean isFirstImage;
    private final View image1, image2;

    public DisplayNextView(boolean isFirstImage, View image1, View image2) {
        this.isFirstImage = isFirstImage;
        this.image1 = image1;
        this.image2 = image2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View shown = isFirstImage ? image1 : image2;
        View next = isFirstImage ? image2 : image1;
        // The swap happens at the 90-degree point, where neither side is visible, so the change of
        // view cannot be seen.
        shown.setVisibility(View.GONE);
        next.setVisibility(View.VISIBLE);
        // Starting from image1 the incoming side goes from -90 to 0, otherwise from 90 to 0, so
        // both halves keep turning the same way.
        Flip3dAnimation rotation = new Flip3dAnimation(isFirstImage ? -90 : 90, 0,
                shown.getWidth() / 2.0f, shown.getHeight() / 2.0f);
        rotation.setDuration(500);
        // Keeps the final flat transform after the animation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        next.startAnimation(rotation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
