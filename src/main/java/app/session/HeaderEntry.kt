package app.session

/** The app's name for the coroutine context a dispatcher is asked about. */
typealias HeaderEntry = kotlin.coroutines.CoroutineContext
