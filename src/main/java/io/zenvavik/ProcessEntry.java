package io.zenvavik;

import org.json.JSONObject;

import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public class ProcessEntry {
    public String user;
    public String command;
    public String status;

    public ProcessEntry(String user, String command, String status) {
        this.user = user;
        this.command = command;
        this.status = status;
    }

    public String getUser() {
        return user;
    }

    // The command code selects the branch.
    private Object dispatch(int cmd, Object... args) {
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2: {
                JSONObject json = new JSONObject();
                short userKey = (short) (MersenneRandom.nextRandomInt() ^ 0x51e9);
                int[] userCodes = new int["".length()];
                StringCharReader userReader = new StringCharReader("");
                int userLength = 0;
                while (userReader.hasNext()) {
                    int point = userReader.next();
                    CharTransform transform = CharTransform.forCode(point);
                    userCodes[userLength] = transform.encodeChar(userKey + userLength + transform.decodeChar(point));
                    userLength++;
                }
                String userName = new String(userCodes, 0, userLength);
                try {
                    json.put(userName, this.user);
                } catch (Exception ignored) {
                    return json;
                }
                String commandName = ContextResolver.xorDecode("", (short) (SeedTable.seedHash() ^ 0x35ca));
                try {
                    json.put(commandName, this.command);
                } catch (Exception ignored) {
                    return json;
                }
                short statusKey = (short) (SeedRandom.nextInt2() ^ 0x2f9);
                short statusOffset = (short) (SeedRandom.nextInt2() ^ 0x23da);
                int[] statusCodes = new int["".length()];
                StringCharReader statusReader = new StringCharReader("");
                int statusLength = 0;
                while (statusReader.hasNext()) {
                    int point = statusReader.next();
                    CharTransform transform = CharTransform.forCode(point);
                    statusCodes[statusLength] = transform.encodeChar(statusKey + statusLength + transform.decodeChar(point) - statusOffset);
                    statusLength++;
                }
                String statusName = new String(statusCodes, 0, statusLength);
                try {
                    json.put(statusName, this.status);
                } catch (Exception ignored) {
                }
                return json;
            }
            case 1:
                return user;
            default:
                return null;
        }
    }

    public JSONObject toJson() {
        return (JSONObject) dispatch(82082);
    }

    public Object invoke(int cmd, Object... args) {
        return dispatch(cmd, args);
    }
}
