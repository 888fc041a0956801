package app.types

/** Marks the app's callback and function interfaces. */
interface TypeMarker
