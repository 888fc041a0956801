/*
 * Function-like contract mapping one object to another, with equals redeclared and an opcode
 * dispatch entry.
 */
package value;

public interface Mapper {
    public Object apply(Object input);

    @Override
    public boolean equals(Object object);

    public Object dispatch(int opcode, Object... args);
}
