package app.util3

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.MaskSource
import app.loader2.RandomSource
import app.loader2.SaltSource
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import app.loader2.TextUnscrambler
import java.lang.reflect.InvocationTargetException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Two-way string encryption with a cipher keyed by a caller-supplied seed.
 * The seed bytes serve as both the key and the IV.
 */
object StringCipher {

    /** Encrypts [plain] with a key derived from [seed] and encodes the result as a string. */
    fun encrypt(plain: String, seed: String): String {
        val cipher = createCipher(seed, Cipher.ENCRYPT_MODE)
        val bytes = plain.toByteArray(Charsets.UTF_8)
        val encrypted = cipher.doFinal(bytes)
        // The encoder class and method names are stored obfuscated and decoded at runtime
        val classLow = (MaskSource.seed() xor 0x7cd0).toShort().toInt()
        val classHigh = (MaskSource.seed() xor 0x32ed).toShort().toInt()
        val classChars = IntArray("".length)
        val classReader = StringCharReader("")
        var classLength = 0
        while (classReader.hasNext()) {
            val code = classReader.next()
            val transform = CharTransform.forCode(code)
            classChars[classLength] = transform.toCode(transform.toValue(code) - (classLow + classLength) + classHigh)
            classLength++
        }
        val encoderClass = Class.forName(String(classChars, 0, classLength))
        val encodeMethod = encoderClass.getDeclaredMethod(
            CipherTable.unmask("", (MaskSource.seed() xor 0x66fb).toShort()),
            ByteArray::class.java,
            Int::class.javaPrimitiveType
        )
        val encoded = try {
            encodeMethod.isAccessible = true
            encodeMethod.invoke(null, encrypted, 0)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return encoded as String
    }

    /** Decodes [b64] and decrypts it with a key derived from [seed]; the inverse of [encrypt]. */
    fun decrypt(b64: String, seed: String): String {
        val cipher = createCipher(seed, Cipher.DECRYPT_MODE)
        // The decoder class, its parameter type and method name are stored obfuscated and decoded at runtime
        val classSeed = (SeedRandom.seed() xor 0x3985).toShort().toInt()
        val classChars = IntArray("".length)
        val classReader = StringCharReader("")
        var classLength = 0
        while (classReader.hasNext()) {
            val code = classReader.next()
            val transform = CharTransform.forCode(code)
            classChars[classLength] = transform.toCode(classSeed + classSeed + classLength + transform.toValue(code))
            classLength++
        }
        val decoderClass = Class.forName(String(classChars, 0, classLength))
        val paramLow = (RandomSource.seed() xor 0x5149).toShort().toInt()
        val paramHigh = (RandomSource.seed() xor 0x488a).toShort().toInt()
        val paramChars = IntArray("".length)
        val paramReader = StringCharReader("")
        var paramLength = 0
        while (paramReader.hasNext()) {
            val code = paramReader.next()
            val transform = CharTransform.forCode(code)
            paramChars[paramLength] = transform.toCode(transform.toValue(code) - (paramLow + paramLength) - paramHigh)
            paramLength++
        }
        val parameterTypes = arrayOf<Class<*>?>(
            Class.forName(String(paramChars, 0, paramLength)),
            Int::class.javaPrimitiveType
        )
        val decodeMethod = decoderClass.getDeclaredMethod(
            CipherTable.decode("", (RandomSource.seed() xor 0x7b50).toShort()),
            *parameterTypes
        )
        val decoded = try {
            decodeMethod.isAccessible = true
            decodeMethod.invoke(null, b64, 0)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val bytes = cipher.doFinal(decoded as ByteArray)
        return String(bytes, Charsets.UTF_8)
    }

    private fun createCipher(seed: String, mode: Int): Cipher {
        val keyBytes = seed.toByteArray(Charsets.UTF_8)
        val algorithm = TextUnscrambler.decode(
            "",
            (SeedGenerator.seed() xor 0x4673).toShort(),
            (SeedGenerator.seed() xor 0x70a7).toShort()
        )
        val keySpec = SecretKeySpec(keyBytes, algorithm)
        val ivSpec = IvParameterSpec(keyBytes)
        // The cipher transformation is stored obfuscated and decoded at runtime
        val transformationSeed = (SaltSource.seed() xor 0xfffffef7.toInt()).toShort().toInt()
        val transformationChars = IntArray("".length)
        val transformationReader = StringCharReader("")
        var transformationLength = 0
        while (transformationReader.hasNext()) {
            val code = transformationReader.next()
            val transform = CharTransform.forCode(code)
            transformationChars[transformationLength] =
                transform.toCode(transformationSeed + transformationLength + transform.toValue(code))
            transformationLength++
        }
        val cipher = Cipher.getInstance(String(transformationChars, 0, transformationLength))
        cipher.init(mode, keySpec, ivSpec)
        return cipher
    }

}
