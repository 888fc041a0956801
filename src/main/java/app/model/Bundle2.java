package app.model;

import app.loader2.MersenneRandom;
import app.page.Page;

public abstract class Bundle2 {

    public abstract Header2 getHeader();

    public abstract Detail getDetail();

    public abstract Tag getTag();

    public static Bundle2 create(Header2 header, Tag tag, Detail detail) {
        return (Bundle2) dispatchCreate(30785, header, tag, detail);
    }

    public static Object dispatchCreate(int selector, Object... args) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 5: {
                Header2 header = (Header2) args[0];
                Tag tag = (Tag) args[1];
                Detail detail = (Detail) args[2];
                return new RemoteHandle(header, tag, detail);
            }
            default:
                return null;
        }
    }

    public abstract Object dispatch(int selector, Object... args);

    public abstract static class Header2 {
        public static Header2 create(String kind, String owner, String path, String host, int version, Page policy) {
            return (Header2) dispatchCreate(123128, kind, owner, path, host, version, policy);
        }

        public static Object dispatchCreate(int selector, Object... args) {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 8: {
                    String kind = (String) args[0];
                    String owner = (String) args[1];
                    String path = (String) args[2];
                    String host = (String) args[3];
                    int version = (Integer) args[4];
                    Page policy = (Page) args[5];
                    return new Descriptor(kind, owner, path, host, version, policy);
                }
                default:
                    return null;
            }
        }

        public abstract String getKind();

        public abstract int getVersion();

        public abstract Page getPolicy();

        public abstract String getOwner();

        public abstract String getPath();

        public abstract String getHost();

        public abstract Object dispatch(int selector, Object... args);
    }

    public abstract static class Tag {
        public static Tag create(String name, String value, boolean flag) {
            return (Tag) dispatchCreate(266765, name, value, flag);
        }

        public static Object dispatchCreate(int selector, Object... args) {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 5: {
                    String name = (String) args[0];
                    String value = (String) args[1];
                    boolean flag = (Boolean) args[2];
                    return new TagValue(name, value, flag);
                }
                default:
                    return null;
            }
        }

        public abstract boolean isFlag();

        public abstract String getValue();

        public abstract String getName();

        public abstract Object dispatch(int selector, Object... args);
    }

    public abstract static class Detail {
        public static Detail create(int code, String label, int count, long start, long end, boolean enabled, int level, String title, String url) {
            return (Detail) dispatchCreate(11, code, label, count, start, end, enabled, level, title, url);
        }

        public static Object dispatchCreate(int selector, Object... args) {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 11: {
                    int code = (Integer) args[0];
                    String label = (String) args[1];
                    int count = (Integer) args[2];
                    long start = (Long) args[3];
                    long end = (Long) args[4];
                    boolean enabled = (Boolean) args[5];
                    int level = (Integer) args[6];
                    String title = (String) args[7];
                    String url = (String) args[8];
                    return new DetailValue(code, label, count, start, end, enabled, level, title, url);
                }
                default:
                    return null;
            }
        }

        public abstract int getCode();

        public abstract int getCount();

        public abstract long getEnd();

        public abstract boolean isEnabled();

        public abstract String getTitle();

        public abstract String getLabel();

        public abstract String getUrl();

        public abstract int getLevel();

        public abstract long getStart();

        public abstract Object dispatch(int selector, Object... args);
    }
}
