/*
 * Shows a prompt asking the user to report each phone number in pending, one at a time, with
 * currentIndex pointing at the one on screen. checkSettings gates the prompt: first a rate limit
 * built from timestamps kept in MMKV and limits from RemoteConfig, then the caller's profile.
 * onShow fades the views in, binds the buttons and calls updateMessage, which sets the text and
 * starts a ProgressRunnable countdown on the shared handler. A button press or the countdown's end
 * records an action through sendRecord. recordDismissal then either cross-fades to the next number
 * (touchAnimEnd, then OverlayAnimatorListener, then touchAnimStart) or dismisses through
 * OverlayController. showOverlay must run first, because the view helpers dereference overlayView
 * with !!.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util3.AnalyticsTracker
import app.util3.CallerDisplay
import calls.NumberUtils
import app.util3.PhoneFormatter
import calls.RemoteConfig
import com.talmelix.callfilter.CallRecord.ReportAction
import com.talmelix.callfilter.CallerProfile
import com.talmelix.callfilter.MmkvStore
import com.talmelix.callfilter.workers.LocalReportWorker
import com.facebook.react.bridge.UiThreadUtil
import com.tencent.mmkv.MMKV
import guard.ArgDecoder
import guard.ByteMixer
import guard.CharCursor
import app.loader2.CharTransform
import app.loader2.CipherTable
import guard.HashHelper
import guard.KeyDecoder
import guard.KeyTable
import guard.LabelDecoder
import app.loader2.LongMixer
import guard.MessageDecoder
import guard.NameDecoder
import app.loader2.RandomSource
import app.loader2.SeedGenerator
import guard.SeedProvider
import app.loader2.SeedTable
import guard.SeparatorDecoder
import guard.StringDecoder
import guard.TextDecoder
import guard.TokenDecoder
import kotlin.jvm.internal.Ref
import app.log3.AppLogger
import app.touch2.OverlayController
import app.touch2.OverlayHost
import app.callprofile.store.CallerStore
import java.lang.reflect.InvocationTargetException

/**
 * Rebuilds a masked string: each character's code is passed through [shift] together with its index.
 */
internal inline fun unmask(encoded: String, shift: (code: Int, index: Int) -> Int): String {
    // The array is sized to the input length, and only the first index entries are used when the
    // string is rebuilt as code points.
    val codes = IntArray(encoded.length)
    val cursor = CharCursor(encoded)
    var index = 0
    while (cursor.hasNext()) {
        val ch = cursor.next()
        val transform = CharTransform.forChar(ch)
        // Each character is mapped to a code by its CharTransform, shifted by the caller's lambda
        // using its position, and mapped back through the same transform.
        codes[index] = transform.charOf(shift(transform.codeOf(ch), index))
        index++
    }
    return String(codes, 0, index)
}

/**
 * Overlay for reporting an unknown/new caller.
 */
class SpamReportOverlay(private val pending: ArrayList<String>, private val forceUpdate: Boolean = false) : OverlayHost {
    /**
     * Index into pending of the number currently shown. It only grows; once it reaches
     * pending.size, phoneNumber yields "".
     */
    private var currentIndex = 0
    private var overlayView: View? = null
    private val tag = ""
    private val hideAnimatorSet = AnimatorSet()
    private val showAnimatorSet = AnimatorSet()
    /**
     * The Handler is built on a Looper obtained by reflectively invoking a static method (receiver
     * null) on a class whose name is rebuilt at runtime. All countdown callbacks are posted to,
     * and cleared from, this handler.
     */
    internal val handler: Handler = run {
        val looperClass = Class.forName(CipherTable.decodeName("", (SeedTable.key() xor 0x5297).toShort()))
        val nameKey = (SeedGenerator.key() xor 0x3d4f).toShort().toInt()
        val nameStep = (SeedGenerator.key() xor 0x4054).toShort().toInt()
        val getter = looperClass.getDeclaredMethod(unmask("") { code, index -> (index * nameStep xor nameKey) + code })
        val looper = try {
            getter.isAccessible = true
            getter.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        Handler(looper as Looper)
    }
    /**
     * Cross-fade sets used between numbers. They omit the container layout, so only the texts and
     * buttons fade while the overlay stays in place.
     */
    private val touchAnimEnd = AnimatorSet()
    internal val touchAnimStart = AnimatorSet()

    override val phoneNumber: String
        get() = pending.getOrElse(currentIndex) { "" }

    override fun getView(): View? = overlayView

    override fun showOverlay(context: Context) {
        // Inflated with no parent. The two showProgress calls then fill the fade-in sets and the
        // fade-out sets from the same views.
        overlayView = LayoutInflater.from(context).inflate(R.layout.test_layout, null)
        showProgress(true)
        showProgress(false)
    }

    override fun checkSettings(): Boolean {
        // The rate limit is checked first, and when it passes it records a new timestamp even if
        // the profile check below then refuses.
        var show = false
        if (!isRateLimited()) {
            val profile = getProfile()
            // With forceUpdate, the profile test is skipped but the rate limit still applies.
            // Otherwise the prompt shows only for a profile with no reports whose spamRank is
            // exactly -1.
            if (!forceUpdate) {
                if (profile.reportCount() == 0) {
                    val spamRank = profile.spamRank()
                    if (spamRank != null && spamRank == -1) {
                        show = true
                    }
                }
            } else {
                show = true
            }
        }
        return show
    }

    override fun getHideAnimator(): AnimatorSet = hideAnimatorSet

    override fun hasNoView(): Boolean = overlayView == null

    override fun submitReport(context: Context, category: String) {
        // The number on screen is recorded as DISMISSED and every later pending number as SKIPPED.
        // currentIndex is bumped after each sendRecord, so each record uses its own number. The
        // loop ends with currentIndex equal to pending.size.
        if (currentIndex < pending.size) {
            sendRecord(context, ReportAction.DISMISSED, category)
            currentIndex++
        }
        while (currentIndex < pending.size) {
            sendRecord(context, ReportAction.SKIPPED, category)
            currentIndex++
        }
    }

    override fun onShow(context: Context) {
        AppLogger.debug(
            TextDecoder.unshift("", (ByteMixer.key() xor 0xffffae54.toInt()).toShort()),
            TokenDecoder.decodePair("", (HashHelper.key() xor 0xffffd2a1.toInt()).toShort(), (HashHelper.key() xor 0xffffd110.toInt()).toShort())
        )
        // The root is made opaque while resetAlpha zeroes its children, so the show animator fades
        // the children in from 0.
        overlayView?.alpha = 1.0f
        resetAlpha()
        // The message and countdown start before the fade-in is posted to the UI thread.
        updateMessage(context)
        UiThreadUtil.runOnUiThread { getShowAnimator().start() }
        setupCloseButton(context)
        // The button looked up as notSpamButton in showProgress reports with isSpam false; the one
        // below, looked up as spamButton, reports with isSpam true.
        overlayView?.findViewById<Button>(2131362022)?.let {
            it.isEnabled = true
            it.setOnClickListener { report(context, false) }
        }
        overlayView?.findViewById<Button>(2131362020)?.let {
            it.isEnabled = true
            it.setOnClickListener { report(context, true) }
        }
    }

    override fun isReportable(): Boolean = true

    /**
     * The decoded label passed to AnalyticsTracker as the source of each report.
     */
    fun getSource(): String = TextDecoder.decode("", (LongMixer.key() xor 0xffff95ba.toInt()).toShort())

    fun getShowAnimator(): AnimatorSet = showAnimatorSet

    fun showProgress(show: Boolean) {
        val alpha = if (show) 1.0f else 0.0f
        val layout = overlayView?.findViewById<ConstraintLayout>(2131362185)!!
        val messageText = overlayView?.findViewById<TextView>(R.id.overlayMessage)!!
        val detailText = overlayView?.findViewById<TextView>(2131362441)!!
        val notSpamButton = overlayView?.findViewById<Button>(2131362022)!!
        val spamButton = overlayView?.findViewById<Button>(2131362020)!!
        // Every animator here animates the same property, whose name is decoded at runtime, toward
        // alpha.
        val property = NameDecoder.decode("", (RandomSource.key() xor 0x3bfc).toShort())
        val layoutAnimator = ObjectAnimator.ofFloat(layout, property, alpha)
        val messageAnimator = ObjectAnimator.ofFloat(messageText, property, alpha)
        val detailAnimator = ObjectAnimator.ofFloat(detailText, property, alpha)
        val notSpamAnimator = ObjectAnimator.ofFloat(notSpamButton, property, alpha)
        val spamAnimator = ObjectAnimator.ofFloat(spamButton, property, alpha)
        if (show) {
            // The same message, detail and button animators go into both the show set and
            // touchAnimStart; only the show set also fades the layout.
            getShowAnimator().playTogether(layoutAnimator, messageAnimator, detailAnimator, notSpamAnimator, spamAnimator)
            getShowAnimator().setDuration(300L)
            touchAnimStart.playTogether(messageAnimator, detailAnimator, notSpamAnimator, spamAnimator)
            touchAnimStart.setDuration(300L)
            return
        }
        getHideAnimator().playTogether(layoutAnimator, messageAnimator, detailAnimator, notSpamAnimator, spamAnimator)
        getHideAnimator().setDuration(300L)
        touchAnimEnd.playTogether(messageAnimator, detailAnimator, notSpamAnimator, spamAnimator)
        touchAnimEnd.setDuration(300L)
    }

    /**
     * Logs the number, action and category, clears every pending handler callback, then records
     * the action on the caller's profile and sends an analytics event. Clearing the handler stops
     * any running countdown.
     */
    internal fun sendRecord(context: Context, reportAction: ReportAction, category: String) {
        // Resolved from the current phoneNumber, so callers must call this before moving
        // currentIndex.
        val recordPhoneNumber = getProfile()
        val number = recordPhoneNumber.number()
        val builder = StringBuilder()
            .append(LabelDecoder.decode("", (RandomSource.key() xor 0x186d).toShort())).append(number)
            .append(MessageDecoder.decode("", (ByteMixer.key() xor 0xffffcb88.toInt()).toShort(), (ByteMixer.key() xor 0xffffba26.toInt()).toShort()))
            .append(reportAction)
        val separatorKey = (HashHelper.key() xor 0xfffffe16.toInt()).toShort().toInt()
        val separatorOffset = (HashHelper.key() xor 0xffffb31e.toInt()).toShort().toInt()
        val message = builder.append(unmask("") { code, index -> code - (separatorKey + index) + separatorOffset }).append(category).toString()
        val tagKey = (HashHelper.key() xor 0xffffe7fb.toInt()).toShort().toInt()
        AppLogger.debug(unmask("") { code, index -> code - (tagKey + tagKey + index) }, message)
        handler.removeCallbacksAndMessages(null)
        CallerDisplay.recordAction(recordPhoneNumber, reportAction)
        AnalyticsTracker.trackReport(context, getSource(), category)
    }

    private fun resetAlpha() {
        val layout = overlayView?.findViewById<ConstraintLayout>(2131362185)!!
        val messageText = overlayView?.findViewById<TextView>(R.id.overlayMessage)!!
        val detailText = overlayView?.findViewById<TextView>(2131362441)!!
        val notSpamButton = overlayView?.findViewById<Button>(2131362022)!!
        val spamButton = overlayView?.findViewById<Button>(2131362020)!!
        layout.alpha = 0.0f
        messageText.alpha = 0.0f
        detailText.alpha = 0.0f
        notSpamButton.alpha = 0.0f
        spamButton.alpha = 0.0f
    }

    /**
     * Clears the handler before starting a new countdown, so two ProgressRunnable loops never run
     * at once.
     */
    internal fun updateMessage(context: Context) {
        val tagKey = (SeedTable.key() xor 0x45d0).toShort().toInt()
        val tagOffset = (SeedTable.key() xor 0x3d6f).toShort().toInt()
        AppLogger.debug(
            unmask("") { code, index -> tagKey + index + code + tagOffset },
            NameDecoder.decode("", (LongMixer.key() xor 0xffffe7aa.toInt()).toShort())
        )
        handler.removeCallbacksAndMessages(null)
        val size = pending.size
        val prefixKey = (RandomSource.key() xor 0x1fa9).toShort().toInt()
        val prefixStep = (RandomSource.key() xor 0xc89).toShort().toInt()
        val prefix = unmask("") { code, index -> code - (index * prefixStep xor prefixKey) }
        // With several numbers, the text is prefix + 1-based position + decoded separator + count
        // + decoded separator + formatted number. For example, size 3 and currentIndex 1 give
        // position 2 and count "3". A single number gets only prefix and number.
        val split = if (size > 1) {
            // Above 10 numbers, the count shows a fixed decoded text instead of the size.
            val countString = if (size > 10) {
                val countKey = (KeyTable.key() xor 0x3a46).toShort().toInt()
                unmask("") { code, index -> code - (countKey xor index) }
            } else {
                size.toString()
            }
            val position = currentIndex + 1
            val formatted = PhoneFormatter.format(phoneNumber)
            val builder = StringBuilder().append(prefix).append(position)
                .append(CipherTable.decode("", (SeedGenerator.key() xor 0x58eb).toShort())).append(countString)
            val separatorKey = (SeedProvider.key() xor 0xc46).toShort().toInt()
            builder.append(unmask("") { code, index ->
                (CipherTable.table[index % CipherTable.table.size] xor (separatorKey + separatorKey + index)) + code
            }).append(formatted).toString()
        } else {
            prefix + PhoneFormatter.format(phoneNumber)
        }
        overlayView?.findViewById<TextView>(R.id.overlayMessage)!!.text = split
        // Each call starts a fresh countdown with its tick counter at zero.
        startProgress(context)
    }

    /**
     * Keeps the times the overlay was shown in MMKV and tells whether the configured
     * count within the configured time window has been reached.
     */
    private fun isRateLimited(): Boolean {
        // Builds the log prefix used for each stored entry below.
        val entryKey = (SeedProvider.key() xor 0x2f80).toShort().toInt()
        val entryStep = (SeedProvider.key() xor 0x5b6a).toShort().toInt()
        val entryPrefix = unmask("") { code, index ->
            (CipherTable.table[index % CipherTable.table.size] xor (entryKey + entryKey + index * entryStep)) + code
        }
        // Both limits come from RemoteConfig with defaults. The window is 604800000 ms (seven
        // days) and the count is 1, so by default one prompt per window is allowed.
        val windowMillis = RemoteConfig.getLong(TextDecoder.decode("", (SeedProvider.key() xor 0x56a5).toShort())) ?: 604800000L
        val limitKey = (SeedTable.key() xor 0x50a1).toShort().toInt()
        val maxCount = RemoteConfig.getLong(unmask("") { code, index -> (limitKey xor index) + code }) ?: 1L
        val now = System.currentTimeMillis()
        val builder = StringBuilder()
        builder.append(TextDecoder.decodePair("", (RandomSource.key() xor 0x68b).toShort(), (RandomSource.key() xor 0x488a).toShort()))
        builder.append(windowMillis)
        builder.append(TokenDecoder.decode("", (SeedGenerator.key() xor 0x204c).toShort()))
        builder.append(maxCount)
        val timeKey = (KeyTable.key() xor 0xb36).toShort().toInt()
        val timeOffset = (KeyTable.key() xor 0x1d72).toShort().toInt()
        builder.append(unmask("") { code, index -> code - (timeKey + index) - timeOffset })
        builder.append(now)
        val logTag = CipherTable.decodeName("", (KeyTable.key() xor 0x4d98).toShort())
        AppLogger.debug(logTag, builder.toString())
        var recentCount = 0
        val limited: Boolean
        // A negative count turns the limit off without reading or writing the store; zero blocks
        // every prompt.
        if (maxCount < 0L) {
            val negativeKey = (SeedGenerator.key() xor 0x6923).toShort().toInt()
            val negativeStep = (SeedGenerator.key() xor 0x77e1).toShort().toInt()
            val head = StringBuilder().append(unmask("") { code, index -> (index * negativeStep xor negativeKey) + code }).append(maxCount)
            val tailKey = (RandomSource.key() xor 0x4a16).toShort().toInt()
            AppLogger.debug(logTag, head.append(unmask("") { code, index ->
                code - (CipherTable.table[index % CipherTable.table.size] xor (tailKey + index))
            }).toString())
            limited = false
        } else if (maxCount == 0L) {
            val zeroKey = (SeedProvider.key() xor 0x1588).toShort().toInt()
            val zeroStep = (SeedProvider.key() xor 0x7c3c).toShort().toInt()
            AppLogger.debug(logTag, unmask("") { code, index ->
                code - (CipherTable.table[index % CipherTable.table.size] xor (index * zeroStep + zeroKey))
            })
            limited = true
        } else {
            val mmkv: MMKV = MmkvStore.instance
            val storeKey = KeyDecoder.decodePair("", (KeyTable.key() xor 0x74c3).toShort(), (KeyTable.key() xor 0x3036).toShort())
            val stored = mmkv.decodeString(storeKey)
            AppLogger.debug(logTag, CipherTable.decodeText("", (HashHelper.key() xor 0xfffffa8a.toInt()).toShort()) + stored)
            val separator = SeparatorDecoder.decode("", (KeyTable.key() xor 0x2ab9).toShort(), (KeyTable.key() xor 0x1861).toShort())
            // A missing or empty stored value means no past timestamps.
            val entries: Array<String> = if (stored != null && stored.length != 0) {
                stored.split(separator).toTypedArray()
            } else {
                arrayOf()
            }
            // Each entry is a millisecond timestamp. Entries no older than windowMillis are
            // counted, while older or unparseable ones are blanked so the rewrite below drops
            // them. A future timestamp has a negative age and is counted.
            for ((index, entry) in entries.withIndex()) {
                try {
                    val age = now - entry.toLong()
                    val entryLog = StringBuilder().append(entryPrefix).append(index)
                    val labelKey = (ByteMixer.key() xor 0xffffe7b8.toInt()).toShort().toInt()
                    entryLog.append(unmask("") { code, i -> labelKey + labelKey + labelKey + i + code }).append(entry)
                    entryLog.append(ArgDecoder.decode("", (HashHelper.key() xor 0xffff8148.toInt()).toShort(), (HashHelper.key() xor 0xffffa464.toInt()).toShort()))
                    AppLogger.debug(logTag, entryLog.append(age).toString())
                    if (age <= windowMillis) {
                        recentCount++
                    } else {
                        val expiredLog = StringBuilder().append(entryPrefix).append(index)
                        val expiredKey = (KeyTable.key() xor 0x5491).toShort().toInt()
                        AppLogger.debug(logTag, expiredLog.append(unmask("") { code, i -> code - (expiredKey xor i) }).toString())
                        entries[index] = ""
                    }
                } catch (e: NumberFormatException) {
                    val message = e.message
                    val errorKey = (KeyTable.key() xor 0x6301).toShort().toInt()
                    AppLogger.error(logTag, StringBuilder().append(unmask("") { code, i -> code - (errorKey + i) }).append(entry)
                        .append(TextDecoder.unshift("", (HashHelper.key() xor 0xffffd731.toInt()).toShort()))
                        .append(message).toString())
                    entries[index] = ""
                }
            }
            // For example, with maxCount 2 and entries aged one hour and eight days, recentCount
            // is 1, so the prompt is not limited and the eight-day entry is dropped.
            limited = recentCount >= maxCount
            val countKey = (SeedGenerator.key() xor 0x4edb).toShort().toInt()
            val countStep = (SeedGenerator.key() xor 0x5c0f).toShort().toInt()
            val countLog = StringBuilder().append(unmask("") { code, index ->
                (CipherTable.table[index % CipherTable.table.size] xor (countKey + countKey + index * countStep)) + code
            }).append(recentCount)
            val resultKey = (ByteMixer.key() xor 0xffffa8ca.toInt()).toShort().toInt()
            AppLogger.debug(logTag, countLog.append(unmask("") { code, index -> resultKey + index + code }).append(limited).toString())
            // Only an allowed prompt is stored. The new string puts now first, followed by the
            // surviving entries, so the newest comes first. When limited, nothing is written and
            // expired entries stay until a later allowed call.
            if (!limited) {
                val updated = StringBuilder(now.toString())
                for (entry in entries) {
                    if (entry.length > 0) {
                        updated.append(separator + entry)
                    }
                }
                val savedKey = (SeedTable.key() xor 0x1b95).toShort().toInt()
                AppLogger.debug(logTag, StringBuilder().append(unmask("") { code, index -> (savedKey xor index) + code }).append(updated).toString())
                MmkvStore.instance.encode(storeKey, updated.toString())
            }
        }
        return limited
    }

    private fun startProgress(context: Context) {
        // A fresh counter per countdown, shared by reference with every run of the
        // ProgressRunnable.
        val ticks = Ref.IntRef()
        val progressBar = overlayView?.findViewById<ProgressBar>(2131362321)
        // durationMs 300 ticks, with 50L passed on each scheduling.
        val runnable = ProgressRunnable(this, handler, ticks, 300L, progressBar, context)
        // Resolves a class and method by runtime-rebuilt names and invokes the method on handler
        // with the runnable and 50L to start the loop.
        val targetClass = Class.forName(TextDecoder.decodePair("", (ByteMixer.key() xor 0xffff8ab2.toInt()).toShort(), (ByteMixer.key() xor 0xffff9bce.toInt()).toShort()))
        val typeKey = (RandomSource.key() xor 0x6825).toShort().toInt()
        val paramTypes = arrayOf<Class<*>>(
            Class.forName(unmask("") { code, index -> typeKey + typeKey + index + code }),
            Long::class.javaPrimitiveType!!
        )
        val args = arrayOf<Any>(runnable, 50L)
        val method = targetClass.getMethod(StringDecoder.decode("", (KeyTable.key() xor 0x3cbd).toShort(), (KeyTable.key() xor 0x3254).toShort()), *paramTypes)
        try {
            method.isAccessible = true
            method.invoke(handler, *args)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    private fun setupCloseButton(context: Context) {
        // Binding runs later from that view's message queue, so getHitRect can read the button's
        // laid-out bounds.
        overlayView?.findViewById<View>(2131362309)?.post { bindCloseButton(context) }
    }

    private fun bindCloseButton(context: Context) {
        val rect = Rect()
        val closeButton = overlayView?.findViewById<ImageButton>(2131362019)
        if (closeButton != null) {
            closeButton.isEnabled = true
            closeButton.setOnClickListener { onCloseClicked(context, it) }
            // getHitRect gives bounds in the parent's coordinates, which is why the delegate is
            // set on the parent below.
            closeButton.getHitRect(rect)
        }
        // Widen the close button's touch area
        rect.top -= 24
        // Each side grows by 24 pixels. A hit rect spanning 100..148 becomes 76..172. If the
        // button is missing, the rect stays empty and no delegate is set.
        rect.bottom += 24
        rect.left -= 24
        rect.right += 24
        if (closeButton != null) {
            (closeButton.parent as? View)?.touchDelegate = TouchDelegate(rect, closeButton)
        }
    }

    private fun onCloseClicked(context: Context, view: View) {
        val tagKey = (HashHelper.key() xor 0xffff82fc.toInt()).toShort().toInt()
        AppLogger.debug(
            unmask("") { code, index -> code - (tagKey + tagKey + tagKey + index) },
            ClassNameDecoder.decode("", (ByteMixer.key() xor 0xffffcd90.toInt()).toShort(), (ByteMixer.key() xor 0xffffb187.toInt()).toShort())
        )
        // The click only logs and dismisses with a decoded reason; the clicked view is not used.
        OverlayController.dismiss(context, LabelDecoder.decode("", (SeedTable.key() xor 0x4b4f).toShort()))
    }

    private fun report(context: Context, isSpam: Boolean) {
        AppLogger.debug(
            MessageDecoder.decode("", (SeedGenerator.key() xor 0xfb0).toShort(), (SeedGenerator.key() xor 0x74ed).toShort()),
            KeyDecoder.decodePair("", (HashHelper.key() xor 0xffff9bff.toInt()).toShort(), (HashHelper.key() xor 0xffffef4b.toInt()).toShort())
        )
        // The work item gets the number on screen before recordDismissal moves currentIndex.
        LocalReportWorker.enqueue(context, phoneNumber, isSpam)
        sendRecord(
            context, ReportAction.REPORTED,
            if (isSpam) CipherTable.decodeText("", (SeedTable.key() xor 0x356).toShort())
            else SeparatorDecoder.decode("", (KeyTable.key() xor 0x6edc).toShort(), (KeyTable.key() xor 0x5e14).toShort())
        )
        recordDismissal(context)
    }

    internal fun recordDismissal(context: Context) {
        // The pre-increment moves to the next number before checkSettings, so both the rate limit
        // and the profile are checked for that number. For example, with two pending numbers,
        // index 0 goes to 1 and may cross-fade, while index 1 goes to 2 and dismisses.
        if (++currentIndex < pending.size && checkSettings()) {
            // The listener refreshes the message and fades back in once the fade-out ends.
            touchAnimEnd.addListener(OverlayAnimatorListener(this, context))
            touchAnimEnd.start()
        } else {
            OverlayController.dismiss(context)
        }
    }

    private fun getProfile(): CallerProfile {
        // The number is normalized before lookup, and a new profile for it is returned when the
        // store has no match.
        val phoneNumber = NumberUtils.normalize(phoneNumber)
        val cachedCaller = CallerStore().find(phoneNumber)
        return cachedCaller ?: CallerProfile(phoneNumber)
    }

    companion object
}
