package app.suppress

/** The source of random numbers the platform hands out. */
typealias SuppressorResult = kotlin.random.Random
