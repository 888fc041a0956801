package loader

// Key sources of the string-hiding scheme: each returns a plain int.

fun getCachedInt(): Int = 0

fun getIntValue(): Int = 0

fun getSeedInt(): Int = 0

fun nextInt(): Int = 0

fun nextInt2(): Int = 0

fun nextRandomInt(): Int = 0

fun secureInt(): Int = 0
