package codec

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
object SeedKey {
    fun key(): Int = 0x98f71d16.toInt()
    fun value(): Int = 0x98f71d16.toInt()
}
