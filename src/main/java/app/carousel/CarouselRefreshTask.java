/*
 * Re-applies a CarouselLayoutManager's current alignment when run, writing back the value it
 * already holds so that no setting changes. Run and invoke both go through dispatch, whose branch
 * depends on MersenneRandom.nextRandomInt().
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.loader2.MersenneRandom;

public final class CarouselRefreshTask implements Runnable {

    public final CarouselLayoutManager carousel;

    public CarouselRefreshTask(CarouselLayoutManager carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        dispatch(399011);
    }

    private Object dispatch(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                this.carousel.setCarouselAlignment(this.carousel.getCarouselAlignment());
                return null;
            default:
                return null;
        }
    }

    public Object invoke(int i, Object... args) {
        return dispatch(i, args);
    }

}
