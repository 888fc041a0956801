/*
 * Builds and drives a layered image drawable from a DraweeHierarchyBuilder. The constructor reads
 * the builder once and wraps each image with its scale, focus, color filter or hierarchy. It
 * places the wrapped images in six fixed slots of a SuccessTask layer set, adds trailing overlay
 * and progress slots, and roots that set in a TopLevelDrawable. After that, the holder interface
 * methods and setters forward to route, whose cases swap slot drawables, change scale or fade
 * duration, reattach a hierarchy, and show or hide slots between beginBatchMode and endBatchMode.
 * route picks its case from the remainder of the operation code modulo a value mixed from
 * MersenneRandom.nextRandomInt(), and unmatched remainders return null.
 */
package drawee.drawable;

import drawee.layer.AppConfig;
import drawee.layer.Address2;
import drawee.layer.Component;
import drawee.layer.ErrorTask;
import drawee.layer.SuccessTask;

import app.support.DateMath;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

import app.ui.drawable.MutableDrawableHolder;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.List;

public class DraweeHolder implements MutableDrawableHolder {
    /**
     * ColorDrawable with color 0, which is fully transparent. fadeDrawable starts out wrapping it,
     * and the case that clears the image puts this same instance back.
     */
    public final Drawable placeholder = new ColorDrawable( 0 );
    public final Resources resources;
    public drawee.drawable.DraweeHierarchy hierarchy;
    /**
     * Wraps the swappable main image. Slot 2 holds this object inside a scale-and-focus wrapper,
     * so changing its inner drawable changes what slot 2 shows without rebuilding the layers.
     */
    public final ErrorTask fadeDrawable;
    /**
     * All slot indices used in route (1 to 5 and the trailing ones) are positions in this layer
     * set's array.
     */
    public final SuccessTask layers;
    public final TopLevelDrawable topLevel;

    public DraweeHolder( DraweeHierarchyBuilder builder ) {
        // The trace section begun here is ended after refresh at the end of the constructor; both
        // calls are guarded by isTracing.
        if( app.trace.ActivityLaunchers.isTracing() ){
            // Decodes the trace section name at runtime
            short key = ( short ) ( LongMixer.getIntValue() ^ 0xffffae31 );
            short step = ( short ) ( LongMixer.getIntValue() ^ 0xffff87fe );
            int[] codePoints = new int["".length()];
            StringCharReader reader = new StringCharReader( "" );
            int length = 0;
            while( reader.hasNext() ) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCodePoint( codePoint );
                int value = transform.decode( codePoint );
                codePoints[length] = transform.encode( ( CipherTable.KEYS[length % CipherTable.KEYS.length] ^ key + key + length * step ) + value );
                length++;
            }
            app.trace.ActivityLaunchers.beginSection( new String( codePoints, 0, length ) ); }
        // The hierarchy is read before any wrapping, because wrapScaled passes this.hierarchy and
        // this.resources on to CallFilterUtils.wrapDrawable.
        this.resources = builder.getResources();
        this.hierarchy = builder.getCallback();
        this.fadeDrawable = new ErrorTask( this.placeholder );
        List list = builder.getOverlays();
        int overlayIndex = 1;
        int extraOverlays;
        // extraOverlays is the list size, or 1 when the list is null or empty. The trailing region
        // therefore always has at least one slot.
        if( list != null ) { extraOverlays = builder.getOverlays().size(); } else
        { extraOverlays = 1; }

        if( extraOverlays == 0 ) { extraOverlays = 1; }

        // Worked example: two overlays plus a progress image give 2 + 1 = 3 extra slots and a
        // 9-element array. The overlays go to 6 and 7 and the progress image to 8.
        int totalExtraLayers = extraOverlays + ( builder.getProgressImage() != null ? 1 : 0 );
        Drawable[] drawables = new Drawable[ 6 + totalExtraLayers ];
        // Slot mapping as coded: 0 uses the placeholder image with no scale, and 1 uses the
        // failure image with the progress scale. Slot 2 wraps fadeDrawable with the placeholder
        // scale, focus point and color filter. 3 uses retry with retry scale, 4 uses background
        // with background scale, and 5 uses the pressed image with the failure scale.
        drawables[0] = wrapScaled( builder.getPlaceholderImage(), ( AppConfig ) null );
        drawables[1] = wrapScaled( builder.getFailureImage(), builder.getProgressScale() );
        drawables[2] = wrapFocused( this.fadeDrawable, builder.getPlaceholderScale(), builder.getFocusPoint(), builder.getColorFilter() );
        drawables[3] = wrapScaled( builder.getRetryImage(), builder.getRetryScale() );
        drawables[4] = wrapScaled( builder.getBackgroundImage(), builder.getBackgroundScale() );
        drawables[5] = wrapScaled( builder.getPressedImage(), builder.getFailureScale() );
        // Always true, since extraOverlays is at least 1.
        if( totalExtraLayers > 0 )
        {
            if( builder.getOverlays() != null )
            {
                Iterator iterator = builder.getOverlays().iterator();
                // The index restarts at 0 only when a list exists. With a null list it stays 1, so
                // a progress image lands at 7 and slot 6 stays null; with an empty list the
                // progress image lands at 6.
                overlayIndex = 0;
                while( iterator.hasNext() )
                { drawables[overlayIndex + 6] = wrapScaled( ( Drawable ) iterator.next(), ( AppConfig ) null );
                    overlayIndex++; }

            }

            if( builder.getProgressImage() != null )
            { drawables[overlayIndex + 6] = wrapScaled( builder.getProgressImage(), ( AppConfig ) null ); }
        }

        this.layers = new SuccessTask( drawables, false, 2 );
        this.layers.setFadeDuration( builder.getFadeDuration() );
        // The root is built over the finished layer set, so every slot must be filled before this
        // call. mutate and refresh then act on the completed top-level drawable.
        Drawable rootDrawable = CallFilterUtils.createRoot( this.layers, this.hierarchy );
        this.topLevel = new TopLevelDrawable( rootDrawable );
        this.topLevel.mutate();
        this.refresh();
        if( app.trace.ActivityLaunchers.isTracing() ){ app.trace.ActivityLaunchers.endSection(); }
    }


    private Drawable wrapFocused(Drawable drawable, AppConfig scaleType, PointF focusPoint, ColorFilter colorFilter) { return (Drawable)this.route(436060, drawable, scaleType, focusPoint, colorFilter); }

    private Drawable wrapScaled(Drawable drawable, AppConfig scaleType) { return (Drawable)this.route(56441, drawable, scaleType); }

    private void showLayer(int index) { this.route(487362, index); }

    private void clearLayers() { this.route(456583); }

    private void hideLayer(int index) { this.route(277034, index); }

    private Component getComponent(int index) { return (Component)this.route(51315, index); }

    private Address2 getAddress(int index) { return (Address2)this.route(389896, index); }

    private boolean isLayerPresent(int index) { return ((Boolean)this.route(102617, index)).booleanValue(); }

    private void resetLayers() { this.route(436068); }

    private void refresh() { this.route(502759); }

    private void setLayerDrawable(int index, Drawable drawable) { this.route(405290, (Object[])(new Object[]{index, drawable})); }

    private void setProgressValue(float progress) { this.route(56451, (Object[])(new Object[]{progress})); }

    private Object route(int op, Object... args ) {
        Object returnObj = null;
        switch( op % ( 0x98f7091c ^ MersenneRandom.nextRandomInt() ) ) {
            case 1:
                // Returns null when slot 2 does not currently hold an Address2, so callers of the
                // scale and focus getters must allow null.
                returnObj = !this.isLayerPresent(2) ? null : this.getAddress(2).getScale();
                return returnObj;
            case 2:
                returnObj = !this.isLayerPresent(2) ? null : this.getAddress(2).getFocus();
                return returnObj;
            case 3:
                returnObj = this.hierarchy;
                return returnObj;
            case 4: {
                AppConfig  scaleTypeDrawable = ( AppConfig ) args[0];
                // The scale is passed to DateMath.release before being set on slot 2's wrapper.
                DateMath.release((AppConfig)scaleTypeDrawable);
                this.getAddress(2).setScale(scaleTypeDrawable);
                return null;
            }
            case 5: {
                int fadeDuration = ( ( Integer ) args[0] ).intValue();
                this.layers.setFadeDuration(fadeDuration);
                return null;
            }
            case 6: {
                Drawable fadeDrawable = ( Drawable ) args[0];
                AppConfig  scaleTypeDrawable = ( AppConfig ) args[1];
                // Replaces slot 1's drawable first, then sets the scale on whatever wrapper now
                // fronts that slot.
                this.setLayerDrawable(1, fadeDrawable);
                this.getAddress( 1 ).setScale( scaleTypeDrawable );
                return null;
            }
            case 7: {
                Drawable progressDrawable = ( Drawable ) args[0];
                this.setLayerDrawable(3, progressDrawable);
                return null;
            }
            case 8: {
                // Stores the new hierarchy before reattaching, so later wrapping in this holder
                // uses it. It is then attached to the top level and to every layer, from 0 to
                // getNumberOfLayers() - 1.
                DraweeHierarchy hierarchyx = this.hierarchy = ( DraweeHierarchy ) args[0];
                CallFilterUtils.attachHierarchy(this.topLevel, hierarchyx);

                int i;
                for( i = 0; i < this.layers.getNumberOfLayers(); ++i ) {
                    Component layer = this.getComponent(i);
                    CallFilterUtils.attachLayer( layer, hierarchyx, this.resources );
                }

                return null;
            }
            case 10: {
                Drawable drawable = ( Drawable ) args[0];
                AppConfig  scaleTypeDrawable = ( AppConfig ) args[1];
                PointF focusPoint = ( PointF ) args[2];
                // The color filter is applied to the raw drawable before scale and focus wrapping,
                // including when it is null.
                drawable.setColorFilter( ( ColorFilter ) args[3] );
                returnObj = CallFilterUtils.applyScaleAndFocus(drawable, scaleTypeDrawable, focusPoint);

                return returnObj;
            }
            case 11: {
                Drawable drawable = ( Drawable ) args[0];
                AppConfig  scaleTypeDrawable = ( AppConfig ) args[1];
                // Wraps with the current hierarchy and resources first, then applies the scale to
                // the wrapped result.
                Drawable drawableWrapped = CallFilterUtils.wrapDrawable(drawable, this.hierarchy, this.resources);
                returnObj = CallFilterUtils.applyScaleType(drawableWrapped, scaleTypeDrawable);
                return returnObj;
            }
            case 12: {
                int index = ( ( Integer ) args[0] ).intValue();
                // Negative indices are ignored, which lets callers pass a missing-slot marker
                // without checking.
                if ( index >= 0) { this.layers.hideLayer(index); }

                return null;
            }
            // Hides slots 1 to 5. Slot 0 and the trailing slots keep their visibility.
            case 13:
                this.hideLayer( 1 );
                this.hideLayer( 2 );
                this.hideLayer( 3 );
                this.hideLayer( 4 );
                this.hideLayer( 5 );
                return null;
            case 14: {
                int index = ( ( Integer ) args[0] ).intValue();
                if ( index >= 0 ) { this.layers.showLayer( index ); }

                return null;
            }
            case 15: {
                int index = ( ( Integer ) args[0] ).intValue();
                Component layer = this.layers.getLayer(index);
                returnObj = layer;
                layer.getDrawable();
                // Returns the layer's inner drawable when that is an Address2; otherwise it
                // returns the layer itself.
                if( layer.getDrawable() instanceof Address2) { returnObj = ( Address2 ) layer.getDrawable(); }

                return returnObj;
            }
            case 16: {
                Component layer = this.getComponent(( ( Integer ) args[0] ).intValue());
                // A layer that is not already an Address2 is converted by CallFilterUtils.toScaled
                // with AppConfig.DEFAULT, so this case returns a non-null Address2 for any valid
                // index.
                returnObj = layer instanceof Address2 ? ( Address2 ) layer : CallFilterUtils.toScaled(layer, AppConfig.DEFAULT);
                return returnObj;
            }
            case 17:
                returnObj = this.getComponent(( ( Integer ) args[0] ).intValue()) instanceof Address2;
                return returnObj;
            case 18:
                this.fadeDrawable.setDrawable(this.placeholder);
                return null;
            case 19: {
                // The null check covers a call before the constructor has assigned layers.
                SuccessTask fadeDrawable = this.layers;
                if ( fadeDrawable != null ) {
                    // Inside one batch: reset, hide slots, show slot 1, then finishTransition so
                    // the change completes without a fade.
                    fadeDrawable.beginBatchMode();
                    this.layers.reset();
                    this.clearLayers();
                    this.showLayer(1);
                    this.layers.finishTransition();
                    this.layers.endBatchMode();
                }

                return null;
            }
            case 20: {
                int index = ( ( Integer ) args[0] ).intValue();
                Drawable drawable = ( Drawable ) args[1];
                // A null drawable empties the slot directly. Any other drawable is wrapped with
                // the hierarchy and resources before it goes into the slot's component.
                if ( drawable == null ) { this.layers.setDrawableAt( index, ( Drawable ) null ); } else
                { this.getComponent( index ).setDrawable(CallFilterUtils.wrapDrawable(drawable, this.hierarchy, this.resources)); }

                return null;
            }
            case 21: {
                float progress = ( ( Float ) args[0] ).floatValue();
                Drawable drawable = this.layers.getDrawableAt( 3 );
                if ( drawable == null ) { return null; }

                // Progress of 0.999 or more counts as done: an animatable drawable is stopped and
                // slot 3 is hidden. Lower values start it and show slot 3.
                if ( progress >= 0.999F ) {
                    if ( drawable instanceof Animatable) { ( ( Animatable ) drawable ).stop(); }

                    this.hideLayer(3);
                } else {
                    if ( drawable instanceof Animatable) { ( ( Animatable ) drawable ).start(); }

                    this.showLayer(3);
                }

                // The level maps progress to 0–10000. For example, 0.5 gives level 5000, and
                // 0.9995 gives 9995 while slot 3 is hidden.
                drawable.setLevel(Math.round( progress * 10000.0F ) );
                return null;
            }
            case 630:
                Drawable topDrawable = ( Drawable ) args[0];
                this.topLevel.setTopDrawable( topDrawable );
                return null;
            case 1055:
                Throwable throwable = ( Throwable ) args[0];
                this.layers.beginBatchMode();
                this.clearLayers();
                // Shows slot 4 when it has a drawable, otherwise falls back to slot 1. The
                // throwable is only read from args.
                if ( this.layers.getDrawableAt( 4 ) != null ) {
                    this.showLayer( 4 );
                } else {
                    this.showLayer( 1 );
                }

                this.layers.endBatchMode();
                return null;
            case 1220:
                Throwable failure = ( Throwable ) args[0];
                this.layers.beginBatchMode();
                this.clearLayers();
                // Same fallback as the previous case but with slot 5: slot 5 if it is filled, else
                // slot 1.
                if ( this.layers.getDrawableAt( 5 ) != null ) {
                    this.showLayer( 5 );
                } else {
                    this.showLayer( 1 );
                }

                this.layers.endBatchMode();
                return null;
            case 1559: {
                float progress = ( ( Float ) args[0] ).floatValue();
                boolean immediate = ( ( Boolean ) args[1] ).booleanValue();
                // With no drawable in slot 3 there is nothing to update, so the batch is not
                // opened.
                if ( this.layers.getDrawableAt( 3 ) == null ) { return null; }

                this.layers.beginBatchMode();
                this.setProgressValue(progress);
                if (immediate) { this.layers.finishTransition(); }

                this.layers.endBatchMode();
                return null;
            }
            case 1722:
                returnObj = this.topLevel;
                return returnObj;
            case 1924: {
                Drawable drawable = ( Drawable ) args[0];
                float progress = ( ( Float ) args[1] ).floatValue();
                boolean immediate = ( ( Boolean ) args[2] ).booleanValue();
                // The new image is wrapped and mutated before it goes into fadeDrawable, then slot
                // 2 alone is shown and the progress is applied in the same batch.
                Drawable wrappedDrawable = CallFilterUtils.wrapDrawable(drawable, this.hierarchy, this.resources);
                wrappedDrawable.mutate();
                this.fadeDrawable.setDrawable(wrappedDrawable);
                this.layers.beginBatchMode();
                this.clearLayers();
                this.showLayer( 2 );
                this.setProgressValue( progress );
                // immediate skips the fade by finishing the transition before the batch ends.
                if ( immediate ) { this.layers.finishTransition(); }

                this.layers.endBatchMode();
                return null;
            }
            case 2124:
                returnObj = this.topLevel.getBounds();
                return returnObj;
            case 3962:
                // Resets the layers first, then runs refresh as the constructor does.
                this.resetLayers();
                this.refresh();
                return null;
        } return null; }
    @Override
    public void setDrawable(Drawable drawable) { this.route(144270, drawable); }
    @Override
    public void onError(Throwable throwable) { this.route(98525, throwable); }
    @Override
    public void onFailure(Throwable throwable) { route(93560, throwable); }
    @Override
    public void setProgress(float progress, boolean immediate) { route(437609, progress, immediate); }
    @Override
    public Drawable getDrawable() { return (Drawable)route(396732); }
    @Override
    public void setDrawableWithProgress(Drawable drawable, float progress, boolean immediate) { this.route(278944, (Object[])(new Object[]{drawable, progress, immediate})); }
    @Override
    public Rect getBounds() { return (Rect)route(238104); }
    public PointF getBoundsPoint() { return (PointF)route(456571); }
    public AppConfig getScaleType() { return (AppConfig)route(164162); }
    public DraweeHierarchy getHierarchy() { return (DraweeHierarchy)route(348843); }
    @Override
    public void reset() { route(91172); }
    public void setScaleType(AppConfig scaleType) { route(123124, scaleType); }
    public void setFadeDuration(int duration) { route(312935, duration); }
    public void setImage(Drawable drawable, AppConfig scaleType) { route(56436, drawable, scaleType); }
    public void setTopLevel(Drawable drawable) { route(71827, drawable); }
    public void setController(DraweeHierarchy hierarchy) { route(297548, hierarchy); }
    @Override
    public Object dispatch(int op, Object... args) { return this.route(op, args); }
}
