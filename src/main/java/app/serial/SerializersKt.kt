/*
 * Turns each serializer request into a value from one top-level dispatcher. Every public function
 * passes a fixed key and, for some, its arguments. The dispatcher takes the key modulo a divisor
 * derived from MersenneRandom at call time and returns the value of the matching branch. Most
 * branches hand back a named value as is, while three build a result from the serializers passed
 * in. Callers cast the result to a non-null KSerializer, so any remainder without a branch makes
 * that cast throw.
 */
package app.serial

import app.datemath.DateMathSource
import app.serialization.Serializer0A
import app.serialization.Serializer0B
import app.serialization.Serializer0C
import app.serialization.Serializer0D
import app.serialization.Serializer0E
import app.serialization.Serializer0F
import app.serialization.Serializer0G
import app.serialization.Serializer0H
import app.serialization.Serializer0I
import app.serialization.Serializer0J
import app.serialization.Serializer0K
import app.serialization.Serializer0L
import app.serialization.Serializer0M
import app.serialization.SerializerWrapper
import app.serialization.ModulePackage
import app.serialization.Listener
import app.serialization.SuccessTask
import app.serialization.FailureTask
import app.serialization.Broker
import app.serialization.SecretBlobE
import app.serialization.SignInCallbacks
import app.serialization.StringSerializer
import app.serialization.ActivityUtil
import app.serialization.HttpResponse
import app.serialization.ByteSource
import app.types.UnsignedShort
import app.types.UnitResult
import app.types.UnsignedLong
import app.types.NetworkUtils
import app.uuid.Uuid
import app.loader2.MersenneRandom
import kotlin.jvm.internal.K_2
import kotlin.jvm.internal.L_2
import kotlin.jvm.internal.d_2
import kotlin.jvm.internal.e_2
import kotlin.jvm.internal.g_2
import kotlin.jvm.internal.k_2
import kotlin.jvm.internal.l_2
import kotlin.jvm.internal.r_2
import kotlin.jvm.internal.u_2
import kotlinx.serialization.KSerializer

// Selects the body for an entry point by key.
fun dispatch(i: Int, vararg os: Any?): Any? {
    // The divisor is recomputed on every call, and a divisor of zero makes % throw
    // ArithmeticException. Only remainders 1 through 32 have branches; any other remainder, 0
    // included, falls to else and yields null. Because every key is positive, the remainder stays
    // between 0 and one less than the divisor's absolute value.
    return when (i % (0x98f7091c.toInt() xor MersenneRandom.nextRandomInt())) {
        1 -> {
            // Branches like this one return the named value and never read os, so arguments passed
            // with their keys are ignored here.
            FailureTask
        }
        2 -> {
            ModulePackage
        }
        3 -> {
            Serializer0A
        }
        4 -> {
            StringSerializer
        }
        5 -> {
            ByteSource
        }
        6 -> {
            SignInCallbacks
        }
        7 -> {
            HttpResponse
        }
        8 -> {
            app.serialization.DateMath
        }
        9 -> {
            Listener
        }
        10 -> {
            SecretBlobE
        }
        11 -> {
            app.serialization.SecretBlobE2
        }
        12 -> {
            ActivityUtil
        }
        13 -> {
            // Needs at least one entry in os. With no entry the read fails with an index error,
            // and an entry that is not a KSerializer fails the cast.
            val t0 = os[0] as KSerializer<*>
            SuccessTask(t0)
        }
        14 -> {
            app.serialization.ErrorHandler2
        }
        15 -> {
            val t0 = os[0] as KSerializer<*>
            // The two arguments keep their call order, so t0 stays the first part of the HttpPair
            // and t1 the second.
            val t1 = os[1] as KSerializer<*>
            app.serialization.HttpPair(t0, t1)
        }
        16 -> {
            app.serialization.SecretBlobF2
        }
        17 -> {
            Serializer0B
        }
        18 -> {
            Serializer0C
        }
        19 -> {
            Serializer0D
        }
        20 -> {
            Serializer0E
        }
        21 -> {
            Serializer0F
        }
        22 -> {
            val t0 = os[0] as KSerializer<*>
            var res: KSerializer<*> = t0
            // Returns t0 itself when its descriptor's c() result is true. Otherwise it returns a
            // SerializerWrapper around t0, so t0 is never wrapped twice by this branch.
            if (!res.descriptor.c()) {
                res = SerializerWrapper(t0)
            }
            res
        }
        23 -> {
            Serializer0G
        }
        24 -> {
            Serializer0H
        }
        25 -> {
            Serializer0I
        }
        26 -> {
            Serializer0J
        }
        27 -> {
            Serializer0K
        }
        28 -> {
            Serializer0L
        }
        29 -> {
            app.serialization.ErrorHandler3
        }
        30 -> {
            Broker
        }
        31 -> {
            app.serialization.DateMath2
        }
        32 -> {
            Serializer0M
        }
        else -> null
    }
}

/**
 * The instance rides along in os. Only the branches that build a result read os, and they cast
 * each entry to KSerializer.
 */
fun serializer(instance: r_2): KSerializer<*> = dispatch(364231, instance) as KSerializer<*>

fun serializer(instance: u_2): KSerializer<*> = dispatch(179552, instance) as KSerializer<*>

fun serializer(instance: K_2): KSerializer<*> = dispatch(343713, instance) as KSerializer<*>

/**
 * Worked case: whenever the divisor's absolute value exceeds 4, 4 % divisor is 4, and this call
 * reaches the StringSerializer branch.
 */
fun serializer(instance: L_2): KSerializer<*> = dispatch(4, instance) as KSerializer<*>

fun serializer(companion: app.lookup.Pair3.Companion): KSerializer<*> = dispatch(117995, companion) as KSerializer<*>

fun serializer(companion: DateMathSource.Companion): KSerializer<*> = dispatch(374496, companion) as KSerializer<*>

fun httpResponseSerializer(): KSerializer<*> = dispatch(230857) as KSerializer<*>

fun dateMathSerializer(): KSerializer<*> = dispatch(282158) as KSerializer<*>

fun listenerSerializer(): KSerializer<*> = dispatch(107739) as KSerializer<*>

fun secretBlobESerializer(): KSerializer<*> = dispatch(389890) as KSerializer<*>

fun secretBlobE2Serializer(): KSerializer<*> = dispatch(461711) as KSerializer<*>

fun activityUtilSerializer(): KSerializer<*> = dispatch(343722) as KSerializer<*>

/**
 * Passes t as os[0], which the branches that build a result read as a KSerializer.
 */
fun <T> list(t: KSerializer<T>): KSerializer<*> = dispatch(25663, t) as KSerializer<*>

fun errorHandler2Serializer(): KSerializer<*> = dispatch(430934) as KSerializer<*>

/**
 * t0 and t1 go in as os[0] and os[1] in that order, and the pairing branch reads them the same
 * way.
 */
fun <T0, T1> pair(t0: KSerializer<T0>, t1: KSerializer<T1>): KSerializer<*> = dispatch(271905, t0, t1) as KSerializer<*>

fun secretBlobF2Serializer(): KSerializer<*> = dispatch(5146) as KSerializer<*>

fun serializer0B(): KSerializer<*> = dispatch(266777) as KSerializer<*>

fun serializer0C(): KSerializer<*> = dispatch(338598) as KSerializer<*>

/**
 * This key is one more than serializer0C's key. Its remainder is therefore one higher, unless
 * serializer0C's remainder was the largest possible, in which case this one wraps to 0 and returns
 * null.
 */
fun serializer0D(): KSerializer<*> = dispatch(338599) as KSerializer<*>

fun serializer0E(): KSerializer<*> = dispatch(169310) as KSerializer<*>

fun serializer0F(): KSerializer<*> = dispatch(379641) as KSerializer<*>

/**
 * Passes t as os[0], so a branch that reads os sees it as its first serializer.
 */
fun <T0> nullable(t: KSerializer<T0>): KSerializer<*> = dispatch(400162, t) as KSerializer<*>

fun serializer(factory: Uuid.UuidFactory): KSerializer<*> = dispatch(215483, factory) as KSerializer<*>

fun serializer(companion: NetworkUtils.Companion): KSerializer<*> = dispatch(384774, companion) as KSerializer<*>

fun serializer(companion: UnsignedLong.Companion): KSerializer<*> = dispatch(15415, companion) as KSerializer<*>

fun serializer(companion: UnsignedShort.Companion): KSerializer<*> = dispatch(338606, companion) as KSerializer<*>

fun serializer(instance: UnitResult): KSerializer<*> = dispatch(425817, instance) as KSerializer<*>

fun serializer(instance: d_2): KSerializer<*> = dispatch(297568, instance) as KSerializer<*>

fun serializer(instance: e_2): KSerializer<*> = dispatch(46199, instance) as KSerializer<*>

fun serializer(instance: g_2): KSerializer<*> = dispatch(153930, instance) as KSerializer<*>

fun serializer(instance: k_2): KSerializer<*> = dispatch(5161, instance) as KSerializer<*>

fun serializer(instance: l_2): KSerializer<*> = dispatch(189842, instance) as KSerializer<*>
