/*
 * Holds one header's name and value, and prints them joined by a separator built at run time.
 */
package app.http

import app.loader2._u1ad9u867
import app.loader2._u863

data class Header2(val name: String, val value: String) {

    override fun toString(): String =
        name + _u863.`_ᫌ`("", (_u1ad9u867.___18() xor 0xffffe21e.toInt()).toShort()) + value + ""
}
