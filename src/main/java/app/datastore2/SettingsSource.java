package app.datastore2;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;
import app.session.SessionHolder;
import app.types.UnitResult;

import app.loader2.Counter;

public interface SettingsSource {
    Boolean getBoolean();

    Double getDouble();

    Object execute(Continuation<? super kotlin.Unit> sessionHolder);

    Duration getPolicy();

    Object dispatch(int id, Object... args);

    public static abstract class SourceDefaults {
        public static Object execute(SettingsSource settingsSource, SessionHolder sessionHolder) {
            return dispatchStatic(225721, settingsSource, sessionHolder);
        }

        public static Object dispatchStatic(int id, Object... args) {
            switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
                case 1:
                    {
                        SettingsSource settingsSource = (SettingsSource) args[0];
                        SessionHolder sessionHolder = (SessionHolder) args[1];
                        return UnitResult.INSTANCE;
                    }
                default:
                    return null;
            }
        }
    }
}
