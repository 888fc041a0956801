package io.zenvavik;

import org.json.JSONObject;

public interface JsonHandler {
    void handle(JSONObject result);

    Object invoke(int cmd, Object... args);
}
