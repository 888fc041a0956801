package com.talmelix.callfilter.nativemodules.database

import app.functional.ValueConsumer

object BooleanConsumer : ValueConsumer {

    fun handleBoolean(value: Boolean) {
        // The value is only checked for null and otherwise ignored.
    }

    override fun accept(p0: Any?) {
        handleBoolean(p0 as Boolean)
    }
}
