package app.core.data.model.value;

/** A named, labelled span between two offsets. */
public abstract class SpanValue {
    public abstract long getStartOffset();

    public abstract String getName();

    public abstract long getEndOffset();

    public abstract String getLabel();

    /** Codes the span does not route come back as null. */
    public Object invoke(int seq, Object... args) {
        return null;
    }

    public abstract static class SpanValueBuilder {
        public abstract SpanValue build();

        public abstract SpanValueBuilder setStartOffset(long startOffset);

        public abstract SpanValueBuilder setName(String name);

        public abstract SpanValueBuilder setEndOffset(long endOffset);

        public abstract SpanValueBuilder setLabel(String label);

        public Object invoke(int seq, Object... args) {
            return null;
        }
    }
}
