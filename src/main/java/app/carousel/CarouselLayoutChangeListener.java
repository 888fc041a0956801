/*
 * Watches a view's layout and, when its bounds change, posts a CarouselRefreshTask for the held
 * CarouselLayoutManager to that view's message queue, so the refresh runs later instead of inside
 * the layout callback. The callback and invoke both go through one private dispatch method that
 * picks a branch by an integer code.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.loader2.MersenneRandom;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {

    public final CarouselLayoutManager carousel;

    public CarouselLayoutChangeListener(CarouselLayoutManager carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        dispatch(249774, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }

    private Object dispatch(int i, Object... args) {
        // The branch depends on the code's remainder against a divisor mixed with
        // MersenneRandom.nextRandomInt(), so which case runs follows that generator's output; any
        // other remainder takes the default and does nothing.
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3534: {
                View view = (View) args[0];
                int left = ((Integer) args[1]).intValue();
                int top = ((Integer) args[2]).intValue();
                int right = ((Integer) args[3]).intValue();
                int bottom = ((Integer) args[4]).intValue();
                int oldLeft = ((Integer) args[5]).intValue();
                int oldTop = ((Integer) args[6]).intValue();
                int oldRight = ((Integer) args[7]).intValue();
                int oldBottom = ((Integer) args[8]).intValue();
                // A refresh is posted only if at least one edge moved; an unchanged re-layout
                // posts nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) view.post(new CarouselRefreshTask(this.carousel));
                return null;
            }
            default:
                return null;
        }
    }

    public Object invoke(int i, Object... args) {
        return dispatch(i, args);
    }

}
