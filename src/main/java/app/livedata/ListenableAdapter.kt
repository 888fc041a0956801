package app.livedata

/** Pairs a LiveData with a future that follow the same operation. */
interface ListenableAdapter
