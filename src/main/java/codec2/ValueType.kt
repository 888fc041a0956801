package codec2

/** The kinds of value ObjectCodec tags each value with, by ordinal. */
enum class ValueType { BOOLEAN, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, CHAR, STRING, NULL }
