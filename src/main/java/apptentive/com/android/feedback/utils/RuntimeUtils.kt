/*
 * Builds an ApplicationInfo summary (package name, version name and code, target and minimum SDK,
 * and a debuggable flag) by calling members on a Context, a PackageManager and a platform
 * ApplicationInfo through reflection. Both public functions forward to call with a fixed key, and
 * call picks a branch from that key's remainder. The first branch gets a PackageManager from the
 * context and fetches a PackageInfo for a name string the context returns. It then reads two
 * fields from the PackageInfo's platform ApplicationInfo and calls getMinSdkVersion, which
 * re-enters call on the second branch. Each member name is rebuilt from encoded text just before
 * its lookup.
 */
package apptentive.com.android.feedback.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.KeyBasis
import app.loader2.KeyFactor
import app.loader2.KeyHolder
import app.loader2.KeyOrigin
import app.loader2.KeyPart
import app.loader2.KeyProvider
import app.loader2.KeySource
import app.loader2.KeySupplier
import app.loader2.NameDecoder
import app.loader2.StringCharReader
import app.loader2.StringDecoder
import app.loader2.StringUnmasker
import app.loader2.TextDecoder
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Holds no state, so each call rebuilds every name and repeats every reflective lookup; nothing is
 * cached between calls.
 */
internal object RuntimeUtils {

    /**
     * Relies on its key landing on branch 1; otherwise call returns null and the cast to
     * ApplicationInfo throws.
     */
    fun getApplicationInfo(context: Context): ApplicationInfo {
        return call(430921, context) as ApplicationInfo
    }

    /**
     * Takes a nullable platform ApplicationInfo and yields 0 for null, provided the key lands on
     * branch 2.
     */
    fun getMinSdkVersion(appInfo: android.content.pm.ApplicationInfo?): Int {
        return call(353972, appInfo) as Int
    }

    // The body is chosen by the access key modulo a runtime value; class, method and
    // field names are decoded at runtime and used through reflection.
    fun call(accessKey: Int, vararg args: Any?): Any? {

        // The divisor depends on KeySource at runtime, so the wrappers' fixed keys reach their
        // branches only when it has the value they expect; any other remainder falls through to
        // the null return at the end.
        when (accessKey % (0x98f7091c.toInt() xor KeySource.value())) {
            1 -> {
                val context = args[0] as Context

                // Both shifts are truncated to Short, so only the low 16 bits of each XOR take
                // part in decoding.
                val contextKey = (KeySupplier.value() xor 0xffffc2d3.toInt()).toShort()
                val contextStep = (KeySupplier.value() xor 0xffffb421.toInt()).toShort()
                val contextChars = IntArray("".length)
                val contextReader = StringCharReader("")
                var contextLength = 0
                // Each char goes through CharTransform, is shifted down by contextKey + index +
                // contextStep, and is mapped back; with contextKey 3 and contextStep 4, the char
                // at index 2 drops by 9.
                while (contextReader.hasNext()) {
                    val code = contextReader.next()
                    val transform = CharTransform.of(code)
                    contextChars[contextLength] =
                        transform.encode(transform.decode(code) - (contextKey + contextLength) - contextStep)
                    contextLength++
                }
                // Class.forName throws ClassNotFoundException if the decoded text names no class,
                // and nothing in this branch catches it.
                val contextClass = Class.forName(String(contextChars, 0, contextLength))

                val managerKey = (KeyProvider.value() xor 0x21d1).toShort()
                val managerChars = IntArray("".length)
                val managerReader = StringCharReader("")
                var managerLength = 0
                while (managerReader.hasNext()) {
                    val code = managerReader.next()
                    val transform = CharTransform.of(code)
                    // The shift is three times managerKey plus the index; key 5 at index 2
                    // subtracts 17.
                    managerChars[managerLength] =
                        transform.encode(transform.decode(code) - (managerKey + managerKey + managerKey + managerLength))
                    managerLength++
                }
                val managerGetter: Method = contextClass.getMethod(String(managerChars, 0, managerLength))
                // Reflection wraps exceptions from the invoked method; rethrowing the cause lets
                // callers see the original exception, and a missing cause surfaces as a
                // NullPointerException from !!.
                val managerResult: Any? = try {
                    managerGetter.isAccessible = true
                    managerGetter.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // A null result passes this nullable cast and only fails later, when it becomes
                // the receiver of the PackageInfo lookup.
                val packageManager = managerResult as PackageManager?

                val nameOwner = Class.forName(
                    StringDecoder.decode(
                        "",
                        (KeyProvider.value() xor 0xa10).toShort(),
                        (KeyProvider.value() xor 0x6eeb).toShort()
                    )
                )
                // The method takes no arguments and is invoked on the same context.
                val nameGetter: Method =
                    nameOwner.getMethod(TextDecoder.decode("", (KeySupplier.value() xor 0xffffe1cb.toInt()).toShort()))
                val nameResult: Any? = try {
                    nameGetter.isAccessible = true
                    nameGetter.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // Becomes the first argument of the PackageInfo lookup below.
                val requestedPackageName = nameResult as String?

                var targetSdkVersion = 0

                val infoKey = (KeySource.value() xor 0x1028).toShort()
                val infoStep = (KeySource.value() xor 0x2015).toShort()
                val infoClassChars = IntArray("".length)
                val infoClassReader = StringCharReader("")
                var infoClassLength = 0
                while (infoClassReader.hasNext()) {
                    val code = infoClassReader.next()
                    val transform = CharTransform.of(code)
                    // For index i this subtracts table[i mod size] XOR (i * infoStep + infoKey),
                    // because * and + bind tighter than infix xor.
                    infoClassChars[infoClassLength] = transform.encode(
                        transform.decode(code) -
                            (CipherTable.table[infoClassLength % CipherTable.table.size] xor infoClassLength * infoStep + infoKey)
                    )
                    infoClassLength++
                }
                val managerClass = Class.forName(String(infoClassChars, 0, infoClassLength))
                // The signature is a decoded class followed by a primitive int, matching the two
                // entries of infoArguments in order.
                val infoParameters = arrayOf<Class<*>>(
                    Class.forName(
                        NameDecoder.decode(
                            "",
                            (KeyHolder.value() xor 0xffffb550.toInt()).toShort(),
                            (KeyHolder.value() xor 0xffffa296.toInt()).toShort()
                        )
                    ),
                    Int::class.java
                )
                // The second argument is the int 0.
                val infoArguments = arrayOf<Any?>(requestedPackageName, 0)
                val infoMethodKey = (KeyBasis.value() xor 0x65ca).toShort()
                val infoMethodChars = IntArray("".length)
                val infoMethodReader = StringCharReader("")
                var infoMethodLength = 0
                while (infoMethodReader.hasNext()) {
                    val code = infoMethodReader.next()
                    val transform = CharTransform.of(code)
                    infoMethodChars[infoMethodLength] =
                        transform.encode(transform.decode(code) - (infoMethodKey + infoMethodKey + infoMethodLength))
                    infoMethodLength++
                }
                val infoGetter: Method =
                    managerClass.getMethod(String(infoMethodChars, 0, infoMethodLength), *infoParameters)
                val infoResult: Any? = try {
                    infoGetter.isAccessible = true
                    // Runs on the PackageManager obtained above; the result is cast to non-null
                    // PackageInfo, so a null return throws here.
                    infoGetter.invoke(packageManager, *infoArguments)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val packageInfo = infoResult as PackageInfo

                // Both field reads below depend on this object; when it is null, the debug flag is
                // false and the target SDK keeps 0.
                val appInfo: android.content.pm.ApplicationInfo? = packageInfo.applicationInfo
                val isDebuggable: Boolean
                if (appInfo != null) {
                    val flagsKey = (KeyOrigin.value() xor 0xffff84c6.toInt()).toShort()
                    val flagsStep = (KeyOrigin.value() xor 0xffffcdfa.toInt()).toShort()
                    val flagsClassChars = IntArray("".length)
                    val flagsClassReader = StringCharReader("")
                    var flagsClassLength = 0
                    while (flagsClassReader.hasNext()) {
                        val code = flagsClassReader.next()
                        val transform = CharTransform.of(code)
                        flagsClassChars[flagsClassLength] =
                            transform.encode(flagsKey + flagsClassLength + transform.decode(code) + flagsStep)
                        flagsClassLength++
                    }
                    val flagsClassName = String(flagsClassChars, 0, flagsClassLength)
                    val flagsFieldKey = (KeyBasis.value() xor 0x5b3d).toShort()
                    val flagsFieldChars = IntArray("".length)
                    val flagsFieldReader = StringCharReader("")
                    var flagsFieldLength = 0
                    while (flagsFieldReader.hasNext()) {
                        val code = flagsFieldReader.next()
                        val transform = CharTransform.of(code)
                        flagsFieldChars[flagsFieldLength] = transform.encode(
                            flagsFieldKey + flagsFieldKey + flagsFieldKey + flagsFieldLength + transform.decode(code)
                        )
                        flagsFieldLength++
                    }
                    val flagsFieldName = String(flagsFieldChars, 0, flagsFieldLength)
                    var flagsValue: Any? = null
                    try {
                        val fieldOwner = Class.forName(flagsClassName)
                        val field: Field
                        if (true) {
                            field = fieldOwner.getField(flagsFieldName)
                        } else {
                            field = fieldOwner.getDeclaredField(flagsFieldName)
                        }
                        field.isAccessible = true
                        // Any failure while resolving or reading the field is swallowed and leaves
                        // flagsValue null.
                        flagsValue = field.get(appInfo)
                    } catch (ignored: Throwable) {
                    }
                    // A null flagsValue makes this cast throw, so a failed read still ends the
                    // call; otherwise only the debuggable bit is tested, e.g. 0x3 and
                    // FLAG_DEBUGGABLE (0x2) gives 2, which is true.
                    isDebuggable =
                        ((flagsValue as Int) and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
                } else {
                    isDebuggable = false
                }

                if (appInfo != null) {
                    val targetKey = (KeyFactor.value() xor 0x6504).toShort()
                    val targetStep = (KeyFactor.value() xor 0x56bb).toShort()
                    val targetClassChars = IntArray("".length)
                    val targetClassReader = StringCharReader("")
                    var targetClassLength = 0
                    while (targetClassReader.hasNext()) {
                        val code = targetClassReader.next()
                        val transform = CharTransform.of(code)
                        targetClassChars[targetClassLength] =
                            transform.encode(transform.decode(code) - (targetClassLength * targetStep xor targetKey.toInt()))
                        targetClassLength++
                    }
                    val targetClassName = String(targetClassChars, 0, targetClassLength)
                    val targetFieldKey = (KeySupplier.value() xor 0xffffe442.toInt()).toShort()
                    val targetFieldChars = IntArray("".length)
                    val targetFieldReader = StringCharReader("")
                    var targetFieldLength = 0
                    while (targetFieldReader.hasNext()) {
                        val code = targetFieldReader.next()
                        val transform = CharTransform.of(code)
                        targetFieldChars[targetFieldLength] =
                            transform.encode(transform.decode(code) - (targetFieldKey.toInt() xor targetFieldLength))
                        targetFieldLength++
                    }
                    val targetFieldName = String(targetFieldChars, 0, targetFieldLength)
                    var targetValue: Any? = null
                    try {
                        val fieldOwner = Class.forName(targetClassName)
                        val field: Field
                        if (true) {
                            field = fieldOwner.getField(targetFieldName)
                        } else {
                            field = fieldOwner.getDeclaredField(targetFieldName)
                        }
                        field.isAccessible = true
                        // As with the flags read, errors are swallowed and leave null, which the
                        // Int cast below rejects by throwing.
                        targetValue = field.get(appInfo)
                    } catch (ignored: Throwable) {
                    }
                    targetSdkVersion = targetValue as Int
                }

                // Goes back through call on branch 2, which returns 0 for a null appInfo.
                val minSdkVersion = getMinSdkVersion(appInfo)

                val nameClassKey = (KeyProvider.value() xor 0x78da).toShort()
                val nameClassChars = IntArray("".length)
                val nameClassReader = StringCharReader("")
                var nameClassLength = 0
                while (nameClassReader.hasNext()) {
                    val code = nameClassReader.next()
                    val transform = CharTransform.of(code)
                    nameClassChars[nameClassLength] =
                        transform.encode(transform.decode(code) - (nameClassKey + nameClassLength))
                    nameClassLength++
                }
                val nameClass = Class.forName(String(nameClassChars, 0, nameClassLength))
                val nameMethodKey = (KeyPart.value() xor 0x2d05).toShort()
                val nameMethodChars = IntArray("".length)
                val nameMethodReader = StringCharReader("")
                var nameMethodLength = 0
                while (nameMethodReader.hasNext()) {
                    val code = nameMethodReader.next()
                    val transform = CharTransform.of(code)
                    val decoded = transform.decode(code)
                    nameMethodChars[nameMethodLength] = transform.encode(
                        (CipherTable.table[nameMethodLength % CipherTable.table.size] xor nameMethodKey + nameMethodKey + nameMethodLength) + decoded
                    )
                    nameMethodLength++
                }
                val packageNameGetter: Method = nameClass.getMethod(String(nameMethodChars, 0, nameMethodLength))
                val packageNameResult: Any? = try {
                    packageNameGetter.isAccessible = true
                    // Invoked on the context again; the non-null String cast throws if the method
                    // returns null.
                    packageNameGetter.invoke(context)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val packageName = packageNameResult as String

                // Constructs the package's own ApplicationInfo type, not the platform class that
                // is written out in full elsewhere in this object; the version values are taken
                // directly from PackageInfo.
                return ApplicationInfo(
                    packageName,
                    packageInfo.versionName,
                    packageInfo.longVersionCode,
                    targetSdkVersion,
                    minSdkVersion,
                    isDebuggable
                )
            }
            2 -> {
                // A null platform ApplicationInfo returns 0 before any name is decoded.
                val appInfo = args[0] as android.content.pm.ApplicationInfo?
                if (appInfo == null) {
                    return 0
                }
                val minKey = (KeyOrigin.value() xor 0xffffa432.toInt()).toShort()
                val minClassChars = IntArray("".length)
                val minClassReader = StringCharReader("")
                var minClassLength = 0
                while (minClassReader.hasNext()) {
                    val code = minClassReader.next()
                    val transform = CharTransform.of(code)
                    minClassChars[minClassLength] =
                        transform.encode((minKey.toInt() xor minClassLength) + transform.decode(code))
                    minClassLength++
                }
                val minClassName = String(minClassChars, 0, minClassLength)
                // The field name comes from StringUnmasker with two keys instead of an inline
                // loop.
                val minFieldName = StringUnmasker.unscramble(
                    "",
                    (KeyPart.value() xor 0x66f4).toShort(),
                    (KeyPart.value() xor 0x6e6c).toShort()
                )
                var minSdkValue: Any? = null
                try {
                    val fieldOwner = Class.forName(minClassName)
                    val field: Field
                    if (true) {
                        field = fieldOwner.getField(minFieldName)
                    } else {
                        field = fieldOwner.getDeclaredField(minFieldName)
                    }
                    field.isAccessible = true
                    minSdkValue = field.get(appInfo)
                } catch (ignored: Throwable) {
                }
                // A swallowed lookup failure leaves null here, and the cast to Int then throws.
                return minSdkValue as Int
            }
        }

        // Reached only when the remainder matches neither branch.
        return null
    }
}
