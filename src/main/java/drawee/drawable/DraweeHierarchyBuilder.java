/*
 * Collects the settings for a layered image drawable and turns them into a DraweeHolder. The
 * settings are placeholder, retry, failure, progress, background, pressed and overlay images,
 * their scale modes, focus point, color filter, fade duration and a hierarchy callback.
 * getOverlays reads its field directly, while every other getter, setCallback, build and the
 * private steps forward to route with an operation code. route and routeStatic pick a case from
 * the remainder of that code modulo a value mixed from MersenneRandom.nextRandomInt(), and an
 * unmatched remainder returns null. The constructor stores the Resources before calling init, and
 * build calls validate before making the holder.
 */
package drawee.drawable;

import drawee.layer.AppConfig;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.List;

import app.support.DateMath;

import app.loader2.MersenneRandom;

public class DraweeHierarchyBuilder {

    /**
     * Set by the constructor before init runs. DraweeHolder obtains it through getResources.
     */
    public Resources resources;



    /**
     * Yields a new builder only when routeStatic reaches its constructing case; otherwise the cast
     * of null simply returns null.
     */
    public static DraweeHierarchyBuilder create(Resources context) {
        return (DraweeHierarchyBuilder) routeStatic(502763, context);
    }

    public static Object routeStatic(int op, Object... args) {
        // The divisor is a constant XORed with MersenneRandom.nextRandomInt(), so the case reached
        // depends on that call as well as on op.
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 23:
                Resources resources = (Resources) args[0];
                return new DraweeHierarchyBuilder(resources);

            default:
                return null;
        }
    }


    /**
     * Scale given to the placeholder, retry, failure and progress settings by the case that
     * restores defaults.
     */
    public static final AppConfig PLACEHOLDER_SCALE = AppConfig.CENTER;
    /**
     * Scale given to the background setting by the same default-restoring case.
     */
    public static final AppConfig DEFAULT_SCALE = AppConfig.FIT_XY;

    public DraweeHierarchyBuilder(Resources res) { this.resources = res; this.init(); }

    private void init() { this.route(179572); }

    private void validate() { this.route(338604); }

    public DraweeHolder build() { return (DraweeHolder)this.route(25651); }

    public ColorFilter getColorFilter() { return (ColorFilter)this.route(133382); }

    public PointF getFocusPoint() { return (PointF)this.route(117993); }

    public AppConfig getPlaceholderScale() { return (AppConfig)this.route(456574); }

    public Drawable getPlaceholderImage() { return (Drawable)this.route(415535); }

    public int getFadeDuration() { return ((Integer)this.route(66696)).intValue(); }

    public Drawable getPressedImage() { return (Drawable)this.route(507877); }

    public AppConfig getFailureScale() { return (AppConfig)this.route(82088); }

    /**
     * Bypasses route and returns the stored list, or null when none was set.
     */
    public List getOverlays() { return this.overlays; }

    public Drawable getFailureImage() { return (Drawable)this.route(159040); }

    public AppConfig getProgressScale() { return (AppConfig)this.route(400151); }

    public Drawable getProgressImage() { return (Drawable)this.route(333462); }

    public Drawable getRetryImage() { return (Drawable)this.route(507883); }

    public AppConfig getRetryScale() { return (AppConfig)this.route(200084); }

    public Resources getResources() { return (Resources)this.route(102615); }

    public Drawable getBackgroundImage() { return (Drawable)this.route(107746); }

    public AppConfig getBackgroundScale() { return (AppConfig)this.route(123137); }

    public DraweeHierarchy getCallback() { return (DraweeHierarchy)this.route(215478); }

    /**
     * The explicit Object[] makes the callback arrive in route as args[0] rather than wrapping the
     * array again.
     */
    public DraweeHierarchyBuilder setCallback(DraweeHierarchy callback) { return (DraweeHierarchyBuilder)this.route(451459, (Object[])(new Object[]{callback})); }

    public Object dispatch(int op, Object... args) { return this.route(op, args); }

    private Object route(int op, Object... args) {
        Object returnObj = null;
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // validate runs first, then DraweeHolder's constructor reads this builder's getters.
            // The holder's layer slots are filled from the settings as they stand at this moment.
            case 1:
                this.validate();
                returnObj = new DraweeHolder(this);
                return returnObj;
            case 2:
                returnObj = this.colorFilter;
                return returnObj;
            case 3:
                returnObj = this.focusPoint;
                return returnObj;
            case 4:
                returnObj = this.backgroundScale;
                return returnObj;
            case 5:
                returnObj = this.overlayImage;
                return returnObj;
            case 6:
                // The int field is boxed to Integer here. getFadeDuration unboxes an Integer
                // result with intValue.
                returnObj = this.imageCount;
                return returnObj;
            case 7:
                returnObj = this.failureImage;
                return returnObj;
            case 8:
                returnObj = this.failureScale;
                return returnObj;
            case 10:
                returnObj = this.placeholderImage;
                return returnObj;
            case 11:
                returnObj = this.placeholderScale;
                return returnObj;
            case 12:
                returnObj = this.pressedImage;
                return returnObj;
            case 13:
                returnObj = this.progressImage;
                return returnObj;
            case 14:
                returnObj = this.progressScale;
                return returnObj;
            case 15:
                returnObj = this.resources;
                return returnObj;
            case 16:
                returnObj = this.retryImage;
                return returnObj;
            case 17:
                returnObj = this.retryScale;
                return returnObj;
            case 18:
                returnObj = this.callback;
                return returnObj;
            case 19:
                // Stores the callback and returns the builder itself, so setCallback can be
                // chained.
                DraweeHierarchy callback = (DraweeHierarchy) args[0];
                this.callback = callback;
                returnObj = this;
                return returnObj;
            // Restores defaults: every image, the matrix, focus point, color filter, overlay list
            // and callback become null, and fadeDuration becomes 0. imageCount becomes 300,
            // backgroundScale takes DEFAULT_SCALE and the other four scales take
            // PLACEHOLDER_SCALE.
            case 22:
                this.imageCount = 300;
                this.fadeDuration = 0.0F;
                this.placeholderImage = null;
                this.placeholderScale = PLACEHOLDER_SCALE;
                this.retryImage = null;
                this.retryScale = PLACEHOLDER_SCALE;
                this.failureImage = null;
                this.failureScale = PLACEHOLDER_SCALE;
                this.progressImage = null;
                this.progressScale = PLACEHOLDER_SCALE;
                this.backgroundScale = DEFAULT_SCALE;
                this.imageMatrix = null;
                this.focusPoint = null;
                this.colorFilter = null;
                this.overlayImage = null;
                this.overlays = null;
                this.pressedImage = null;
                this.callback = null;
                return null;
            case 24:
                // With no overlay list nothing is released. Otherwise each element is cast to
                // Drawable before DateMath.release, so the list must hold only drawables.
                if (this.overlays != null) {
                    Iterator iterator = this.overlays.iterator();

                    while (iterator.hasNext()) {
                        Drawable dr = (Drawable) iterator.next();
                        DateMath.release(dr);
                    }
                }

                return null;
            default:
                return null; }
    }

    /**
     * All settings are public and mutable fields that the routed cases read and write directly.
     */
    public Drawable placeholderImage;
    public AppConfig placeholderScale;
    public Drawable retryImage;
    public AppConfig retryScale;
    public Drawable failureImage;
    public AppConfig failureScale;
    public Drawable progressImage;
    public AppConfig progressScale;
    public AppConfig backgroundScale;
    public Drawable overlayImage;
    public PointF focusPoint;
    public Matrix imageMatrix;
    public ColorFilter colorFilter;
    public List overlays;
    public Drawable pressedImage;
    public float fadeDuration;
    public int imageCount;
    public DraweeHierarchy callback;
}
