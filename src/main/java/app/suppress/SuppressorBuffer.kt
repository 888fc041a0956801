package app.suppress

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/** Random numbers drawn from the calling thread's ThreadLocalRandom. */
class SuppressorBuffer : Random() {
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
