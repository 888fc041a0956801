package app.range

/** A closed range of times in milliseconds. */
typealias TimeRange = LongRange
