/*
 * Immutable edge between two points with a double weight; equality compares all three.
 */
package app.encoding2

data class WeightedEdge(val start: Point, val end: Point, val weight: Double)
