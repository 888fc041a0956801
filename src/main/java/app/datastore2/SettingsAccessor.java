package app.datastore2;

import app.session.SessionHolder;

public interface SettingsAccessor {
    Double getDoubleSetting();

    Integer getIntSetting();

    Object updateSettings(OptionalSettings optionalSettings, SessionHolder sessionHolder);

    Object dispatch(int id, Object... args);

    boolean getFlag();

    Boolean getBooleanSetting();
}
