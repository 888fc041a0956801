/*
 * Passes save calls to the Broker given by onResult, and filters loaded addresses to those whose
 * name and value a Headers builder accepts. With no Broker set, save does nothing and loadValid
 * returns an empty list.
 */
package app.callback5

import app.util.CollectionUtils
import http.call.Address2
import http.call.Broker
import http.call.Headers
import http.call.RequestInfo

class ValidatingStore : Sink {
    private var delegate: Broker? = null

    override fun onResult(broker: Broker) {
        delegate = broker
    }

    override fun save(response: RequestInfo, addresses: MutableList<Address2>) {
        delegate?.save(response, addresses)
    }

    override fun loadValid(response: RequestInfo): MutableList<Address2> {
        val all = delegate?.loadValid(response) ?: return CollectionUtils.empty()
        val result = ArrayList<Address2>()

        for (address in all) {
            try {
                // The builder is thrown away and only checks the pair; if add throws
                // IllegalArgumentException, the address is dropped.
                val b = Headers.HeadersBuilder()
                b.add(address.name(), address.value())
                result.add(address)
            } catch (e: IllegalArgumentException) {
                // validation failed
            }
        }
        return result
    }

    override fun reset() {
        delegate = null
    }
}
