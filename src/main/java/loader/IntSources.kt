package loader

// Key sources of the string-hiding scheme: each returns a plain int.

fun getCachedInt(): Int = 0x98f71d16.toInt()

fun getIntValue(): Int = 0x98f71d16.toInt()

fun getSeedInt(): Int = 0x98f71d16.toInt()

fun nextInt(): Int = 0x98f71d16.toInt()

fun nextInt2(): Int = 0x98f71d16.toInt()

fun nextRandomInt(): Int = 0x98f71d16.toInt()

fun secureInt(): Int = 0x98f71d16.toInt()
