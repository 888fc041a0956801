package app.options

/** Where the JSON format writes the class discriminator; DEFAULT writes it for polymorphic values only. */
enum class ConnectionMode {
    DEFAULT
}
