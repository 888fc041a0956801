/*
 * Base for replacement spans that draw a Drawable tied to a TextView. updateSpans finds every such
 * span across the whole Spannable and calls prepare on each before bindView.
 */
package app.model2

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.style.ReplacementSpan
import android.widget.TextView

abstract class DrawableSpan : ReplacementSpan(), SpanEffect {

    abstract fun bindView(view: TextView)
    abstract fun getDrawable(): Drawable
    abstract fun getIconWidth(): Int
    abstract fun prepare()
    abstract fun release()
    abstract fun start()
    abstract fun stop()

    companion object {

        // Spans are visited in getSpans order, and a Spannable with none gets no calls.
        fun updateSpans(spannable: Spannable, view: TextView) {
            val spans: Array<DrawableSpan> = spannable
                .getSpans(0, spannable.length, DrawableSpan::class.java)
            for (span: DrawableSpan in spans) {
                span.prepare()
                span.bindView(view)
            }
        }
    }

}
