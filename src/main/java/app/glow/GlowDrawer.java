/*
 * Draws soft glow effects on an Android Canvas: either a radial-gradient arc or wedge, or a
 * vertical linear-gradient rectangle, each under a caller-supplied Matrix. setColors turns one
 * base color into three shared fields, colorStart, colorMid and colorEnd. Each draw copies those
 * fields into the static color arrays before it builds its gradient. The constructor calls
 * setColors, so the fields are set before any draw. The static color and stop arrays are shared by
 * every instance and rewritten on each draw, so they hold only the latest call's values.
 */
package app.glow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import app.graphics.ColorAlpha;
import app.loader2.MersenneRandom;

public class GlowDrawer {
    /**
     * Fixed at 0, 0.5 and 1 by the static block and paired with linearColors, so colorMid sits
     * halfway down the rectangle.
     */
    public static final float[] linearStops;
    /**
     * Entries 0 and 3 stay 0 and 1, while entries 1 and 2 are rewritten by every arc draw to match
     * its glow width.
     */
    public static final float[] radialStops;
    public static final int[] linearColors = new int[3];
    public static final int[] radialColors = new int[4];
    public final Paint arcPaint;
    public int colorEnd;
    public int colorMid;
    public int colorStart;
    public final Paint fillPaint;
    /**
     * Reused across calls and rewound before each wedge is built, so it never keeps an earlier
     * call's outline.
     */
    public final Path path;
    public final Paint pathPaint;
    public final Paint rectPaint;

    /**
     * Every public method funnels into here. The case that runs is the selector modulo a value
     * derived from MersenneRandom, and only the case that returns fillPaint gives back a non-null
     * result.
     */
    private Object handle(int i, Object... objArr) {
        Object obj = null;
        Path path;
        int[] iArr;
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                RadialGradient radialGradient;
                Canvas canvas = (Canvas) objArr[0];
                Matrix matrix = (Matrix) objArr[1];
                RectF rectF = (RectF) objArr[2];
                int intValue = ((Integer) objArr[3]).intValue();
                float floatValue = ((Float) objArr[4]).floatValue();
                float floatValue2 = ((Float) objArr[5]).floatValue();
                // A negative sweep selects the simpler branch: no wedge path is built, the rect is
                // not grown, and colors run from transparent through start and mid out to end.
                int i2 = floatValue2 < 0.0f ? 1 : 0;
                path = this.path;
                float width;
                float f;
                if (i2 != 0) {
                    iArr = radialColors;
                    iArr[0] = 0;
                    iArr[1] = this.colorStart;
                    iArr[2] = this.colorMid;
                    iArr[3] = this.colorEnd;
                } else {
                    // A non-negative sweep builds a closed wedge from the rect's center along the
                    // arc. It then grows the rect outward and reverses the colors, so colorEnd
                    // sits nearest the wedge.
                    path.rewind();
                    path.moveTo(rectF.centerX(), rectF.centerY());
                    path.arcTo(rectF, floatValue, floatValue2);
                    path.close();
                    // inset with a negative value enlarges the rect. For example, intValue 10
                    // turns a 100-wide rect into a 120-wide one, and this mutates the caller's
                    // RectF.
                    float inset = -intValue;
                    rectF.inset(inset, inset);
                    iArr = radialColors;
                    iArr[0] = 0;
                    iArr[1] = this.colorEnd;
                    iArr[2] = this.colorMid;
                    iArr[3] = this.colorStart;
                }
                width = rectF.width() / 2.0f;
                // A zero or negative radius returns before save(), so the canvas and paints are
                // left untouched.
                if (width <= 0.0f) {
                    break;
                }
                // Places the glow in the outer intValue band of the radius. With width 60 and
                // intValue 10, f = 1 - 10/60 ≈ 0.833 and stop 2 ≈ 0.833 + 0.167/2 ≈ 0.917.
                f = 1.0f - (((float) intValue) / width);
                radialStops[1] = f;
                radialStops[2] = f + ((1.0f - f) / 2.0f);
                radialGradient = new RadialGradient(rectF.centerX(), rectF.centerY(), width, radialColors, radialStops, Shader.TileMode.CLAMP);
                this.arcPaint.setShader(radialGradient);
                canvas.save();
                canvas.concat(matrix);
                // Squashes the circular gradient vertically by height/width, so a non-square rect
                // gets an elliptical glow.
                canvas.scale(1.0f, rectF.height() / rectF.width());
                if (i2 == 0) {
                    // Clipping out the wedge keeps the arc from painting over it. pathPaint's
                    // color was set to 0 in the constructor.
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                    canvas.drawPath(path, this.pathPaint);
                }
                canvas.drawArc(rectF, floatValue, floatValue2, true, this.arcPaint);
                canvas.restore();
                break;
            case 2:
                Canvas canvas2 = (Canvas) objArr[0];
                Matrix matrix2 = (Matrix) objArr[1];
                RectF rectF2 = (RectF) objArr[2];
                int intValue2 = ((Integer) objArr[3]).intValue();
                // Grows the rect upward by intValue while keeping its bottom. For top 0, bottom 50
                // and intValue 10, bottom first becomes 60, then the offset gives top -10 and
                // bottom 50.
                rectF2.bottom = ((float) intValue2) + rectF2.bottom;
                rectF2.offset(0.0f, (float) (-intValue2));
                int[] iArr2 = linearColors;
                iArr2[0] = this.colorStart;
                iArr2[1] = this.colorMid;
                iArr2[2] = this.colorEnd;
                // The gradient runs vertically from top to bottom at the rect's left x, so
                // colorStart is at the top edge and colorEnd at the bottom.
                this.rectPaint.setShader(new LinearGradient(rectF2.left, rectF2.top, rectF2.left, rectF2.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));
                canvas2.save();
                canvas2.concat(matrix2);
                canvas2.drawRect(rectF2, this.rectPaint);
                canvas2.restore();
                break;
            case 3:
                obj = this.fillPaint;
                break;
            case 4:
                int intValue3 = ((Integer) objArr[0]).intValue();
                // All three colors derive from the same base color through ColorAlpha.withAlpha
                // with 68, 20 and 0, and fillPaint takes the colorEnd value.
                this.colorEnd = ColorAlpha.withAlpha(intValue3, 68);
                this.colorMid = ColorAlpha.withAlpha(intValue3, 20);
                this.colorStart = ColorAlpha.withAlpha(intValue3, 0);
                this.fillPaint.setColor(this.colorEnd);
                break;
        }
        return obj;
    }

    public GlowDrawer() {
        // -16777216 is 0xFF000000, opaque black as an ARGB int.
        this(-16777216);
    }

    public GlowDrawer(int i) {
        this.path = new Path();
        this.pathPaint = new Paint();
        this.fillPaint = new Paint();
        setColors(i);
        this.pathPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. rectPaint is built as a copy, so it inherits arcPaint's
        // dithering and fill style.
        this.arcPaint = new Paint(4);
        this.arcPaint.setStyle(Paint.Style.FILL);
        this.rectPaint = new Paint(this.arcPaint);
    }

    public void drawArc(Canvas canvas, Matrix matrix, RectF rectF, int i, float f, float f2) {
        handle(420661, canvas, matrix, rectF, Integer.valueOf(i), Float.valueOf(f), Float.valueOf(f2));
    }

    public void drawRect(Canvas canvas, Matrix matrix, RectF rectF, int i) {
        handle(123122, canvas, matrix, rectF, Integer.valueOf(i));
    }

    public Paint getFillPaint() {
        return (Paint) handle(138513, new Object[0]);
    }

    public void setColors(int i) {
        handle(348844, Integer.valueOf(i));
    }

    /**
     * Exposes handle to outside callers with any selector, so the case reached depends entirely on
     * the selector supplied.
     */
    public Object dispatch(int i, Object... objArr) {
        return handle(i, objArr);
    }

    static {
        float[] fArr = new float[3];
        fArr[0] = 0.0f;
        fArr[1] = 0.5f;
        fArr[2] = 1.0f;
        linearStops = fArr;
        fArr = new float[4];
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        fArr[2] = 0.5f;
        fArr[3] = 1.0f;
        radialStops = fArr;
    }
}
