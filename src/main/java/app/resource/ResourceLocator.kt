/*
 * Resolves resource names to numeric identifiers through the context's Resources object and
 * package name, caches every lookup, and builds drawables and URIs from those identifiers.
 * getResourceId normalizes the name and accepts a plain integer directly. Otherwise it reads
 * identifierCache under the object's lock and falls back to lookupIdentifier, which obtains the
 * Resources and package name by invoking methods whose names are assembled at runtime. getDrawable
 * and getResourceUri both go through getResourceId and treat any id of zero or less as absent.
 */
package app.resource

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import compat.FailureTask
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextLocator
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtils
import app.loader2.ReflectiveLoader3
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import java.lang.reflect.InvocationTargetException
import java.util.HashMap

/**
 * Helper for resolving Android resource identifiers and URIs by name.
 */
object ResourceLocator {
    /**
     * Keyed by the normalized name. Misses are stored too, because getIdentifier yields 0 for an
     * unknown name. Reads and writes inside this object happen under synchronized(this).
     */
    @JvmField
    val identifierCache: MutableMap<String, Int> = HashMap()

    /**
     * Returns the singleton itself so Java callers can use an instance-style accessor.
     */
    @JvmStatic
    fun getInstance(): ResourceLocator {
        return this
    }

    /**
     * Returns null when the id is not positive. Otherwise it obtains a Resources object by
     * reflection on the context and hands it, the id and a null third argument to
     * FailureTask.getDrawable.
     */
    @JvmStatic
    fun getDrawable(context: Context, resourceName: String?): Drawable? {
        val resourceId = getResourceId(context, resourceName)
        return if (resourceId > 0) {
            val classKey = (SeedRandom.key() xor 0xab1).toShort()
            val classCodes = IntArray("".length)
            val classReader = StringCharReader("")
            var classIndex = 0
            while (classReader.hasNext()) {
                val code = classReader.next()
                val transform = CharTransform.forCode(code)
                classCodes[classIndex] = transform.encode((classKey.toInt() xor classIndex) + transform.decode(code))
                classIndex++
            }
            val ownerClass = Class.forName(String(classCodes, 0, classIndex))
            val resourcesMethod = ownerClass.getMethod(
                ContextLocator.decodePair(
                    "",
                    (LongMixer.key() xor 0x73d).toShort(),
                    (LongMixer.key() xor 0x52e1).toShort(),
                ),
            )
            // Unwrapping InvocationTargetException makes callers see the exception the invoked
            // method threw rather than the reflection wrapper.
            val resourcesObject = try {
                resourcesMethod.isAccessible = true
                resourcesMethod.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            FailureTask.getDrawable(resourcesObject as Resources, resourceId, null)
        } else null
    }

    @JvmStatic
    fun getResourceId(context: Context, resourceName: String?): Int {
        // Null or empty names map to 0, which both public callers treat as missing.
        if (resourceName == null || resourceName.isEmpty()) {
            return 0
        }
        val normalizedName = resourceName.lowercase().replace(
            CipherTable.unscramble("", (RandomSource.key() xor 0x4a94).toShort()),
            ReflectionUtils.decode(
                "",
                (SeedGenerator.key() xor 0x4ae).toShort(),
                (SeedGenerator.key() xor 0x7201).toShort(),
            ),
        )
        // Numeric names bypass the cache and lookup entirely: "42" returns 42. A name like "-5"
        // returns -5, which getDrawable and getResourceUri then treat as absent.
        return try {
            normalizedName.toInt()
        } catch (e: NumberFormatException) {
            // The lock spans the cache read, the lookup and its cache write, so concurrent callers
            // asking for the same name perform a single lookup.
            synchronized(this) {
                // A cached 0 is a non-null Int, so an earlier miss is returned without looking it
                // up again.
                identifierCache[normalizedName] ?: lookupIdentifier(context, normalizedName)
            }
        }
    }

    /**
     * Expects the caller to hold the object's lock, since it writes identifierCache without
     * locking.
     */
    private fun lookupIdentifier(context: Context, normalizedName: String): Int {
        val classBaseKey = (MersenneRandom.key() xor 0xfffff3f9.toInt()).toShort()
        val classStepKey = (MersenneRandom.key() xor 0xffffbcc3.toInt()).toShort()
        val classCodes = IntArray("".length)
        val classReader = StringCharReader("")
        var classIndex = 0
        while (classReader.hasNext()) {
            val code = classReader.next()
            val transform = CharTransform.forCode(code)
            // Each code is reduced by (index times step key) XOR base key, so the shift varies per
            // position.
            classCodes[classIndex] = transform.encode(
                transform.decode(code) - ((classIndex * classStepKey.toInt()) xor classBaseKey.toInt()),
            )
            classIndex++
        }
        val ownerClass = Class.forName(String(classCodes, 0, classIndex))

        val methodKey = (RandomSource3.key() xor 0x5e97).toShort()
        val methodCodes = IntArray("".length)
        val methodReader = StringCharReader("")
        var methodIndex = 0
        while (methodReader.hasNext()) {
            val code = methodReader.next()
            val transform = CharTransform.forCode(code)
            methodCodes[methodIndex] = transform.encode(transform.decode(code) - (methodKey.toInt() xor methodIndex))
            methodIndex++
        }
        val resourcesMethod = ownerClass.getMethod(String(methodCodes, 0, methodIndex))
        val resourcesObject = try {
            resourcesMethod.isAccessible = true
            resourcesMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast fails with ClassCastException if the reflected method returns anything other
        // than Resources.
        val resources = resourcesObject as Resources

        val typeKey = (RandomSource.key() xor 0x4bbe).toShort()
        val typeCodes = IntArray("".length)
        val typeReader = StringCharReader("")
        var typeIndex = 0
        while (typeReader.hasNext()) {
            val code = typeReader.next()
            val transform = CharTransform.forCode(code)
            // The shift here is key plus index. With key k, position 0 subtracts k and position 3
            // subtracts k + 3.
            typeCodes[typeIndex] = transform.encode(transform.decode(code) - (typeKey.toInt() + typeIndex))
            typeIndex++
        }
        val resourceType = String(typeCodes, 0, typeIndex)

        // The package-name method is looked up on a separately named class, not on the one used
        // for Resources.
        val packageOwnerClass = Class.forName(ContextLocator.decodeShift("", (LongMixer.key() xor 0x6483).toShort()))
        val packageKey = (LongMixer.key() xor 0x7475).toShort()
        val packageStepKey = (LongMixer.key() xor 0x4d21).toShort()
        val packageCodes = IntArray("".length)
        val packageReader = StringCharReader("")
        var packageIndex = 0
        while (packageReader.hasNext()) {
            val code = packageReader.next()
            val transform = CharTransform.forCode(code)
            val decoded = transform.decode(code)
            // Like the Event label loop, this wraps the table by index modulo its size. It also
            // multiplies the index by a second step key before adding twice the base key.
            packageCodes[packageIndex] = transform.encode(
                (CipherTable.table[packageIndex % CipherTable.table.size] xor
                    (packageKey.toInt() + packageKey.toInt() + packageIndex * packageStepKey.toInt())) + decoded,
            )
            packageIndex++
        }
        val packageNameMethod = packageOwnerClass.getMethod(String(packageCodes, 0, packageIndex))
        val packageName = try {
            packageNameMethod.isAccessible = true
            packageNameMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }

        // getIdentifier returns 0 when nothing matches, and that 0 is cached below like any other
        // result.
        val identifier = resources.getIdentifier(
            normalizedName,
            resourceType,
            packageName as String,
        )
        identifierCache[normalizedName] = identifier
        return identifier
    }

    /**
     * Returns Uri.EMPTY for non-positive ids. Otherwise the scheme is built at runtime and the
     * path is the decimal id, so id 2131230720 yields path "2131230720".
     */
    @JvmStatic
    fun getResourceUri(context: Context, resourceName: String?): Uri {
        val resourceId = getResourceId(context, resourceName)
        return if (resourceId > 0) {
            Uri.Builder()
                .scheme(
                    ReflectiveLoader3.decode(
                        "",
                        (LongStore.key() xor 0xffff8136.toInt()).toShort(),
                        (LongStore.key() xor 0xffffbca1.toInt()).toShort(),
                    ),
                )
                .path(resourceId.toString())
                .build()
        } else Uri.EMPTY
    }
}
