package app.options

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextResolver
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.ReflectiveHelper
import app.loader2.RuntimeHelper
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import kotlinx.serialization.json.JsonNamingStrategy as NetworkUtils

// Rebuilds a string by re-mapping each code point through its transform, using a position-dependent shift.
private inline fun unmask(encoded: String, shift: (Int, Int) -> Int): String {
    val codes = IntArray(encoded.length)
    val reader = StringCharReader(encoded)
    var index = 0
    while (reader.hasNext()) {
        val ch = reader.next()
        val transform = CharTransform.forCode(ch)
        codes[index] = transform.transform(shift(transform.code(ch), index))
        index++
    }
    return String(codes, 0, index)
}

class ConnectionOptions(
    val isEnabled: Boolean = false,
    val isVerbose: Boolean = false,
    val isSecure: Boolean = false,
    val isCompressed: Boolean = false,
    val isCached: Boolean = false,
    val isTrusted: Boolean = true,
    val host: String = ReflectionUtil2.decodeString("", (RandomSource3.secureInt() xor 0x6d3b).toShort(), (RandomSource3.secureInt() xor 0x7a40).toShort()),
    val isRetry: Boolean = false,
    val isPersistent: Boolean = false,
    val path: String = run {
        val key = (SeedTable.seedHash() xor 0x36).toShort().toInt()
        unmask("") { code, index -> code - (key xor index) }
    },
    val isStrict: Boolean = false,
    val isFiltered: Boolean = true,
    network: NetworkUtils? = null,
    val isDebug: Boolean = false,
    val isLocal: Boolean = false,
    val isVisible: Boolean = false,
    var mode: ConnectionMode = ConnectionMode.DEFAULT
)
{
    // The constructor argument is not kept; this always reads as null.
    val network: NetworkUtils?
        get() = null

    override fun toString(): String {
        val builder = StringBuilder()
            .append(CipherTable.decipher("", (LongMixer.getIntValue() xor 0xb1b9).toShort())).append(isEnabled)
            .append(ContextResolver.decode("", (RandomSource.nextInt() xor 0xa20f).toShort())).append(isVerbose)
            .append(ReflectionUtils.decode("", (SeedTable.seedHash() xor 0x75e8).toShort(), (SeedTable.seedHash() xor 0xbef).toShort())).append(isSecure)
            .append(ContextResolver.decipher("", (RandomSource3.secureInt() xor 0x66a1).toShort())).append(isCompressed)
            .append(ReflectiveHelper.decode("", (LongMixer.getIntValue() xor 0x940c).toShort())).append(isCached)

        val trustedKey = (RandomSource3.secureInt() xor 0x6775).toShort().toInt()
        val trustedOffset = (RandomSource3.secureInt() xor 0x1b62).toShort().toInt()
        builder.append(unmask("") { code, index -> trustedKey + index + code - trustedOffset }).append(isTrusted)

        val hostKey = (SeedRandom.nextInt2() xor 0x6f09).toShort().toInt()
        builder.append(unmask("") { code, index -> hostKey + hostKey + index + code }).append(host)
            .append(RuntimeHelper.decode("", (LongStore.getCachedInt() xor 0xa5cc).toShort(), (LongStore.getCachedInt() xor 0x8cc4).toShort()))
            .append(isRetry)
            .append(CipherTable.unscramble("", (SeedRandom.nextInt2() xor 0x4ec5).toShort())).append(isPersistent)

        val pathKey = (LongMixer.getIntValue() xor 0x95d5).toShort().toInt()
        val pathFactor = (LongMixer.getIntValue() xor 0x913f).toShort().toInt()
        builder.append(unmask("") { code, index -> ((index * pathFactor) xor pathKey) + code }).append(path)

        val strictKey = (MersenneRandom.nextRandomInt() xor 0x4729).toShort().toInt()
        builder.append(unmask("") { code, index ->
            code - (CipherTable.table[index % CipherTable.table.size].toInt() xor (strictKey + index))
        }).append(isStrict)

        val filteredBase = (LongMixer.getIntValue() xor 0xdfa1).toShort().toInt()
        val filteredFactor = (LongMixer.getIntValue() xor 0x908c).toShort().toInt()
        builder.append(unmask("") { code, index ->
            code - (CipherTable.table[index % CipherTable.table.size].toInt() xor (index * filteredFactor + filteredBase))
        }).append(isFiltered)
            .append(ReflectiveHelper.decipher("", (MersenneRandom.nextRandomInt() xor 0x3059).toShort(), (MersenneRandom.nextRandomInt() xor 0x66eb).toShort()))
            .append(network)
            .append(CipherTable.decode("", (SeedGenerator.nextInt() xor 0x1e12).toShort())).append(isDebug)

        val localKey = (MersenneRandom.nextRandomInt() xor 0x4340).toShort().toInt()
        val localOffset = (MersenneRandom.nextRandomInt() xor 0x4ca2).toShort().toInt()
        builder.append(unmask("") { code, index -> localKey + index + code + localOffset }).append(isLocal)
            .append(CompatUtil.decode("", (LongStore.getCachedInt() xor 0x8eae).toShort())).append(isVisible)

        val modeKey = (LongStore.getCachedInt() xor 0xbf78).toShort().toInt()
        val modeFactor = (LongStore.getCachedInt() xor 0xa8c9).toShort().toInt()
        return builder.append(unmask("") { code, index -> code - ((index * modeFactor) xor modeKey) }).append(mode).append(')').toString()
    }
}
