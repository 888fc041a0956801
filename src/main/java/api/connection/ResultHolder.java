/*
 * Holds a back reference to the ResultRegistry that creates it.
 */
package api.connection;

public final class ResultHolder {
    public final ResultRegistry registry;

    public ResultHolder(ResultRegistry registry) {
        this.registry = registry;
    }
}
