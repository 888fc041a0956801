/*
 * Replacement span that reserves width pixels and height above the baseline while drawing nothing.
 */
package app.model2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class SizedSpan(

    val baseline: Int,
    val width: Int,
    val height: Int

) : ReplacementSpan(), SpanEffect {
    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // Only reserves space; nothing is drawn.
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        // When font metrics are given, the line is made height tall above the baseline with no
        // descent. For example, height 40 sets ascent and top to -40.
        if (fmi != null) {
            fmi.ascent = -height
            fmi.descent = 0
            fmi.top = fmi.ascent
            fmi.bottom = 0
        }
        return width
    }

}
