/*
 * Defers CallFilterApi.syncWithKey for one number and label into a suspend lambda; invoke ignores
 * its scope and returns whatever that call returns.
 */
package com.talmelix.callfilter

import android.content.Context
import kotlinx.coroutines.CoroutineScope

class UpdateLookupLambda(
    private val context: Context,
    private val number: String,
    private val label: String
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        CallFilterApi.syncWithKey(context, number, label)
}
