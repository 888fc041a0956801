package app.util2

/** Severity of a log line, lowest first. */
enum class LogLevel {
    Verbose, Debug, Info, Warning, Error
}
