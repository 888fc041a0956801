package app.touch2

/** Which way the overlay is being dragged, if at all. */
enum class DragState {
    IDLE, HORIZONTAL, VERTICAL
}
