/*
 * Extends Processor with update, which takes a value, its KBase and a replacement value.
 */
package app.callback3;

import reflection.kotlin.KBase;

public interface StatefulProcessor extends Processor {
    @Override
    Object process(Object value, KBase kBase);

    void update(Object value, KBase kBase, Object newValue);

    @Override
    Object cm(int methodToken, Object... args);
}
