/*
 * Prepares the application process at startup and answers memory callbacks by logging. onCreate
 * runs in a fixed order: it installs lifecycle callbacks, logs, runs initServices then
 * initAnalytics, sends two intents through methods found by reflection, registers the feedback and
 * push SDKs, and sets one analytics attribute. Most strings are rebuilt at runtime, either by
 * decode helpers or by loops that shift each character by an amount made from a short key and its
 * index. Each key is a seed-source int xored with a constant. initServices constructs MmkvStore
 * before initStorage and the later attribute lookup read MmkvStore.instance.
 */
package com.talmelix.callfilter

import analytics.AnalyticsSetup
import analytics.AnalyticsState
import app.util3.AnalyticsTracker
import analytics.SessionObserver
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveConfiguration
import com.talmelix.callfilter.nativemodules.LaunchIntentPackage
import com.talmelix.callfilter.nativemodules.PhoneApiPackage
import com.talmelix.callfilter.nativemodules.RoleModule
import com.talmelix.callfilter.receivers.DateChangeBroadcastReceiver
import com.talmelix.callfilter.receivers.PhoneStateReceiver
import com.talmelix.callfilter.workers.TrialDateWorker
import com.facebook.react.PackageList
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.localytics.androidx.Localytics
import database.DatabasePackage
import java.lang.reflect.InvocationTargetException
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.CompatUtil
import app.loader2.ContextResolver
import app.loader2.LifecycleInstaller
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import loader.MixSource
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionHelper2
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.ReflectiveHelper
import app.loader2.ReflectiveLoader3
import app.loader2.SeedGenerator
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import app.log3.AppLogger
import app.log3.TaskProvider
import modules.LoadResult
import modules.ReactHostBase
import nativebridge.NativeBridgePackage
import permission.PermissionCompat
import app.scheduler2.SchedulerPackage
import startup.StartupInitializer
import app.livedata.WorkScheduler

/**
 * Serves as the process-wide Application and as the TaskProvider. The provider role hands out one
 * shared CallFilterChecker.
 */
class MainApplication : Application(), TaskProvider {

    /**
     * Returns the same instance on every call. The property is initialised when the object is
     * constructed, before any caller can reach this method.
     */
    override fun getCallHandler(): CallFilterChecker = lifecycleDelegate

    /**
     * Created once per process with this application as its argument. It lives as long as the
     * application object.
     */
    val lifecycleDelegate = CallFilterChecker(this)

    /**
     * Configures React Native: the JS entry module, the package list, developer support and the
     * architecture flag.
     */
    override val reactNativeHost: ReactHostBase =
        object : DefaultReactNativeHost(this) {

            // isNewArchEnabled returns this field, which starts out false.
            @JvmField
            var featureEnabled: Boolean = false

            @JvmField
            val featureDefault: Boolean = true

            // The module name comes from ContextResolver.decodeKey. The key is the seed int xored
            // with the constant, cut to 16 bits.
            override fun getJSMainModuleName(): String =
                ContextResolver.decodeKey("", (RandomSource.getSeedInt() xor 0xffffcaf8.toInt()).toShort())

            // Starts from the autolinked package list and appends six app packages in the order
            // shown, so they follow every autolinked package.
            override fun getPackages(): List<ReactPackage> =
                PackageList(this).getPackages().apply {
                    add(RoleModule.RequestRolePackage())
                    add(LaunchIntentPackage())
                    add(PhoneApiPackage())
                    add(SchedulerPackage())
                    add(NativeBridgePackage())
                    add(DatabasePackage())
                }

            // Fixed to false, so the host never turns on developer support.
            override fun getUseDeveloperSupport(): Boolean = false

            override fun isNewArchEnabled(): Boolean = featureEnabled
        }


    override fun onCreate() {
        // Runs first, before super.onCreate and any setup below, so the callbacks are in place
        // before anything else starts.
        LifecycleInstaller.installCallbacks(this)
        super.onCreate()
        // Xoring with the constant and then going through toShort keeps only the low 16 bits,
        // sign-extended back to Int. The key therefore lies in -32768..32767. For example, a seed
        // of 0xffffb2bb xors to 0xffff0001, whose low 16 bits give key1 = 1.
        val key1 = (LongMixer.mixedInt() xor 0xffffb2ba.toInt()).toShort().toInt()
        // Sized to the input length. Each input character writes exactly one code, so length1
        // never passes the array's end.
        val codes1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var length1 = 0
        // Character i is mapped by its CharTransform to an offset. The code subtracts
        // SeedTable.KEY[i mod KEY.size] xor (key1 + i) and maps the result back. For example, with
        // key1 = 1, index 2 and KEY[2] = 0, it subtracts 0 xor 3 = 3.
        while (reader1.hasNext()) {
            val code = reader1.nextChar()
            val transform = CharTransform.forChar(code)
            codes1[length1] = transform.fromOffset(
                transform.toOffset(code) - (SeedTable.KEY[length1 % SeedTable.KEY.size] xor (key1 + length1))
            )
            length1++
        }
        // Only the first length1 codes are used, read as code points.
        val tag = String(codes1, 0, length1)
        // key2 and key3 come from two successive calls to the same source. Each call is xored with
        // its own constant.
        val key2 = (RandomSource3.nextValue() xor 0x469b).toShort().toInt()
        val key3 = (RandomSource3.nextValue() xor 0x5822).toShort().toInt()
        val codes2 = IntArray("".length)
        val reader2 = StringCharReader("")
        var length2 = 0
        while (reader2.hasNext()) {
            val code = reader2.nextChar()
            val transform = CharTransform.forChar(code)
            codes2[length2] = transform.fromOffset(
                transform.toOffset(code) - (SeedTable.KEY[length2 % SeedTable.KEY.size] xor (length2 * key3 + key2))
            )
            length2++
        }
        AppLogger.log(tag, String(codes2, 0, length2))

        // initServices runs before initAnalytics and everything below. It constructs MmkvStore,
        // which the attribute lookup at the end of this method reads.
        initServices()
        initAnalytics()

        LoadResult.load(this)

        // The intent is built from a decoded action. Below, the target class, its one parameter
        // type and the method name are all resolved by name at runtime.
        val action = ContextResolver.decodeLabel("", (SeedRandom.nextInt2() xor 0x16ca).toShort(), (SeedRandom.nextInt2() xor 0x1497).toShort())
        val intent = Intent(action)
        val broadcastClass = Class.forName(SeedTable.decodeText("", (SeedGenerator.nextInt() xor 0x164f).toShort()))
        val broadcastTypes = arrayOfNulls<Class<*>>(1)
        val key5 = (RandomSource.getSeedInt() xor 0xffff84b2.toInt()).toShort().toInt()
        val key6 = (RandomSource.getSeedInt() xor 0xffff9271.toInt()).toShort().toInt()
        val codes3 = IntArray("".length)
        val reader3 = StringCharReader("")
        var length3 = 0
        while (reader3.hasNext()) {
            val code = reader3.nextChar()
            val transform = CharTransform.forChar(code)
            // This decode adds key5 + i + key6 to each offset, with no KEY table. For example,
            // key5 = 1 and key6 = 2 shift index 0 by 3.
            codes3[length3] = transform.fromOffset(key5 + length3 + transform.toOffset(code) + key6)
            length3++
        }
        broadcastTypes[0] = Class.forName(String(codes3, 0, length3))
        val broadcastArgs = arrayOf<Any>(intent)
        // getMethod finds only public methods, inherited ones included, whose parameters match
        // broadcastTypes exactly. If none exists, it throws NoSuchMethodException.
        val broadcastMethod = broadcastClass.getMethod(
            CipherTable.decodeName("", (RandomSource.getSeedInt() xor 0xffffc5bb.toInt()).toShort()),
            *broadcastTypes
        )
        try {
            broadcastMethod.isAccessible = true
            // The receiver is this application, so it must be an instance of broadcastClass, or
            // invoke throws IllegalArgumentException.
            broadcastMethod.invoke(this, *broadcastArgs)
        } catch (e: InvocationTargetException) {
            // Rethrow what the invoked method threw
            throw e.cause!!
        }

        // Second intent, same pattern. Here the parameter type comes from SeedTable.decodeValue
        // and the method name from a loop.
        val secondAction = ReflectionHelper2.decodeString("", (RandomSource.getSeedInt() xor 0xffffbed3.toInt()).toShort(), (RandomSource.getSeedInt() xor 0xffffc3c9.toInt()).toShort())
        val secondIntent = Intent(secondAction)
        val key8 = (SeedRandom.nextInt2() xor 0x410f).toShort().toInt()
        val codes4 = IntArray("".length)
        val reader4 = StringCharReader("")
        var length4 = 0
        while (reader4.hasNext()) {
            val code = reader4.nextChar()
            val transform = CharTransform.forChar(code)
            // Subtracts key8 xor i from each offset. For example, key8 = 5 at index 2 gives 5 xor
            // 2 = 7.
            codes4[length4] = transform.fromOffset(transform.toOffset(code) - (key8 xor length4))
            length4++
        }
        val secondClass = Class.forName(String(codes4, 0, length4))
        val secondTypes = arrayOf<Class<*>>(Class.forName(SeedTable.decodeValue("", (SeedRandom.nextInt2() xor 0x16b).toShort())))
        val secondArgs = arrayOf<Any>(secondIntent)
        val key9 = (RandomSource3.nextValue() xor 0x3e94).toShort().toInt()
        val codes5 = IntArray("".length)
        val reader5 = StringCharReader("")
        var length5 = 0
        while (reader5.hasNext()) {
            val code = reader5.nextChar()
            val transform = CharTransform.forChar(code)
            val offset = transform.toOffset(code)
            codes5[length5] = transform.fromOffset(
                (SeedTable.KEY[length5 % SeedTable.KEY.size] xor (key9 + key9 + length5)) + offset
            )
            length5++
        }
        val secondMethod = secondClass.getMethod(String(codes5, 0, length5), *secondTypes)
        try {
            secondMethod.isAccessible = true
            secondMethod.invoke(this, *secondArgs)
        } catch (e: InvocationTargetException) {
            // Unwraps the cause as above. If that cause were null, the !! would throw
            // NullPointerException instead.
            throw e.cause!!
        }

        // The key comes from a two-key decode. The signature comes from the loop below, which adds
        // key11 + i to each offset. Both go into one ApptentiveConfiguration before register.
        val apptentiveKey = PortProbe.decodeWithKey("", (RandomSource.getSeedInt() xor 0xffffdc9e.toInt()).toShort(), (RandomSource.getSeedInt() xor 0xffffed49.toInt()).toShort())
        val key11 = (MersenneRandom.nextRandomInt() xor 0x6211).toShort().toInt()
        val codes6 = IntArray("".length)
        val reader6 = StringCharReader("")
        var length6 = 0
        while (reader6.hasNext()) {
            val code = reader6.nextChar()
            val transform = CharTransform.forChar(code)
            codes6[length6] = transform.fromOffset(key11 + length6 + transform.toOffset(code))
            length6++
        }
        val apptentiveSignature = String(codes6, 0, length6)
        val configuration = ApptentiveConfiguration(apptentiveKey, apptentiveSignature)

        Apptentive.register(this, configuration)

        // Push registration follows Localytics.autoIntegrate, which initServices has already
        // called.
        Localytics.registerPush()

        // The tracker is opened before setAttribute, the only attribute write in this method.
        AnalyticsTracker.open()
        // The flag is read with a default of true. An absent or true flag selects the decodePair
        // value, and only a stored false selects the decodeString value.
        val attributeValue =
            if (MmkvStore.instance.getBoolean(ContextResolver.decodeKey("", (LongStore.getCachedInt() xor 0xffff8ac1.toInt()).toShort()), true))
                ReflectionUtils.decodePair("", (RandomSource.getSeedInt() xor 0xffffba60.toInt()).toShort(), (RandomSource.getSeedInt() xor 0xffffc31d.toInt()).toShort())
            else PortProbe.decodeString("", (LongStore.getCachedInt() xor 0xffffa539.toInt()).toShort())
        AnalyticsTracker.setAttribute(
            CompatUtil.decodeRange("", (SeedGenerator.nextInt() xor 0x1908).toShort(), (SeedGenerator.nextInt() xor 0x425c).toShort()),
            attributeValue
        )
    }

    /**
     * Only logs. It frees nothing and changes no state.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        val key1 = (MixSource.nextInt() xor 0x3ac4).toShort().toInt()
        val codes1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var length1 = 0
        while (reader1.hasNext()) {
            val code = reader1.nextChar()
            val transform = CharTransform.forChar(code)
            // Subtracts 3 * key1 + i. For example, key1 = 2 at index 1 subtracts 7.
            codes1[length1] = transform.fromOffset(transform.toOffset(code) - (key1 + key1 + key1 + length1))
            length1++
        }
        val tag = String(codes1, 0, length1)
        val key2 = (SeedRandom.nextInt2() xor 0x1536).toShort().toInt()
        val key3 = (SeedRandom.nextInt2() xor 0x27fd).toShort().toInt()
        val codes2 = IntArray("".length)
        val reader2 = StringCharReader("")
        var length2 = 0
        while (reader2.hasNext()) {
            val code = reader2.nextChar()
            val transform = CharTransform.forChar(code)
            codes2[length2] = transform.fromOffset(((length2 * key3) xor key2) + transform.toOffset(code))
            length2++
        }
        AppLogger.log(tag, String(codes2, 0, length2))
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is appended as decimal text through string concatenation. Level 20 adds
        // the two characters 20 to the decoded prefix.
        val message = ReflectionUtil2.decodeString("", (LongStore.getCachedInt() xor 0xffff8062.toInt()).toShort()) + level
        val key1 = (MixSource.nextInt() xor 0xc6b).toShort().toInt()
        val key2 = (MixSource.nextInt() xor 0x228b).toShort().toInt()
        val codes1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var length1 = 0
        while (reader1.hasNext()) {
            val code = reader1.nextChar()
            val transform = CharTransform.forChar(code)
            codes1[length1] = transform.fromOffset(
                transform.toOffset(code) - (SeedTable.KEY[length1 % SeedTable.KEY.size] xor (length1 * key2 + key1))
            )
            length1++
        }
        AppLogger.log(String(codes1, 0, length1), message)
    }

    /**
     * Logs a line, then cancels three pieces of work by name through WorkScheduler. It is called
     * only at the end of initServices, after TrialDateWorker.schedule.
     */
    private fun cancelScheduledWork() {
        val key1 = (MixSource.nextInt() xor 0x7d91).toShort().toInt()
        val codes1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var length1 = 0
        while (reader1.hasNext()) {
            val code = reader1.nextChar()
            val transform = CharTransform.forChar(code)
            // Adds key1 xor i to each offset. For example, key1 = 4 at index 1 adds 5.
            codes1[length1] = transform.fromOffset((key1 xor length1) + transform.toOffset(code))
            length1++
        }
        val tag = String(codes1, 0, length1)
        val key2 = (MersenneRandom.nextRandomInt() xor 0x7acc).toShort().toInt()
        val key3 = (MersenneRandom.nextRandomInt() xor 0x17ed).toShort().toInt()
        val codes2 = IntArray("".length)
        val reader2 = StringCharReader("")
        var length2 = 0
        while (reader2.hasNext()) {
            val code = reader2.nextChar()
            val transform = CharTransform.forChar(code)
            // Adds key2 + i and subtracts key3. For example, key2 = 10 and key3 = 4 shift index 0
            // by 6.
            codes2[length2] = transform.fromOffset(key2 + length2 + transform.toOffset(code) - key3)
            length2++
        }
        AppLogger.log(tag, String(codes2, 0, length2))
        val scheduler = WorkScheduler.getInstance(this)
        val key4 = (SeedRandom.nextInt2() xor 0x484d).toShort().toInt()
        val codes3 = IntArray("".length)
        val reader3 = StringCharReader("")
        var length3 = 0
        while (reader3.hasNext()) {
            val code = reader3.nextChar()
            val transform = CharTransform.forChar(code)
            // Adds 2 * key4 + i. For example, key4 = 3 at index 2 adds 8.
            codes3[length3] = transform.fromOffset(key4 + key4 + length3 + transform.toOffset(code))
            length3++
        }
        // The three cancels run in order with three separately decoded names. A name with nothing
        // scheduled under it simply has nothing to cancel.
        scheduler.cancel(String(codes3, 0, length3))
        scheduler.cancel(CompatUtil.decodeRange("", (SeedGenerator.nextInt() xor 0x7a38).toShort(), (SeedGenerator.nextInt() xor 0x1fcc).toShort()))
        scheduler.cancel(SeedTable.decodeEntry("", (SeedGenerator.nextInt() xor 0x604d).toShort()))
    }

    /**
     * Order matters here. Storage is constructed before initStorage, and the Context is obtained
     * before AppContext.initialize and the worker, tracker and receiver setup that follow.
     */
    private fun initServices() {
        StartupInitializer.init(this)
        AnalyticsSetup.init(this)
        com.google.firebase.f_2.q(this)
        Localytics.autoIntegrate(this)
        // Constructed here before initStorage, which reads MmkvStore.instance.
        MmkvStore(this)
        initStorage()
        PhoneStateReceiver.register(this)

        // The class name comes from ReactiveLoaderName. A no-argument method on it is invoked on
        // this application, and its result becomes the Context.
        val contextClass = Class.forName(
            ReactiveLoaderName()
        )
        val noTypes = arrayOfNulls<Class<*>>(0)
        val noArgs = arrayOfNulls<Any>(0)
        val contextMethod = contextClass.getMethod(
            ReflectionUtil2.decodeString("", (RandomSource.getSeedInt() xor 0xffffa32d.toInt()).toShort()),
            *noTypes
        )
        val contextResult: Any?
        try {
            contextMethod.isAccessible = true
            contextResult = contextMethod.invoke(this, *noArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast throws ClassCastException if the invoked method returns something that is not a
        // Context. A null result would also fail, since the cast is to a non-null type.
        val context = contextResult as Context
        // Receives the reflected Context before the worker scheduling, tracker identity and
        // session observer that follow.
        AppContext.initialize(context)
        TrialDateWorker.schedule(this)
        AnalyticsTracker.setIdentity(UserIdentity.current())
        AnalyticsTracker.setState(AnalyticsState.currentValue())
        SessionObserver().register(this)

        // The receiver is paired with a filter for one decoded action. Both are passed to a
        // two-parameter method found by name, invoked on this application.
        val receiver = DateChangeBroadcastReceiver()
        val action = ContextResolver.decodeLabel("", (MersenneRandom.nextRandomInt() xor 0x2c7a).toShort(), (MersenneRandom.nextRandomInt() xor 0x132d).toShort())
        val filter = IntentFilter(action)
        val receiverClass = Class.forName(SeedTable.decodeText("", (LongMixer.mixedInt() xor 0xffffa26c.toInt()).toShort()))
        val receiverTypes = arrayOfNulls<Class<*>>(2)
        val key1 = (SeedGenerator.nextInt() xor 0x3de4).toShort().toInt()
        val key2 = (SeedGenerator.nextInt() xor 0x3c66).toShort().toInt()
        val codes1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var length1 = 0
        while (reader1.hasNext()) {
            val code = reader1.nextChar()
            val transform = CharTransform.forChar(code)
            // Adds key1 + i + key2 to each offset.
            codes1[length1] = transform.fromOffset(key1 + length1 + transform.toOffset(code) + key2)
            length1++
        }
        receiverTypes[0] = Class.forName(String(codes1, 0, length1))
        val key3 = (LongStore.getCachedInt() xor 0xffff9b97.toInt()).toShort().toInt()
        val codes2 = IntArray("".length)
        val reader2 = StringCharReader("")
        var length2 = 0
        while (reader2.hasNext()) {
            val code = reader2.nextChar()
            val transform = CharTransform.forChar(code)
            // Adds 3 * key3 + i. For example, key3 = 1 at index 2 adds 5.
            codes2[length2] = transform.fromOffset(key3 + key3 + key3 + length2 + transform.toOffset(code))
            length2++
        }
        receiverTypes[1] = Class.forName(String(codes2, 0, length2))
        val receiverArgs = arrayOf<Any>(receiver, filter)
        val key4 = (MixSource.nextInt() xor 0x3834).toShort().toInt()
        val key5 = (MixSource.nextInt() xor 0x187c).toShort().toInt()
        val codes3 = IntArray("".length)
        val reader3 = StringCharReader("")
        var length3 = 0
        while (reader3.hasNext()) {
            val code = reader3.nextChar()
            val transform = CharTransform.forChar(code)
            // Subtracts (i * key5) xor key4. At index 0 this is just key4.
            codes3[length3] = transform.fromOffset(transform.toOffset(code) - ((length3 * key5) xor key4))
            length3++
        }
        val registerMethod = receiverClass.getMethod(String(codes3, 0, length3), *receiverTypes)
        try {
            registerMethod.isAccessible = true
            registerMethod.invoke(this, *receiverArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // Runs last, after the receiver is registered and TrialDateWorker.schedule has been
        // called.
        cancelScheduledWork()
    }

    /**
     * Returns the class name used to look up the Context method in initServices.
     */
    private fun ReactiveLoaderName(): String =
        ReflectiveLoader3.decodePair("", (SeedGenerator.nextInt() xor 0x326e).toShort(), (SeedGenerator.nextInt() xor 0x600e).toShort())

    /**
     * Seeds storage once. The flag defaults to false, so the block runs when it is missing. The
     * flag is written last, so if an earlier encode throws, the block runs again on the next
     * launch.
     */
    private fun initStorage() {
        val mmkv = MmkvStore.instance
        val firstRunKey = ReflectiveHelper.decodeFlag("", (LongStore.getCachedInt() xor 0xffffcad9.toInt()).toShort())
        if (!mmkv.decodeBool(firstRunKey, false)) {
            val key1 = (SeedGenerator.nextInt() xor 0x195b).toShort().toInt()
            val codes1 = IntArray("".length)
            val reader1 = StringCharReader("")
            var length1 = 0
            while (reader1.hasNext()) {
                val code = reader1.nextChar()
                val transform = CharTransform.forChar(code)
                // Subtracts key1 + i. For example, key1 = 2 at index 3 subtracts 5.
                codes1[length1] = transform.fromOffset(transform.toOffset(code) - (key1 + length1))
                length1++
            }
            AppLogger.log(
                String(codes1, 0, length1),
                ReflectionUtils.decodeSingle("", (LongStore.getCachedInt() xor 0xffff81f5.toInt()).toShort())
            )
            // Stores AppDefaults.INITIAL_VALUE under a key decoded with two keys.
            mmkv.encode(
                PortProbe.decodeWithKey("", (RandomSource3.nextValue() xor 0x42af).toShort(), (RandomSource3.nextValue() xor 0x2186).toShort()),
                AppDefaults.INITIAL_VALUE
            )
            val key2 = (RandomSource3.nextValue() xor 0x52bd).toShort().toInt()
            val codes2 = IntArray("".length)
            val reader2 = StringCharReader("")
            var length2 = 0
            while (reader2.hasNext()) {
                val code = reader2.nextChar()
                val transform = CharTransform.forChar(code)
                // Builds the key for the second stored string by adding key2 + i to each offset.
                codes2[length2] = transform.fromOffset(key2 + length2 + transform.toOffset(code))
                length2++
            }
            val secondKey = String(codes2, 0, length2)
            val key4 = (MersenneRandom.nextRandomInt() xor 0xc6a).toShort().toInt()
            val codes3 = IntArray("".length)
            val reader3 = StringCharReader("")
            var length3 = 0
            while (reader3.hasNext()) {
                val code = reader3.nextChar()
                val transform = CharTransform.forChar(code)
                // Adds key4 xor i to build the value stored under secondKey.
                codes3[length3] = transform.fromOffset((key4 xor length3) + transform.toOffset(code))
                length3++
            }
            mmkv.encode(secondKey, String(codes3, 0, length3))
            mmkv.encode(firstRunKey, true)
        }
    }

    /**
     * Records two permission checks as boolean Crashlytics custom keys. A check result of 0 counts
     * as granted.
     */
    private fun initAnalytics() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        val firstPermission = PermissionCompat.checkPermission(
            this,
            PortProbe.decodeString("", (SeedGenerator.nextInt() xor 0x5d77).toShort())
        )
        // Stays false unless the second check returns exactly 0.
        var secondGranted = false
        val firstGranted = firstPermission == 0
        crashlytics.setCustomKey(
            CompatUtil.decodeRange("", (MersenneRandom.nextRandomInt() xor 0x5963).toShort(), (MersenneRandom.nextRandomInt() xor 0x6069).toShort()),
            firstGranted
        )
        val key1 = (SeedGenerator.nextInt() xor 0x778).toShort().toInt()
        val codes1 = IntArray("".length)
        val reader1 = StringCharReader("")
        var length1 = 0
        while (reader1.hasNext()) {
            val code = reader1.nextChar()
            val transform = CharTransform.forChar(code)
            // Subtracts 3 * key1 + i to build the second permission name.
            codes1[length1] = transform.fromOffset(transform.toOffset(code) - (key1 + key1 + key1 + length1))
            length1++
        }
        if (PermissionCompat.checkPermission(this, String(codes1, 0, length1)) == 0) {
            secondGranted = true
        }
        val key2 = (MixSource.nextInt() xor 0x134d).toShort().toInt()
        val key3 = (MixSource.nextInt() xor 0x4e8c).toShort().toInt()
        val codes2 = IntArray("".length)
        val reader2 = StringCharReader("")
        var length2 = 0
        while (reader2.hasNext()) {
            val code = reader2.nextChar()
            val transform = CharTransform.forChar(code)
            // Adds (i * key3) xor key2 to build the custom key name for the second result.
            codes2[length2] = transform.fromOffset(((length2 * key3) xor key2) + transform.toOffset(code))
            length2++
        }
        crashlytics.setCustomKey(String(codes2, 0, length2), secondGranted)
    }

    companion object {
        // Checks the process lifecycle state and logs the result
        val isInForeground: Boolean
            get() {
                val foreground = androidx.lifecycle.v_2.w.a().lifecycle.b().h(androidx.lifecycle.g_2.b_2.r)
                val key1 = (SeedRandom.nextInt2() xor 0x2ba6).toShort().toInt()
                val key2 = (SeedRandom.nextInt2() xor 0x380d).toShort().toInt()
                val codes1 = IntArray("".length)
                val reader1 = StringCharReader("")
                var length1 = 0
                while (reader1.hasNext()) {
                    val code = reader1.nextChar()
                    val transform = CharTransform.forChar(code)
                    codes1[length1] = transform.fromOffset(key1 + length1 + transform.toOffset(code) + key2)
                    length1++
                }
                // StringBuilder.append(Boolean) adds true or false after the decoded prefix. The
                // logged text therefore always ends with the same value the getter returns.
                val message = StringBuilder().append(String(codes1, 0, length1)).append(foreground).toString()
                AppLogger.log(CipherTable.decodeName("", (RandomSource.getSeedInt() xor 0xffffbf65.toInt()).toShort()), message)
                return foreground
            }
    }
}
