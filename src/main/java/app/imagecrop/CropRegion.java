/*
 * Holds a crop's source and target rectangles together with a rotation and a scale. Each getter
 * passes a token to dispatch, which picks a field by the token's remainder against a divisor
 * computed at runtime from MersenneRandom.
 */
package app.imagecrop;

import android.graphics.RectF;

import app.loader2.MersenneRandom;

public class CropRegion {
    public RectF sourceRect;
    public float rotation;
    public float scale;
    public RectF targetRect;

    /**
     * Cases 1 to 4 each return one field, with floats boxed as Float. Any other remainder returns
     * null. No case reads args.
     */
    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 1:
                return this.sourceRect;
            case 2:
                return new Float(this.scale);
            case 3:
                return this.targetRect;
            case 4:
                return new Float(this.rotation);
            default:
                return null;
        }
    }

    /**
     * Stores both RectF references as given, without copying them.
     */
    public CropRegion(RectF sourceRect, RectF targetRect, float rotation, float scale) {
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.rotation = rotation;
        this.scale = scale;
    }

    
    public RectF getSourceRect() {
        return (RectF) this.dispatch(266761, new Object[0]);
    }

    
    public float getScale() {
        return ((Float) this.dispatch(487352, new Object[0])).floatValue();
    }

    
    public RectF getTargetRect() {
        return (RectF) this.dispatch(169293, new Object[0]);
    }

    
    public float getRotation() {
        return ((Float) this.dispatch(282154, new Object[0])).floatValue();
    }

    /**
     * Lets callers pass a token straight to dispatch, bypassing the typed getters.
     */
    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
