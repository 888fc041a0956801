/*
 * Begins a named trace section on construction and ends it on close.
 */
package app.frame

import tracing.TraceNative

class TraceSection(name: String) : AutoCloseable {

  init {
    TraceNative.begin(0L, name)
  }

  override fun close() {
    TraceNative.end(0L)
  }
}
