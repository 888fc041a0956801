package app.util3

import kotlinx.serialization.json.Json

private val appJsonInstance = Json { ignoreUnknownKeys = true }

/** The app's JSON format: leaves out keys its classes do not know. */
fun appJson(): Json = appJsonInstance
