/*
 * Holds playback settings (mode, kind, level, enabled and visible flags, timestamp), each starting
 * from the library defaults. Builder keeps the same values in public fields and copies them onto a
 * new instance in build().
 */
package activityresult

import compat.Levels
import compat.options.ActivityLaunchers
import compat.options.Mode
import compat.options.Modes

class PlaybackState {

    var mode: Mode = Modes.DEFAULT

    var timestamp: Long = 0

    var kind: ActivityLaunchers = ActivityLaunchers.Defaults.DEFAULT

    var level: Int = Levels.DEFAULTS.defaultLevel()

    var isEnabled: Boolean = false

    var isVisible: Boolean = false

    class Builder {
        @JvmField var enabled: Boolean = false
        @JvmField var visible: Boolean = false
        @JvmField var ts: Long = 0
        @JvmField var mode: Mode = Modes.DEFAULT
        @JvmField var kind: ActivityLaunchers = ActivityLaunchers.Defaults.DEFAULT
        @JvmField var level: Int = Levels.DEFAULTS.defaultLevel()

        fun setMode(mode: Mode) = apply {
            this.mode = mode
        }

        /**
         * Each call creates a new PlaybackState, so changing the Builder afterwards does not alter
         * instances already built.
         */
        fun build(): PlaybackState = PlaybackState().also { s ->
            s.mode = mode
            s.level = level
            s.isVisible = visible
            s.kind = kind
            s.isEnabled = enabled
            s.timestamp = ts
        }
    }
}
