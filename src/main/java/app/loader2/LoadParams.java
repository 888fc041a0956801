/*
 * These nested static shells describe a record type. Origin declares read-only getters for values,
 * key, source, config and labels. BaseBuilder declares one setter per field plus build(), which
 * yields an Origin. Both declare dispatch(int, Object...), a generic entry that takes a numeric
 * code and arguments and is left for subclasses to define. The outer classes have private
 * constructors and serve only as namespaces.
 */
package app.loader2;

import java.util.List;

// Holder of the nested types app.model.ImmutableRecord builds on: an immutable record of values,
// key, source, config and labels, its builder, and the value types it carries.
public final class LoadParams {
    private LoadParams() { }

    public static class Source { }

    public static final class Request {
        private Request() { }

        public static final class Options {
            private Options() { }

            public static final class Subscription {
                private Subscription() { }

                public abstract static class Origin {
                    /**
                     * The raw List is not checked for element type at compile time, so callers
                     * must cast the elements.
                     */
                    public abstract List getValues();
                    public abstract TreeNodeValue getKey();
                    public abstract Source getSource();
                    public abstract Config getConfig();
                    public abstract List getLabels();
                    public abstract Object dispatch(int code, Object... args);

                    public static class Config { }

                    public static class TreeNodeValue { }

                    public abstract static class BaseBuilder {
                        /**
                         * Each setter returns a BaseBuilder, which lets the calls be chained
                         * before build().
                         */
                        public abstract BaseBuilder setValues(List values);
                        public abstract BaseBuilder setKey(TreeNodeValue key);
                        public abstract BaseBuilder setSource(Source source);
                        public abstract BaseBuilder setConfig(Config config);
                        public abstract BaseBuilder setLabels(List labels);
                        public abstract Origin build();
                        public abstract Object dispatch(int code, Object... args);
                    }
                }
            }
        }
    }
}
