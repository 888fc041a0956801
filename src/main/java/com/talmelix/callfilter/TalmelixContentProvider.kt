/*
 * Answers caller lookups from other apps through the standard content provider entry points.
 * `query` matches the URI to a code and sends the extracted number to one of several lookup paths.
 * Each path fills a `MatrixCursor` with the shared `columnNames`, using rows that `RowBuilder`
 * builds from a `ProfileStore` profile or from a profile enriched by `CallerRepository`. `insert`
 * stores a request record while the `ready` condition is closed, and `queryInternal` waits on that
 * condition for up to two seconds. `notifyContentChanged` and `queryByNumber` share the `querying`
 * and `pending` flags under `lock`, so a change that arrives during a lookup makes the lookup run
 * again instead of notifying observers.
 */
package com.talmelix.callfilter

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import android.os.ConditionVariable
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import app.log3.AppLogger
import request.NumberParams
import app.link.RequestInfo
import store.ProfileStore
import store.StoreSetup
import support.AppInitializer
import support.ImageIds
import support.NumberUtils
import support.PhotoFiles
import support.RowBuilder
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1aceu863
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u863
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad8u863
import app.loader2._u1ad9u867
import app.loader2._u863
import app.loader2._u863_2
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u862u863
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u868u863
import app.loader2.u870u867

/**
 * Single provider class; only `onCreate`, `query`, `insert`, `openFile`, `openAssetFile`,
 * `openPhotoFile` and `notifyContentChanged` are reachable from outside, and the private helpers
 * below all hang off those entry points.
 */
class TalmelixContentProvider : ContentProvider() {
    // Closed while an insert is being stored; lookups wait on it for a short while.
    private var ready = ConditionVariable(true)

    companion object {
        // One tag shared by every log call in the class, computed once when the companion is first
        // used.
        private val logTag = _u863.`_ᫌ`(
            "",
            (_u1ad9u867.___18() xor 0xffffedc0.toInt()).toShort()
        )
        // Held in the companion, so every provider instance shares one matcher; each instance's
        // `init` adds the same seven patterns to it again.
        private var uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        // Monitor guarding `querying` and `pending`; both flags are read and written only inside
        // `synchronized(lock)` blocks.
        private val lock = Any()
        // True from the start to the end of a `queryByNumber` call; `notifyContentChanged` checks
        // it to decide between notifying now and flagging a rerun.
        private var querying: Boolean = false
        // Set by `notifyContentChanged` while a lookup runs, and cleared by `queryByNumber` only
        // after it has repeated that lookup.
        private var pending: Boolean = false

        // URI passed to `notifyChange` by `notifyContentChanged`, so observers registered on it
        // learn that lookup results may have changed.
        val contentUri: Uri
        val altUri: Uri
        // Column set of every lookup cursor; `MatrixCursor.addRow` rejects an array whose length
        // differs from this one, so rows from `RowBuilder` must follow the same count and order.
        val columnNames: Array<String>

        // Runs once per class load; `contentUri`, `altUri` and `columnNames` are fixed afterwards,
        // and each string is built from the reader output and the key values computed at that
        // point.
        init {
            contentUri = Uri.parse(run {
                val key = (_u1ad4u870.___18() xor 0xffff8295.toInt()).toShort()
                val step = (_u1ad4u870.___18() xor 0xffffe22e.toInt()).toShort()
                // `n` counts the codes written, so `String(codes, 0, n)` takes only the filled
                // part of the array.
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    // Each code's value is shifted by an amount that depends on its position `n`,
                    // so the same input code yields different results at different positions.
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (n * step xor key.toInt()))
                    n++
                }
                String(codes, 0, n)
            })
            altUri = Uri.parse(run {
                val key = (_u1ad1_.___18() xor 0x7d99).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n))
                    n++
                }
                String(codes, 0, n)
            })
            // `column19` and `column20` are computed before the others but are placed last in
            // `columnNames`; the position in that array, not the order of computation, sets the
            // column index.
            val column19 = run {
                val key = (u866__2.___18() xor 0xc87).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    val shift = mapper.`_᫝__4`(code)
                    codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n)) + shift)
                    n++
                }
                String(codes, 0, n)
            }
            val column20 = u861u863.___21(
                "",
                (u865.___18() xor 0x35e3).toShort(), (u865.___18() xor 0x1347).toShort()
            )
            val column0 = _u1ac5u863.`ࡰ`("", (u866__2.___18() xor 0x13d2).toShort())
            val column1 = run {
                val key = (u866__2.___18() xor 0x58f).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`((key.toInt() xor n) + mapper.`_᫝__4`(code))
                    n++
                }
                String(codes, 0, n)
            }
            val column2 = run {
                val key = (_u1ad3__2.___18() xor 0x599f).toShort()
                val offset = (_u1ad3__2.___18() xor 0x57ba).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) - offset)
                    n++
                }
                String(codes, 0, n)
            }
            val column3 = run {
                val key = (u866__2.___18() xor 0x50de).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(key + key + n + mapper.`_᫝__4`(code))
                    n++
                }
                String(codes, 0, n)
            }
            val column4 = _u1aceu863.`_᫐`(
                "", (u865.___18() xor 0x571f).toShort(),
                (u865.___18() xor 0x1f66).toShort()
            )
            val column5 = u862_.___19("", (u866__2.___18() xor 0x2f9f).toShort())
            val column6 = run {
                val key = (_u1ad9u867.___18() xor 0xfffff1e1.toInt()).toShort()
                val step = (_u1ad9u867.___18() xor 0xffffffdb.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`((n * step xor key.toInt()) + mapper.`_᫝__4`(code))
                    n++
                }
                String(codes, 0, n)
            }
            val column7 = _u1acau863.`_ᪿ`("", (_u1ad3__2.___18() xor 0x49ae).toShort())
            val column8 = run {
                val key = (_u1ad5u867.___18() xor 0xffff8e4a.toInt()).toShort()
                val step = (_u1ad5u867.___18() xor 0xffffd8d4.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (u862_.___18[n % u862_.___18.size] xor (n * step + key)))
                    n++
                }
                String(codes, 0, n)
            }
            val column9 = _u1abfu863.`_᫚`(
                "", (u866__2.___18() xor 0x55e8).toShort(),
                (u866__2.___18() xor 0x2bea).toShort()
            )
            val column10 = run {
                val key = (u870u867.___18() xor 0x1e42).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + n))
                    n++
                }
                String(codes, 0, n)
            }
            val column11 = run {
                val key = (_u1ad1_.___18() xor 0x1f17).toShort()
                val offset = (_u1ad1_.___18() xor 0x714).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) + offset)
                    n++
                }
                String(codes, 0, n)
            }
            val column12 = _u863.`_ᫌ`("", (u866__2.___18() xor 0x31fe).toShort())
            val column13 = run {
                val key = (_u1ad3__2.___18() xor 0x7d27).toShort()
                val step = (_u1ad3__2.___18() xor 0x5f1e).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (n * step xor key.toInt()))
                    n++
                }
                String(codes, 0, n)
            }
            val column14 = run {
                val key = (_u1ad5u867.___18() xor 0xffffe19e.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key.toInt() xor n))
                    n++
                }
                String(codes, 0, n)
            }
            val column15 = u862_.___18("", (_u1ad4u870.___18() xor 0xffffe609.toInt()).toShort())
            val column16 = _u1ac5u863.`_᫁`("", (_u1ad1_.___18() xor 0x599b).toShort())
            val column17 = u861u863.___21(
                "", (_u1ad5u867.___18() xor 0xfffff550.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffffaefc.toInt()).toShort()
            )
            val column18 = _u1ac5u863.`ࡰ`("", (_u1ad1_.___18() xor 0x2eec).toShort())
            // The array holds 21 names, `column0` to `column20` in order; a name's index here is
            // the index `RowBuilder` rows must fill.
            columnNames = arrayOf(
                column0, column1, column2, column3, column4, column5, column6,
                column7, column8, column9, column10, column11, column12, column13,
                column14, column15, column16, column17, column18, column19, column20
            )
        }

        // While a lookup is running, the change is only flagged so the lookup repeats itself.
        fun notifyContentChanged(context: Context) {
            // The check and the `pending` write happen under `lock`, but the notification below
            // runs after the lock is released.
            synchronized(lock) {
                if (querying) {
                    AppLogger.debug(logTag, _u1acau863.`_ᪿ`("", (u865.___18() xor 0x24b2).toShort()))
                    // The early return skips the notification; `queryByNumber` sees `pending` when
                    // its first lookup ends and repeats it.
                    pending = true
                    return
                }
            }
            val message = run {
                val key = (u865.___18() xor 0x7315).toShort()
                val step = (u865.___18() xor 0x6a71).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (u862_.___18[n % u862_.___18.size] xor (n * step + key)))
                    n++
                }
                String(codes, 0, n)
            }
            AppLogger.debug(logTag, message)
            // Loads a class by name and calls one of its no-argument methods on `context`; the
            // result is used as the `ContentResolver` that sends the change.
            val contextClass = Class.forName(
                _u1abfu863.`_᫚`(
                    "",
                    (u870u867.___18() xor 0x1f47).toShort(), (u870u867.___18() xor 0xae0).toShort()
                )
            )
            val types = arrayOf<Class<*>?>()
            val args = arrayOf<Any?>()
            val methodName = run {
                val key = (u866__2.___18() xor 0x7be5).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + n))
                    n++
                }
                String(codes, 0, n)
            }
            // `getMethod` finds only public methods, including inherited ones, so a non-public
            // method of that name would throw `NoSuchMethodException` here.
            val getter: Method = contextClass.getMethod(methodName, *types)
            val result = try {
                getter.isAccessible = true
                getter.invoke(context, *args)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflective wrapper so that callers see the exception thrown by the
                // invoked method itself; the same pattern follows every reflective `invoke` in
                // this class.
                throw e.cause!!
            }
            // A null result skips the notification through the safe call; a result of another type
            // makes the cast throw `ClassCastException`.
            val resolver = result as ContentResolver?
            resolver?.notifyChange(contentUri, null)
        }
    }

    /**
     * Registers seven path patterns under one authority with codes 1 to 7. `query` sends 1 to
     * `queryByName`, 2 to `queryByNumber`, 3 to `queryById`, 4 and 5 to `queryByUri`, and 6 to
     * `queryAllContacts`; code 7 has no branch, so its result is null like an unmatched URI.
     */
    init {
        val lookupPath = run {
            val key = (u870u867.___18() xor 0x7e55).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`((key.toInt() xor n) + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        val authority = run {
            val key = (_u1ad5u867.___18() xor 0xffffa7d8.toInt()).toShort()
            val offset = (_u1ad5u867.___18() xor 0xffffa1f3.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) - offset)
                n++
            }
            String(codes, 0, n)
        }
        // Code 1 is the name lookup path; the matcher returns this code for URIs with this
        // authority and path.
        uriMatcher.addURI(authority, lookupPath, 1)
        uriMatcher.addURI(
            authority,
            u861u863.`ࡪ`("", (_u1ad4u870.___18() xor 0xffffa8f2.toInt()).toShort()), 2
        )
        uriMatcher.addURI(
            authority,
            _u1aceu863.`_᫐`("", (u865.___18() xor 0x26c8).toShort(), (u865.___18() xor 0x4c4f).toShort()), 3
        )
        uriMatcher.addURI(authority, run {
            val key = (_u1ad3__2.___18() xor 0x5b87).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + key + n))
                n++
            }
            String(codes, 0, n)
        }, 4)
        uriMatcher.addURI(authority, run {
            val key = (_u1ad5u867.___18() xor 0xfffffff0.toInt()).toShort()
            val step = (_u1ad5u867.___18() xor 0xffffda06.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`((n * step xor key.toInt()) + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }, 5)
        uriMatcher.addURI(authority, run {
            val key = (_u1ad3__2.___18() xor 0x4ed6).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (u862_.___18[n % u862_.___18.size] xor (key + n)))
                n++
            }
            String(codes, 0, n)
        }, 6)
        uriMatcher.addURI(
            authority,
            _u863_2.`_᫑`(
                "", (u870u867.___18() xor 0x440).toShort(),
                (u870u867.___18() xor 0x1c00).toShort()
            ), 7
        )
    }

    /**
     * Finds the package manager through a no-argument context method and the calling app's
     * packages through the calling uid. It returns a one-column cursor that holds one row only
     * when `resolveCallerPackage` accepts a caller package, and no rows otherwise. The stored
     * number is never read.
     */
    private fun queryAllContacts(context: Context): Cursor {
        AppLogger.debug(logTag, u862_.___19("", (u870u867.___18() xor 0x7e57).toShort()))
        val contextClass = Class.forName(
            u868u863.`_᫅`(
                "",
                (_u1ad9u867.___18() xor 0xffffe746.toInt()).toShort(),
                (_u1ad9u867.___18() xor 0xffffb9de.toInt()).toShort()
            )
        )
        val types = arrayOf<Class<*>?>()
        val args = arrayOf<Any?>()
        val getter: Method = contextClass.getMethod(
            _u1acau863.`_ᪿ`("", (u870u867.___18() xor 0x16cf).toShort()), *types
        )
        val managerResult = try {
            getter.isAccessible = true
            getter.invoke(context, *args)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // Casting to `PackageManager` fails with `ClassCastException` if the invoked method
        // returns another type.
        val manager = managerResult as PackageManager
        // Inside a binder call this is the uid of the client app; for a call made from this
        // process it is the process's own uid.
        val callingUid = Binder.getCallingUid()
        val managerClass = Class.forName(
            _u863_2.`_᫑`(
                "",
                (u870u867.___18() xor 0x1b1e).toShort(), (u870u867.___18() xor 0x76b0).toShort()
            )
        )
        // The parameter type must be the primitive `int` class, because `getMethod` matches
        // parameter types exactly and would not find an `int` method from the boxed `Integer`
        // class.
        val uidTypes = arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
        val uidArgs = arrayOf<Any?>(callingUid)
        val packagesMethodName = run {
            val key = (_u1ad3__2.___18() xor 0x238c).toShort()
            val offset = (_u1ad3__2.___18() xor 0x151d).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n) + offset)
                n++
            }
            String(codes, 0, n)
        }
        val packagesMethod: Method = managerClass.getMethod(packagesMethodName, *uidTypes)
        val packagesResult = try {
            packagesMethod.isAccessible = true
            packagesMethod.invoke(manager, *uidArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The unchecked cast keeps a null return; `resolveCallerPackage` then gives null and the
        // cursor stays empty.
        val callerPackage = resolveCallerPackage(context, packagesResult as Array<String>?)
        val enabledColumn = run {
            val key = (u866__2.___18() xor 0x18b).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + n))
                n++
            }
            String(codes, 0, n)
        }
        val cursor = MatrixCursor(arrayOf(enabledColumn))
        AppLogger.debug(
            logTag,
            u862u863.`_᫘`(
                "",
                (_u1ad3__2.___18() xor 0x840).toShort(), (_u1ad3__2.___18() xor 0x32a5).toShort()
            ) + callerPackage
        )
        // The single row is the text form of a Boolean: for example, `isEnabled()` false and
        // `isAlternateEnabled()` true give the value `"true"`.
        if (callerPackage != null) {
            cursor.addRow(arrayOf((FeatureConfig.isEnabled() || FeatureConfig.isAlternateEnabled()).toString()))
        }
        val resultMessage = run {
            val key = (_u1ad9u867.___18() xor 0xfffffa9e.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + key + key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        // Logs the cursor object's `toString`, not its contents.
        AppLogger.debug(logTag, resultMessage + cursor)
        return cursor
    }

    /**
     * Looks a number up in `ProfileStore` and returns a one-row cursor from the stored profile.
     * When no profile is found, it retries with `NumberUtils.normalize(number)`, and only if
     * `x8.q_2.M` accepts the number and `retryMarker`. When there is still no profile, it builds
     * the row from a new `CallerProfile` enriched by `CallerRepository`. It returns null only for
     * numbers that `NumberUtils.shouldSkip` rejects; otherwise the cursor may be empty.
     */
    private fun queryByName(number: String): Cursor? {
        val prefix = run {
            val key = (u866__2.___18() xor 0x1a9).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (u862_.___18[n % u862_.___18.size] xor (key + n)))
                n++
            }
            String(codes, 0, n)
        }
        val suffix = run {
            val key = (u866__2.___18() xor 0x6e09).toShort()
            val step = (u866__2.___18() xor 0x4f2e).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(
                    mapper.`_᫝__4`(code)
                            - (u862_.___18[n % u862_.___18.size] xor (n * step + key))
                )
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(logTag, prefix + number + suffix)
        // Null here is different from an empty cursor: the caller gets no cursor at all instead of
        // a cursor with columns and no rows.
        if (NumberUtils.shouldSkip(number)) {
            return null
        }
        // The capacity hint of 1 matches the at most one row that this method adds.
        val cursor = MatrixCursor(columnNames, 1)
        var profile = ProfileStore().findProfile(number)
        if (profile == null) {
            val notFound = run {
                val key = (_u1ad3__2.___18() xor 0x2ac4).toShort()
                val offset = (_u1ad3__2.___18() xor 0x219e).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n) + offset)
                    n++
                }
                String(codes, 0, n)
            }
            AppLogger.verbose(logTag, prefix + number + notFound)
            val retryMarker = run {
                val key = (u866__2.___18() xor 0x5796).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + n))
                    n++
                }
                String(codes, 0, n)
            }
            // The retry assigns to the same `profile` variable, so a hit under the normalized
            // number goes through the found-profile branch below.
            if (x8.q_2.M(number, retryMarker, false, 2, null)) {
                profile = ProfileStore().findProfile(NumberUtils.normalize(number))
            }
        }
        if (profile != null) {
            // Built with `defaultMode()` and both flags false; a null or empty row falls through
            // to the final return of the same empty cursor.
            val row = RowBuilder.buildRow(context!!, profile, FeatureConfig.defaultMode(), false, false)
            if (row != null && row.isNotEmpty()) {
                cursor.addRow(row)
                return cursor
            }
        } else {
            AppLogger.verbose(
                logTag, prefix + number
                        + u862u863.`_᫘`(
                    "",
                    (u865.___18() xor 0x7a7f).toShort(), (u865.___18() xor 0xfc1).toShort()
                )
            )
            // A fresh profile with only the number is passed to enrichment, and the row is built
            // with an extra trailing `true` argument that the stored-profile path does not pass.
            val enriched = CallerRepository.enrich(context!!, CallerProfile(number))
            val row = RowBuilder.buildRow(context!!, enriched, FeatureConfig.defaultMode(), false, false, true)
            if (row != null && row.isNotEmpty()) {
                cursor.addRow(row)
            }
        }
        return cursor
    }

    // Serves a number lookup; if a change was notified meanwhile, the lookup runs again.
    private fun queryByNumber(number: String, fallback: String?, flagged: Boolean): Cursor? {
        // Setting the flag before the lookup makes `notifyContentChanged` flag a rerun instead of
        // notifying while the results are being computed.
        synchronized(lock) {
            querying = true
        }
        // `flagged` comes from bit 0 of the flags in `query`: a flags value of 3 gives the flagged
        // path, and 2 gives the plain one.
        var cursor = if (flagged) {
            queryInternalFlagged(number, fallback, true)
        } else {
            queryInternal(number, fallback)
        }
        // The rerun happens while holding `lock`, so a concurrent `notifyContentChanged` blocks
        // until it finishes, then finds `querying` false and notifies normally.
        synchronized(lock) {
            if (pending) {
                AppLogger.debug(
                    logTag,
                    u868u863.`_᫅`(
                        "",
                        (u870u867.___18() xor 0x177).toShort(), (u870u867.___18() xor 0x3c29).toShort()
                    )
                )
                // The second result replaces the first, so the caller always receives data
                // computed after the last change that was flagged.
                cursor = if (flagged) {
                    queryInternalFlagged(number, fallback, true)
                } else {
                    queryInternal(number, fallback)
                }
                pending = false
            }
            querying = false
        }
        return cursor
    }

    /**
     * Returns a one-row cursor for a stored profile, with the last `buildRow` flag set to true.
     * Unlike `queryByName`, it does not retry or enrich: a number with no stored profile gives
     * null, not an empty cursor. `shouldSkip` is not consulted.
     */
    private fun queryById(number: String): Cursor? {
        val suffix = run {
            val key = (u865.___18() xor 0x2f37).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(
            logTag,
            u861u863.___21(
                "", (_u1ad5u867.___18() xor 0xffffea8c.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffffacc3.toInt()).toShort()
            ) + number + suffix
        )
        val cursor = MatrixCursor(columnNames, 1)
        // The cursor is created before the lookup, so it is simply discarded when the profile is
        // missing.
        val profile = ProfileStore().findProfile(number) ?: return null
        val row = RowBuilder.buildRow(context!!, profile, FeatureConfig.defaultMode(), false, true)
        if (row != null && row.isNotEmpty()) {
            cursor.addRow(row)
        }
        return cursor
    }

    /**
     * Returns `queryByName` results only to callers that `resolveCallerPackage` accepts for the
     * calling uid. For a non-empty result, it passes the values of two columns through
     * `applyColumnValue` to that package. Rejected callers get null. The `uri` argument is only
     * logged.
     */
    private fun queryByUri(context: Context, number: String, uri: Uri): Cursor? {
        AppLogger.debug(
            logTag,
            _u1ad4u863.`ࡡ`(
                "",
                (_u1ad5u867.___18() xor 0xffff8a56.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffffe882.toInt()).toShort()
            ) + number
                    + _u1ad8u863.`_᫔`("", (u865.___18() xor 0x48a9).toShort()) + uri
        )
        // Finds the package manager through a no-argument method on `context`, as
        // `queryAllContacts` does, before looking up packages by the binder calling uid.
        val contextClass = Class.forName(u862_.___18("", (_u1ad4u870.___18() xor 0xffffb52d.toInt()).toShort()))
        val types = arrayOf<Class<*>?>()
        val args = arrayOf<Any?>()
        val getterName = run {
            val key = (u870u867.___18() xor 0x4052).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                val shift = mapper.`_᫝__4`(code)
                codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n)) + shift)
                n++
            }
            String(codes, 0, n)
        }
        val getter: Method = contextClass.getMethod(getterName, *types)
        val managerResult = try {
            getter.isAccessible = true
            getter.invoke(context, *args)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val manager = managerResult as PackageManager
        val callingUid = Binder.getCallingUid()
        val managerClassName = run {
            val key = (u866__2.___18() xor 0x46b7).toShort()
            val step = (u866__2.___18() xor 0x3440).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                val shift = mapper.`_᫝__4`(code)
                codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n * step)) + shift)
                n++
            }
            String(codes, 0, n)
        }
        val managerClass = Class.forName(managerClassName)
        val uidTypes = arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
        val uidArgs = arrayOf<Any?>(callingUid)
        val packagesMethod: Method = managerClass.getMethod(
            _u1ac5u863.`ࡰ`("", (_u1ad3__2.___18() xor 0x48db).toShort()), *uidTypes
        )
        val packagesResult = try {
            packagesMethod.isAccessible = true
            packagesMethod.invoke(manager, *uidArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // A null package array or no accepted name leads to the rejected branch below and a null
        // result.
        val callerPackage = resolveCallerPackage(context, packagesResult as Array<String>?)
        if (callerPackage != null) {
            val message = run {
                val key = (u866__2.___18() xor 0x10f5).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`((key.toInt() xor n) + mapper.`_᫝__4`(code))
                    n++
                }
                String(codes, 0, n)
            }
            AppLogger.debug(logTag, message + number)
            val cursor = queryByName(number)
            if (cursor != null) {
                // Moves to row 0 before the column handling; `applyColumnValue` restores the
                // position it finds, so the cursor is returned positioned on its first row instead
                // of before it.
                cursor.moveToFirst()
            }
            // `queryByName` can return an empty cursor, and the count check keeps
            // `applyColumnValue` from running on it.
            if (cursor != null && cursor.count > 0) {
                applyColumnValue(
                    context, callerPackage, cursor,
                    _u1ac5u863.`_᫄`(
                        "", (_u1ad1_.___18() xor 0x50c4).toShort(),
                        (_u1ad1_.___18() xor 0x23d4).toShort()
                    )
                )
                applyColumnValue(context, callerPackage, cursor, u861u863.`ࡪ`("", (u866__2.___18() xor 0x111f).toShort()))
            }
            // The result of `queryByName` is returned as is, which includes null for numbers that
            // `shouldSkip` rejects.
            return cursor
        }
        val rejected = run {
            val key = (u866__2.___18() xor 0x21cf).toShort()
            val offset = (u866__2.___18() xor 0x1dd3).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n) - offset)
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.debug(logTag, rejected)
        return null
    }

    /**
     * Picks a value from the number's parameters or from `fallback`, then waits up to 2 seconds
     * for any running insert to finish storing. It records the lookup and builds a row from the
     * stored profile, in a mode chosen by a string kept in MMKV. A number with no stored profile
     * gives an empty cursor; only a skipped number gives null.
     */
    private fun queryInternal(number: String, fallback: String?): Cursor? {
        val prefix = _u863.`_ᫌ`("", (u870u867.___18() xor 0x79a5).toShort())
        val middle = run {
            val key = (_u1ad5u867.___18() xor 0xffffeb7e.toInt()).toShort()
            val step = (_u1ad5u867.___18() xor 0xffffa1ca.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (n * step xor key.toInt()))
                n++
            }
            String(codes, 0, n)
        }
        val suffix = _u1ad8u863.`_᫔`("", (u870u867.___18() xor 0x7b4e).toShort())
        // This first log line shows the raw `fallback`; the one after the selection below shows
        // the value actually used.
        AppLogger.verbose(logTag, prefix + number + middle + fallback + suffix)
        val params = NumberParams(number)
        val paramKey = run {
            val key = (_u1ad4u870.___18() xor 0xffffe14d.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n))
                n++
            }
            String(codes, 0, n)
        }
        // A param that `NumberParams.isValid` accepts is kept, with null turned into an empty
        // string; otherwise `fallback`, which is `selectionArgs[0]` from `query` and may be null,
        // is used instead.
        var value = params.param(paramKey)
        value = if (NumberParams.isValid(value)) {
            value ?: ""
        } else {
            fallback
        }
        AppLogger.verbose(logTag, prefix + number + middle + value + suffix)
        // `block` returns false after waiting 2000 ms without the condition opening; opening it
        // then keeps later lookups from waiting again on the same unfinished insert.
        if (!ready.block(2000L)) {
            ready.open()
        }
        // The skip check comes after the wait, so a skipped number can still be delayed by a
        // running insert.
        if (NumberUtils.shouldSkip(number)) {
            return null
        }
        val cursor = MatrixCursor(columnNames, 1)
        // The lookup is recorded before the profile search, so numbers without a stored profile
        // are recorded too.
        CallerRepository.recordLookup(context!!, number, value)
        val profile = ProfileStore().findProfile(number)
        if (profile != null) {
            val mmkv: MMKV = Preferences.store()
            val storeKey = run {
                val key = (u866__2.___18() xor 0x3524).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    val shift = mapper.`_᫝__4`(code)
                    codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n)) + shift)
                    n++
                }
                String(codes, 0, n)
            }
            // When the key is absent, a default string is used, so the mode test below always has
            // a non-null input.
            val stored = mmkv.decodeString(storeKey) ?: u861u863.___21(
                "", (_u1ad5u867.___18() xor 0xffff8695.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffff82ad.toInt()).toShort()
            )
            val marker = run {
                val key = (u870u867.___18() xor 0x675e).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code))
                    n++
                }
                String(codes, 0, n)
            }
            // `x8.q_2.S` decides between the two modes: true selects `alternateMode()`, false
            // selects `defaultMode()`.
            val mode = if (x8.q_2.S(stored, marker, false, 2, null)) {
                FeatureConfig.alternateMode()
            } else {
                FeatureConfig.defaultMode()
            }
            // This path passes true as the first flag, unlike the name and id lookups, which pass
            // false.
            val row = RowBuilder.buildRow(context!!, profile, mode, true, false)
            if (row != null && row.isNotEmpty()) {
                cursor.addRow(row)
            }
            return cursor
        }
        AppLogger.verbose(
            logTag, prefix + number + middle + value
                    + _u1abfu863.`ࡳ`("", (u870u867.___18() xor 0xd65).toShort())
        )
        // The no-profile case returns the same empty cursor with all columns, not null.
        return cursor
    }

    /**
     * Flagged variant of `queryInternal` that neither waits on `ready` nor records the lookup. A
     * missing stored profile is replaced by a new `CallerProfile` for the number, and every
     * profile is passed through `CallerRepository.enrich`. `flag` goes through to `buildRow` as
     * its last argument, and `queryByNumber` always passes true. `fallback` only appears in the
     * log.
     */
    private fun queryInternalFlagged(number: String, fallback: String?, flag: Boolean): Cursor? {
        val middle = run {
            val key = (u865.___18() xor 0x2d6e).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(
            logTag,
            _u1ac5u863.`_᫄`(
                "",
                (_u1ad1_.___18() xor 0x25ba).toShort(), (_u1ad1_.___18() xor 0x6ec5).toShort()
            ) + number + middle + fallback
                    + _u1aceu863.`_᫐`(
                "", (_u1ad5u867.___18() xor 0xffffd15a.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffffeab0.toInt()).toShort()
            )
        )
        if (NumberUtils.shouldSkip(number)) {
            return null
        }
        val cursor = MatrixCursor(columnNames, 1)
        // Because of the elvis fallback, enrichment always has a profile to work on, even for
        // numbers never stored.
        val profile = ProfileStore().findProfile(number) ?: CallerProfile(number)
        val enriched = CallerRepository.enrich(context!!, profile)
        val row = RowBuilder.buildRow(context!!, enriched, FeatureConfig.defaultMode(), true, false, flag)
        if (row != null && row.isNotEmpty()) {
            cursor.addRow(row)
        }
        return cursor
    }

    /**
     * Closes `ready` before reading the values, so that any `queryInternal` starting now waits
     * while the record is stored. The blank-number branch reopens it directly, and the other path
     * reopens it in the `finally` of `storeRecord`. It returns the record id of the new
     * `RequestInfo`, or null when the number is blank.
     */
    private fun getNumberFromValues(values: ContentValues?): String? {
        ready.close()
        // Null `values` or a missing key both become an empty string and take the blank branch.
        val number = values?.getAsString(
            _u863.`_ᫌ`("", (_u1ad5u867.___18() xor 0xffff91c5.toInt()).toShort())
        ) ?: ""
        if (number.isBlank()) {
            AppLogger.notice(
                logTag,
                _u1ad4u863.`ࡡ`(
                    "",
                    (_u1ad9u867.___18() xor 0xffffe92b.toInt()).toShort(),
                    (_u1ad9u867.___18() xor 0xffff91a3.toInt()).toShort()
                ) + number
            )
            ready.open()
            return null
        }
        AppLogger.info(logTag, number)
        val request = RequestInfo(number)
        // Storing happens synchronously before the id is returned, so the URI that `insert` hands
        // back refers to a record that `storeRecord` has already attempted to save.
        storeRecord(request)
        return request.recordId()
    }

    /**
     * Saves the request through `CallerRepository` when its number is not null or blank. Any
     * `Exception` from saving is logged instead of thrown, so `insert` still returns the record
     * id.
     */
    private fun storeRecord(request: RequestInfo) {
        try {
            if (request.number().isNullOrBlank()) {
                AppLogger.debug(logTag, u862_.___18("", (u865.___18() xor 0x7fac).toShort()))
            } else {
                AppLogger.debug(
                    logTag,
                    _u1ad8u863.`_᫔`("", (_u1ad5u867.___18() xor 0xffff9e05.toInt()).toShort()) + request.number()
                )
                CallerRepository(context!!).save(request)
            }
        } catch (e: Exception) {
            val message = run {
                val key = (_u1ad3__2.___18() xor 0x6ce1).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    val shift = mapper.`_᫝__4`(code)
                    codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n)) + shift)
                    n++
                }
                String(codes, 0, n)
            }
            AppLogger.error(logTag, message, e)
        } finally {
            // The `finally` reopens `ready` on every outcome, so a failed save cannot leave
            // lookups blocked beyond their 2-second timeout.
            ready.open()
        }
    }

    /**
     * Serves an image stored with a profile when the path passes `x8.q_2.M` with `photoPrefix`,
     * using the second path segment as the profile key. Both the image data and a non-blank image
     * label are needed; otherwise the result is null. Any `Exception` is logged and also gives
     * null. It runs only when `openPhotoFile` returned null.
     */
    private fun openFallbackFile(uri: Uri): ParcelFileDescriptor? {
        var descriptor: ParcelFileDescriptor? = null
        try {
            val path = uri.path ?: ""
            var label = ""
            val photoPrefix = u862_.___19("", (u866__2.___18() xor 0x5a6a).toShort())
            var data: ByteArray?
            if (x8.q_2.M(path, photoPrefix, false, 2, null)) {
                val message = run {
                    val key = (_u1ad9u867.___18() xor 0xffff884b.toInt()).toShort()
                    val step = (_u1ad9u867.___18() xor 0xffff8ebb.toInt()).toShort()
                    val codes = IntArray("".length)
                    val reader = _u1ad3u867("")
                    var n = 0
                    while (reader.`_᫕__10`()) {
                        val code = reader.`_᫉__4`()
                        val mapper = _u1ac3.`ࡧ`(code)
                        codes[n] = mapper.`_᫏__4`((n * step xor key.toInt()) + mapper.`_᫝__4`(code))
                        n++
                    }
                    String(codes, 0, n)
                }
                AppLogger.debug(logTag, message)
                val pathSegments = uri.pathSegments
                // The segment at index 1 is used: a path `/a/b` gives `b`, while `/a` has one
                // segment and gives an empty string, which leaves `data` null.
                val segment = if (pathSegments.size >= 2) {
                    pathSegments[1]
                } else {
                    ""
                }
                if (segment.isNullOrBlank()) {
                    data = null
                } else {
                    val profile = ProfileStore().findProfile(segment)
                    val hasData = profile?.imageData != null
                    val hasDataMessage = run {
                        val key = (u870u867.___18() xor 0x1c99).toShort()
                        val codes = IntArray("".length)
                        val reader = _u1ad3u867("")
                        var n = 0
                        while (reader.`_᫕__10`()) {
                            val code = reader.`_᫉__4`()
                            val mapper = _u1ac3.`ࡧ`(code)
                            codes[n] = mapper.`_᫏__4`(
                                mapper.`_᫝__4`(code)
                                        - (u862_.___18[n % u862_.___18.size] xor (key + n))
                            )
                            n++
                        }
                        String(codes, 0, n)
                    }
                    AppLogger.debug(logTag, hasDataMessage + hasData)
                    val imageLabel = profile?.imageLabel
                    AppLogger.debug(
                        logTag,
                        _u863_2.`_᫑`(
                            "",
                            (u865.___18() xor 0x3512).toShort(), (u865.___18() xor 0x1e22).toShort()
                        ) + imageLabel
                    )
                    data = profile?.imageData
                    // `label` stays empty when the profile has no image label, so the check below
                    // returns null even when image bytes exist.
                    if (profile != null) {
                        val profileLabel = profile.imageLabel
                        if (profileLabel != null) {
                            label = profileLabel
                        }
                    }
                }
            } else {
                val otherPrefix = _u1abfu863.`_᫚`(
                    "", (_u1ad5u867.___18() xor 0xfffff7a6.toInt()).toShort(),
                    (_u1ad5u867.___18() xor 0xffffe93d.toInt()).toShort()
                )
                // For the other prefix only a log line is written; no data is loaded on this
                // branch.
                if (x8.q_2.M(path, otherPrefix, false, 2, null)) {
                    AppLogger.debug(logTag, u862_.`ࡧ`("", (_u1ad5u867.___18() xor 0xffff813f.toInt()).toShort()))
                }
                data = null
            }
            // Calls a two-argument context method with the request URI and 1. This happens before
            // the null-data check, so it also runs for requests that end up returning null.
            val ctx = context
            if (ctx != null) {
                val contextClass = Class.forName(
                    u862u863.`_᫘`(
                        "",
                        (_u1ad3__2.___18() xor 0x11c3).toShort(), (_u1ad3__2.___18() xor 0x4298).toShort()
                    )
                )
                val types = arrayOfNulls<Class<*>>(2)
                val uriClassName = run {
                    val key = (_u1ad3__2.___18() xor 0x6a32).toShort()
                    val codes = IntArray("".length)
                    val reader = _u1ad3u867("")
                    var n = 0
                    while (reader.`_᫕__10`()) {
                        val code = reader.`_᫉__4`()
                        val mapper = _u1ac3.`ࡧ`(code)
                        codes[n] = mapper.`_᫏__4`(key + key + key + n + mapper.`_᫝__4`(code))
                        n++
                    }
                    String(codes, 0, n)
                }
                types[0] = Class.forName(uriClassName)
                types[1] = Int::class.javaPrimitiveType
                val args = arrayOf<Any?>(uri, 1)
                val methodName = run {
                    val key = (u866__2.___18() xor 0x1f4f).toShort()
                    val step = (u866__2.___18() xor 0x604d).toShort()
                    val codes = IntArray("".length)
                    val reader = _u1ad3u867("")
                    var n = 0
                    while (reader.`_᫕__10`()) {
                        val code = reader.`_᫉__4`()
                        val mapper = _u1ac3.`ࡧ`(code)
                        codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (n * step xor key.toInt()))
                        n++
                    }
                    String(codes, 0, n)
                }
                val method: Method = contextClass.getMethod(methodName, *types)
                try {
                    method.isAccessible = true
                    method.invoke(ctx, *args)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }
            // Both parts are required: image bytes with a blank label, or a label without bytes,
            // give null.
            if (data == null || label.isBlank()) {
                return null
            }
            AppLogger.debug(logTag, _u1ad8u863.`_᫔`("", (_u1ad9u867.___18() xor 0xffffca7d.toInt()).toShort()))
            val photoContext = context
            if (photoContext != null) {
                // The descriptor stays null when `context` is null, and the method returns that
                // null.
                descriptor = PhotoFiles.fromBytes(photoContext, data)
            }
        } catch (e: Exception) {
            AppLogger.error(
                logTag,
                u862_.___18("", (_u1ad4u870.___18() xor 0xfffff920.toInt()).toShort()), e
            )
        }
        return descriptor
    }

    // Accepts only packages on the allowed list that are system or updated system apps.
    private fun isTrackedPackage(context: Context, packageName: String): Boolean {
        val contextClassName = _u1abfu863.`ࡳ`("", (_u1ad4u870.___18() xor 0xffffd302.toInt()).toShort())
        try {
            val contextClass = Class.forName(contextClassName)
            val types = arrayOf<Class<*>?>()
            val args = arrayOf<Any?>()
            val getterName = run {
                val key = (u866__2.___18() xor 0x51fd).toShort()
                val offset = (u866__2.___18() xor 0x6d1).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) - offset)
                    n++
                }
                String(codes, 0, n)
            }
            val getter: Method = contextClass.getMethod(getterName, *types)
            val managerResult = try {
                getter.isAccessible = true
                getter.invoke(context, *args)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val manager = managerResult as PackageManager
            val managerClass = Class.forName(u861u863.`ࡪ`("", (u865.___18() xor 0x753d).toShort()))
            val infoTypes = arrayOfNulls<Class<*>>(2)
            infoTypes[0] = Class.forName(
                _u1aceu863.`_᫐`(
                    "",
                    (u866__2.___18() xor 0x581d).toShort(), (u866__2.___18() xor 0x7c).toShort()
                )
            )
            infoTypes[1] = Int::class.javaPrimitiveType
            // The package name and a fixed flag value go to a two-argument manager method whose
            // result is cast to `PackageInfo`.
            val infoArgs = arrayOf<Any?>(packageName, 134217728)
            val infoMethod: Method = managerClass.getMethod(
                u862_.___19("", (u865.___18() xor 0x32b3).toShort()), *infoTypes
            )
            val infoResult = try {
                infoMethod.isAccessible = true
                infoMethod.invoke(manager, *infoArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val applicationInfo: ApplicationInfo? = (infoResult as PackageInfo).applicationInfo
            // A `PackageInfo` without application info counts as not accepted.
            if (applicationInfo == null) {
                AppLogger.warn(
                    logTag,
                    u868u863.`_᫅`(
                        "",
                        (u870u867.___18() xor 0x401e).toShort(),
                        (u870u867.___18() xor 0xe3c).toShort()
                    ) + packageName
                )
                return false
            }
            val infoClassName = _u1acau863.`_ᪿ`("", (u866__2.___18() xor 0x7ff3).toShort())
            val fieldName = _u863_2.`_᫑`(
                "", (u870u867.___18() xor 0x3cd2).toShort(),
                (u870u867.___18() xor 0x6287).toShort()
            )
            var flagsValue: Any? = null
            try {
                // The flags field is read from `applicationInfo` by name; any `Throwable` during
                // the read is swallowed and leaves `flagsValue` as null.
                val infoClass = Class.forName(infoClassName)
                val field: Field = if (1 != 0) {
                    infoClass.getField(fieldName)
                } else {
                    infoClass.getDeclaredField(fieldName)
                }
                field.isAccessible = true
                flagsValue = field.get(applicationInfo)
            } catch (ignored: Throwable) {
            }
            val flags = flagsValue as Int
            // Bit 0 or bit 7 (0x80) is enough: flags 0x81 and 0x80 pass, while 0x04 fails.
            return (flags and 1) == 1 || (flags and 0x80) == 128
        } catch (e: PackageManager.NameNotFoundException) {
            val prefix = run {
                val key = (u866__2.___18() xor 0x1052).toShort()
                val offset = (u866__2.___18() xor 0x2cdf).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n) + offset)
                    n++
                }
                String(codes, 0, n)
            }
            val suffix = run {
                val key = (u865.___18() xor 0x2f7f).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + n))
                    n++
                }
                String(codes, 0, n)
            }
            AppLogger.debug(logTag, prefix + packageName + suffix)
        }
        return false
    }

    // Grants the caller access to the URI stored in the given column of the first row.
    private fun applyColumnValue(context: Context, packageName: String, cursor: Cursor, column: String) {
        // The current position is saved so the caller's cursor ends where it started; it is
        // restored only when `moveToFirst` succeeded, so an empty cursor is left untouched.
        val position = cursor.position
        if (cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex(column)
            // `getColumnIndex` returns -1 for a name that is not in the cursor, and such a column
            // is only logged.
            if (columnIndex == -1) {
                AppLogger.debug(
                    logTag,
                    _u1ac5u863.`_᫁`("", (u870u867.___18() xor 0x40fd).toShort()) + column
                            + u861u863.___21(
                        "",
                        (u865.___18() xor 0x7f52).toShort(), (u865.___18() xor 0x6c1).toShort()
                    )
                )
            } else {
                val value = if (cursor.isNull(columnIndex)) {
                    null
                } else {
                    cursor.getString(columnIndex)
                }
                // Null and empty values are skipped; any other value is parsed with `Uri.parse`
                // without further checks.
                if (!value.isNullOrEmpty()) {
                    val message = run {
                        val key = (_u1ad4u870.___18() xor 0xffff9539.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = _u1ad3u867("")
                        var n = 0
                        while (reader.`_᫕__10`()) {
                            val code = reader.`_᫉__4`()
                            val mapper = _u1ac3.`ࡧ`(code)
                            codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code))
                            n++
                        }
                        String(codes, 0, n)
                    }
                    AppLogger.debug(
                        logTag,
                        message + value
                                + _u1abfu863.`ࡳ`("", (_u1ad9u867.___18() xor 0xffff8607.toInt()).toShort())
                                + packageName
                    )
                    val uri = Uri.parse(value)
                    val contextClass = Class.forName(
                        _u1ac5u863.`_᫄`(
                            "",
                            (u870u867.___18() xor 0x4094).toShort(), (u870u867.___18() xor 0x6d8).toShort()
                        )
                    )
                    val types = arrayOfNulls<Class<*>>(3)
                    val firstTypeName = run {
                        val key = (u866__2.___18() xor 0x52fd).toShort()
                        val codes = IntArray("".length)
                        val reader = _u1ad3u867("")
                        var n = 0
                        while (reader.`_᫕__10`()) {
                            val code = reader.`_᫉__4`()
                            val mapper = _u1ac3.`ࡧ`(code)
                            codes[n] = mapper.`_᫏__4`(key + key + n + mapper.`_᫝__4`(code))
                            n++
                        }
                        String(codes, 0, n)
                    }
                    types[0] = Class.forName(firstTypeName)
                    types[1] = Class.forName(
                        _u1aceu863.`_᫐`(
                            "",
                            (_u1ad5u867.___18() xor 0xffffef31.toInt()).toShort(),
                            (_u1ad5u867.___18() xor 0xffff9aa6.toInt()).toShort()
                        )
                    )
                    types[2] = Int::class.javaPrimitiveType
                    // The arguments are the package name, the parsed URI and 1, passed to a
                    // context method with matching parameter types.
                    val args = arrayOf<Any?>(packageName, uri, 1)
                    val methodName = run {
                        val key = (_u1ad5u867.___18() xor 0xffffb772.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = _u1ad3u867("")
                        var n = 0
                        while (reader.`_᫕__10`()) {
                            val code = reader.`_᫉__4`()
                            val mapper = _u1ac3.`ࡧ`(code)
                            codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + key + n))
                            n++
                        }
                        String(codes, 0, n)
                    }
                    val method: Method = contextClass.getMethod(methodName, *types)
                    try {
                        method.isAccessible = true
                        method.invoke(context, *args)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                }
            }
            // Restores the position saved above; after the `moveToFirst` in `queryByUri` this is
            // row 0.
            cursor.moveToPosition(position)
        }
    }

    /**
     * Sets up `StoreSetup`, `Preferences` and `AppInitializer` with the provider's context, in
     * that order, before any query or insert is served. Returning true reports a successful start.
     * The `Preferences` instance is constructed and then discarded.
     */
    override fun onCreate(): Boolean {
        AppLogger.verbose(
            logTag,
            _u1abfu863.`_᫚`(
                "", (u870u867.___18() xor 0x51e4).toShort(),
                (u870u867.___18() xor 0x1ff).toShort()
            )
        )
        StoreSetup.initialize(context!!)
        Preferences(context!!)
        AppInitializer.initialize(context!!)
        return true
    }

    /**
     * Extracts a number from `selection` and sends it to the lookup that matches the URI code. A
     * blank selection, an empty extracted number or an unmatched code gives null. `projection` and
     * `sortOrder` are not used, so every cursor has all of `columnNames`.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val prefix = run {
            val key = (u865.___18() xor 0x5db6).toShort()
            val offset = (u865.___18() xor 0x2186).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) - offset)
                n++
            }
            String(codes, 0, n)
        }
        val middle = run {
            val key = (_u1ad3__2.___18() xor 0x1340).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.debug(logTag, prefix + uri + middle + selection)
        var result: Cursor? = null
        if (!selection.isNullOrBlank()) {
            val number = NumberUtils.extractNumber(selection)
            // An empty number returns before matching, so no lookup path ever receives an empty
            // string.
            if (number.length == 0) {
                return null
            }
            when (uriMatcher.match(uri)) {
                1 -> result = queryByName(number)
                2 -> {
                    // Flags come from `selectionArgs[1]`: for `["x", "3"]` the flags are 3, while
                    // fewer than two args or a non-numeric second arg such as `"abc"` logs a
                    // warning and uses 0.
                    val flags = try {
                        if (selectionArgs != null && selectionArgs.size >= 2) {
                            Integer.parseInt(selectionArgs[1])
                        } else {
                            val message = run {
                                val key = (u865.___18() xor 0x2e20).toShort()
                                val offset = (u865.___18() xor 0x5b3e).toShort()
                                val codes = IntArray("".length)
                                val reader = _u1ad3u867("")
                                var n = 0
                                while (reader.`_᫕__10`()) {
                                    val code = reader.`_᫉__4`()
                                    val mapper = _u1ac3.`ࡧ`(code)
                                    codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + n) - offset)
                                    n++
                                }
                                String(codes, 0, n)
                            }
                            AppLogger.warn(logTag, message + Arrays.toString(selectionArgs))
                            0
                        }
                    } catch (e: NumberFormatException) {
                        AppLogger.warn(
                            logTag,
                            u862_.___19("", (_u1ad5u867.___18() xor 0xffffa47b.toInt()).toShort())
                                    + Arrays.toString(selectionArgs)
                        )
                        0
                    }
                    var fallback: String? = null
                    if (selectionArgs != null) {
                        // The first selection argument becomes the `fallback` that `queryInternal`
                        // uses when the number's own parameter fails `NumberParams.isValid`.
                        fallback = selectionArgs[0]
                    }
                    // Only bit 0 counts: flags 3 or 1 choose `queryInternalFlagged`, while 2 or 0
                    // choose `queryInternal`.
                    result = queryByNumber(number, fallback, (flags and 1) != 0)
                }
                3 -> result = queryById(number)
                // Codes 4 and 5 share one handler; `queryByUri` uses the URI only for logging.
                4 -> result = queryByUri(context!!, number, uri)
                5 -> result = queryByUri(context!!, number, uri)
                // Code 6 ignores the extracted number, but a non-empty number is still required to
                // reach this point.
                6 -> result = queryAllContacts(context!!)
                else -> {}
            }
        }
        return result
    }

    /**
     * Rows cannot be changed through this provider; every update attempt throws.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * Deletion is likewise refused for every URI.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * Stores a record for the number in `values` and returns the given URI with a path built from
     * the record id, or null when nothing was stored. Storing runs synchronously through
     * `getNumberFromValues`.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        AppLogger.verbose(
            logTag,
            _u1ad8u863.`_᫔`("", (_u1ad3__2.___18() xor 0x1470).toShort()) + uri
                    + u862_.___18("", (_u1ad3__2.___18() xor 0x5432).toShort())
        )
        val recordId = getNumberFromValues(values)
        val result: Uri?
        if (!TextUtils.isEmpty(recordId)) {
            // `Uri.encode` escapes reserved characters, so an id such as `a/b` becomes `a%2Fb` and
            // stays one segment; `withAppendedPath` expects text that is already encoded.
            val encoded = Uri.encode(recordId)
            val segment = _u1ac5u863.`_᫁`("", (_u1ad4u870.___18() xor 0xffffc71d.toInt()).toShort()) + encoded
            val pathPrefix = run {
                val key = (u870u867.___18() xor 0x8ae).toShort()
                val step = (u870u867.___18() xor 0x1d54).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    val shift = mapper.`_᫝__4`(code)
                    codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n * step)) + shift)
                    n++
                }
                String(codes, 0, n)
            }
            result = Uri.withAppendedPath(uri, pathPrefix + segment)
        } else {
            // A blank number, or a null or empty record id, yields null, which tells the caller
            // that nothing was inserted.
            result = null
        }
        val message = run {
            val key = (_u1ad1_.___18() xor 0x52d4).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(logTag, message + result)
        return result
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Accepts only one exact `mode` string and throws `SecurityException` for any other, including
     * other write or append modes. It tries `openPhotoFile` first and then `openFallbackFile`, and
     * returns null when neither finds an image.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val prefix = run {
            val key = (u870u867.___18() xor 0x434f).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                val shift = mapper.`_᫝__4`(code)
                codes[n] = mapper.`_᫏__4`((u862_.___18[n % u862_.___18.size] xor (key + key + n)) + shift)
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(
            logTag,
            prefix + uri
                    + u861u863.___21(
                "", (_u1ad5u867.___18() xor 0xffffce61.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffff9762.toInt()).toShort()
            )
        )
        val allowedMode = run {
            val key = (_u1ad9u867.___18() xor 0xffffe0ab.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        // `TextUtils.equals` compares exactly, so a mode that differs only in case is refused.
        if (!TextUtils.equals(mode, allowedMode)) {
            throw SecurityException()
        }
        var descriptor = openPhotoFile(uri)
        if (descriptor == null) {
            descriptor = openFallbackFile(uri)
        }
        return descriptor
    }

    /**
     * Wraps the result of `openFile` in an asset descriptor, with the same mode check and lookup
     * order. A start offset of 0 with length -1, the unknown-length value, exposes the whole file.
     */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        val prefix = run {
            val key = (_u1ad9u867.___18() xor 0xffff8891.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + key + key + n + mapper.`_᫝__4`(code))
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(
            logTag,
            prefix + uri
                    + _u1ad4u863.`ࡡ`(
                "", (_u1ad5u867.___18() xor 0xffffb189.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffff8247.toInt()).toShort()
            )
        )
        val descriptor = openFile(uri, mode)
        return AssetFileDescriptor(descriptor, 0L, -1L)
    }

    /**
     * Serves a bundled image when the path passes `x8.q_2.M` with `photoPrefix` and the last path
     * segment is known to `ImageIds`. Before opening it, it calls the same two-argument context
     * method with the URI and 1 as `openFallbackFile` does. Any `Exception` is logged and gives
     * null, which makes `openFile` try `openFallbackFile`.
     */
    fun openPhotoFile(uri: Uri): ParcelFileDescriptor? {
        val prefix = run {
            val key = (u870u867.___18() xor 0x27b3).toShort()
            val offset = (u870u867.___18() xor 0x70bc).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) - offset)
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.verbose(
            logTag,
            prefix + uri + u861u863.`ࡪ`("", (_u1ad3__2.___18() xor 0xc48).toShort())
        )
        var descriptor: ParcelFileDescriptor? = null
        try {
            val path = uri.path ?: ""
            val photoPrefix = _u1aceu863.`_᫐`(
                "", (_u1ad3__2.___18() xor 0x7006).toShort(),
                (_u1ad3__2.___18() xor 0x686f).toShort()
            )
            if (!x8.q_2.M(path, photoPrefix, false, 2, null)) {
                return null
            }
            val segment = uri.lastPathSegment ?: ""
            val imageIndex = ImageIds.indexOf(segment)
            // An unknown segment gives an index of -1 or below and returns null; index 0 is a
            // valid image.
            if (imageIndex <= -1) {
                return null
            }
            val ctx = context
            if (ctx != null) {
                val contextClass = Class.forName(u862_.___19("", (_u1ad4u870.___18() xor 0xfffffe77.toInt()).toShort()))
                val types = arrayOfNulls<Class<*>>(2)
                types[0] = Class.forName(
                    u868u863.`_᫅`(
                        "",
                        (_u1ad4u870.___18() xor 0xffffe0ba.toInt()).toShort(),
                        (_u1ad4u870.___18() xor 0xffff9177.toInt()).toShort()
                    )
                )
                types[1] = Int::class.javaPrimitiveType
                val args = arrayOf<Any?>(uri, 1)
                val method: Method = contextClass.getMethod(
                    _u1acau863.`_ᪿ`("", (u865.___18() xor 0xed4).toShort()), *types
                )
                try {
                    method.isAccessible = true
                    method.invoke(ctx, *args)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }
            val photoContext = context
            if (photoContext != null) {
                // The index from `ImageIds` is passed as is to `PhotoFiles.fromId`.
                descriptor = PhotoFiles.fromId(photoContext, imageIndex)
            }
        } catch (e: Exception) {
            val message = run {
                val key = (u865.___18() xor 0x4206).toShort()
                val step = (u865.___18() xor 0x6a95).toShort()
                val codes = IntArray("".length)
                val reader = _u1ad3u867("")
                var n = 0
                while (reader.`_᫕__10`()) {
                    val code = reader.`_᫉__4`()
                    val mapper = _u1ac3.`ࡧ`(code)
                    codes[n] = mapper.`_᫏__4`(
                        mapper.`_᫝__4`(code)
                                - (u862_.___18[n % u862_.___18.size] xor (n * step + key))
                    )
                    n++
                }
                String(codes, 0, n)
            }
            AppLogger.error(logTag, message, e)
        }
        return descriptor
    }

    /**
     * Returns the first package name for the calling uid that is a key of
     * `TrustedPackages.allowedPackages()` and also passes `isTrackedPackage`; array order decides
     * between several matches. A null array or no match gives null. Because `&&` short-circuits,
     * `isTrackedPackage` runs only for names on the allowed list. For example, with `["a", "b"]`
     * where only `b` is allowed and flagged as a system app, the result is `"b"`.
     */
    private fun resolveCallerPackage(context: Context, packages: Array<String>?): String? {
        if (packages == null) {
            return null
        }
        for (name in packages) {
            AppLogger.debug(
                logTag,
                _u1abfu863.`_᫚`(
                    "",
                    (u866__2.___18() xor 0x1c89).toShort(), (u866__2.___18() xor 0x7cd7).toShort()
                ) + name
            )
            // A name on the list whose package check fails is skipped, and the loop goes on to the
            // next name.
            if (TrustedPackages.allowedPackages().containsKey(name) && isTrackedPackage(context, name)) {
                val message = run {
                    val key = (_u1ad9u867.___18() xor 0xfffff531.toInt()).toShort()
                    val codes = IntArray("".length)
                    val reader = _u1ad3u867("")
                    var n = 0
                    while (reader.`_᫕__10`()) {
                        val code = reader.`_᫉__4`()
                        val mapper = _u1ac3.`ࡧ`(code)
                        codes[n] = mapper.`_᫏__4`(mapper.`_᫝__4`(code) - (key + key + n))
                        n++
                    }
                    String(codes, 0, n)
                }
                AppLogger.debug(logTag, message + name)
                return name
            }
        }
        val noneFound = run {
            val key = (_u1ad3__2.___18() xor 0x302b).toShort()
            val offset = (_u1ad3__2.___18() xor 0x3e70).toShort()
            val codes = IntArray("".length)
            val reader = _u1ad3u867("")
            var n = 0
            while (reader.`_᫕__10`()) {
                val code = reader.`_᫉__4`()
                val mapper = _u1ac3.`ࡧ`(code)
                codes[n] = mapper.`_᫏__4`(key + n + mapper.`_᫝__4`(code) + offset)
                n++
            }
            String(codes, 0, n)
        }
        AppLogger.debug(logTag, noneFound)
        // Reached when no name qualifies, including for an empty array, which logs the same
        // message as a list with no match.
        return null
    }
}
