package app.model2

/** Marks the text spans the app sets on its text. */
interface SpanEffect
