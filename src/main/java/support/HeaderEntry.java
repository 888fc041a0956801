package support;

/** Builds the "Name{key=value, ...}" text that an object's toString() shows. */
public final class HeaderEntry {
    private HeaderEntry() {}

    public static CallCategory2 of(Object owner) {
        return new CallCategory2(owner.getClass().getSimpleName());
    }

    public static final class CallCategory2 {
        private final String name;
        private final StringBuilder entries = new StringBuilder();

        CallCategory2(String name) {
            this.name = name;
        }

        public CallCategory2 add(String key, Object value) {
            if (entries.length() > 0) {
                entries.append(", ");
            }
            entries.append(key).append('=').append(value);
            return this;
        }

        public CallCategory2 combine(String key, Object value) {
            return add(key, value);
        }

        @Override
        public String toString() {
            return name + '{' + entries + '}';
        }
    }
}
