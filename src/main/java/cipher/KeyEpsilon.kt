package cipher

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
object KeyEpsilon {
    fun key(): Int = 0x98f71d16.toInt()
}
