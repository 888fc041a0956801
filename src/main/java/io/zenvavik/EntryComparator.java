package io.zenvavik;

import java.text.ParseException;
import java.util.Comparator;

import app.loader2.MersenneRandom;

public class EntryComparator implements Comparator {
    public final ProcessScanner scanner;

    public EntryComparator(ProcessScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return (int) dispatch(0x29a82, o1, o2);
    }

    private Object dispatch(int cmd, Object... args) {
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 0x538: {
                Object first = args[0], second = args[1];
                int result;
                try {
                    result = DateUtils.parseDate(((ProcessEntry) first).getUser()).compareTo(DateUtils.parseDate(((ProcessEntry) second).getUser()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    result = 0;
                }
                return result;
            }
            default:
                return null;
        }
    }

    public Object invoke(int cmd, Object... args) {
        return dispatch(cmd, args);
    }
}
