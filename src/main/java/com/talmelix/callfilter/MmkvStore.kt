package com.talmelix.callfilter

import android.content.Context
import app.loader2.SeedTable
import com.tencent.mmkv.MMKV

internal class MmkvStore(context: Context) {
    init {
        MMKV.initialize(context)
        val idKey = (SeedTable.seedHash() xor 0x64a7).toShort().toInt()
        // Mode 2 opens the store in multi-process mode.
        instance = MMKV.mmkvWithID(decodeObfuscated("") { value, index -> idKey + index + value }, 2)
    }

    companion object {
        lateinit var instance: MMKV
    }
}
