package app.lookup

/** Base of the time-unit lookups. */
abstract class UnitBase
