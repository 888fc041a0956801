/*
 * Defines request parameters that can only be created through a builder, with both steps passing
 * through integer-coded dispatchers. Neither the class nor the builder has fields, so each built
 * instance is empty, and build returns a new one on every call.
 */
package app.valvolix;

import app.loader2.MersenneRandom;

public class RequestParams {
    public static RequestParamsBuilder newBuilder() {
        return (RequestParamsBuilder) dispatchNewBuilder(5132);
    }

    public static Object dispatchNewBuilder(int code, Object... args) {
        Object result = null;
        int rnd = MersenneRandom.nextRandomInt();
        switch(code % (rnd^0x98F7091C)) {
            case 2:
                {
                    return new RequestParamsBuilder();
                }
        }
        // Codes that match no case fall through to here, so newBuilder would return null.
        return result;
    }

    public static class RequestParamsBuilder {
        /**
         * Private, so newBuilder is the only way to obtain a builder.
         */
        private RequestParamsBuilder() {
        }

        public RequestParams build() {
            return (RequestParams) dispatchBuild(138511);
        }

        private Object dispatchBuild(int code, Object... args) {
            Object result = null;
            int rnd = MersenneRandom.nextRandomInt();
            switch(code % (rnd^0x98F7091C)) {
                case 1:
                    {
                        return new RequestParams();
                    }
            }
            return result;
        }

        public Object dispatch(int code, Object... args) {
            return dispatchBuild(code, args);
        }
    }

    /**
     * Private, so only the nested builder can construct instances.
     */
    private RequestParams() {
    }
}
