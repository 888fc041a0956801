package app.datastore2;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import app.session.SessionHolder;

public interface DataMigration {
    Object migrate(Map map, Function2 function2, Function2 function22, SessionHolder sessionHolder);

    Object dispatch(int id, Object... args);
}
