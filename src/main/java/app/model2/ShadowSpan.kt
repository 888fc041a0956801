/*
 * Character style that gives the text paint a shadow layer with the given radius, offset and
 * color.
 */
package app.model2

import android.text.TextPaint
import android.text.style.CharacterStyle

class ShadowSpan(val dx: Float, val dy: Float, val radius: Float,
                 val color: Int
) : CharacterStyle(), SpanEffect {

    override fun updateDrawState(paint: TextPaint) {
        paint.setShadowLayer(radius, dx, dy, color)
    }
}
