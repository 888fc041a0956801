/*
 * Defines an abstract result carrying a verdict, detail text, a timestamp and lower and upper age
 * bounds, built through an abstract fluent builder.
 */
package app.valvolix;

import java.util.Date;

public abstract class ValvoLixResult {
    public abstract Integer getVerdict();
    public abstract String getDetail();
    public abstract Date getTimestamp();
    /**
     * Boxed Integer types, so each of these values can be null.
     */
    public abstract Integer getAgeLower();
    public abstract Integer getAgeUpper();

    public abstract Object dispatch(int code, Object... args);

    public static abstract class ValvoLixResultBuilder {
        public abstract ValvoLixResultBuilder setVerdict(Integer setVerdict);
        public abstract ValvoLixResultBuilder setDetail(String setDetail);
        public abstract ValvoLixResultBuilder setTimestamp(Date setTimestamp);
        public abstract ValvoLixResultBuilder setAgeLower(Integer setAgeLower);
        public abstract ValvoLixResultBuilder setAgeUpper(Integer setAgeUpper);
        public abstract ValvoLixResult build();
        public abstract Object dispatch(int code, Object... args);
    }

    /**
     * Returns a new ValvoLixResponseBuilderImpl on each call, so builders are not shared between
     * results.
     */
    public static ValvoLixResultBuilder newBuilder() {
        return new ValvoLixResponseBuilderImpl();
    }
}
