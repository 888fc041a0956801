/*
 * Contract for turning a value into a result with a KBase, plus a token-keyed call.
 */
package app.callback3;

import reflection.kotlin.KBase;

public interface Processor {
    Object process(Object value, KBase kBase);

    Object cm(int methodToken, Object... args);
}
