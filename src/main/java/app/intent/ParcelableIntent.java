package app.intent;

import android.app.PendingIntent;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public final class ParcelableIntent extends ActionIntent {
    public final boolean enabled;
    public final PendingIntent intent;

    public ParcelableIntent(PendingIntent pendingIntent, boolean z) {
        if (pendingIntent != null) {
            this.intent = pendingIntent;
            this.enabled = z;
            return;
        }
        throw new NullPointerException(ReflectionUtils.decode("",
                (short) (SeedRandom.nextRandomInt() ^ 0x32e1)));
    }

    @Override
    public final PendingIntent getIntent() {
        return (PendingIntent) dispatchPrivate(66691, new Object[0]);
    }

    @Override
    public final boolean isEnabled() {
        return ((Boolean) (boolean) dispatchPrivate(292412, new Object[0])).booleanValue();
    }

    @Override
    public final boolean equals(Object obj) {
        return ((Boolean) (boolean) dispatchPrivate(12121, obj)).booleanValue();
    }

    @Override
    public final int hashCode() {
        return ((Integer) dispatchPrivate(38734, new Object[0])).intValue();
    }

    @Override
    public final String toString() {
        return (String) dispatchPrivate(333220, new Object[0]);
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchPrivate(i, objArr);
    }

    private Object dispatchPrivate(int i, Object... objArr) {
        int collectBytes = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        if (collectBytes != 1) {
            if (collectBytes == 2) {
                return Boolean.valueOf(this.enabled);
            }
            if (collectBytes != 1861) {
                if (collectBytes == 2824) {
                    return Integer.valueOf(((this.intent.hashCode() ^ 1000003) * 1000003) ^ (this.enabled ? 1231 : 1237));
                }
                if (collectBytes != 4900) {
                    return super.dispatch(collectBytes, objArr);
                }
                String intentText = this.intent.toString();
                boolean enabledFlag = this.enabled;
                StringBuilder builder = new StringBuilder();
                // Decode the prefix with the cipher table
                short key = (short) (LongStore.nextRandomInt() ^ 0xffffbd1e);
                short step = (short) (LongStore.nextRandomInt() ^ 0xffffee38);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    int value = transform.toValue(ch);
                    codes[length] = transform.fromValue((CipherTable.TABLE[length % CipherTable.TABLE.length] ^ key + key + length * step) + value);
                    length++;
                }
                StringBuilder result = builder.append(new String(codes, 0, length)).append(intentText)
                        .append(ReflectionUtils.unmask("",
                        (short) (LongStore.nextRandomInt() ^ 0xffffe1f3))).append(enabledFlag);
                // Decode the suffix
                short suffixKey = (short) (SeedRandom.nextRandomInt() ^ 0x62fd);
                int[] suffixCodes = new int["".length()];
                StringCharReader suffixReader = new StringCharReader("");
                int suffixLength = 0;
                while (suffixReader.hasNext()) {
                    int ch = suffixReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    suffixCodes[suffixLength] = transform.fromValue((suffixKey ^ suffixLength) + transform.toValue(ch));
                    suffixLength++;
                }
                return result.append(new String(suffixCodes, 0, suffixLength)).toString();
            }
            Object obj = (Object) objArr[0];
            if (obj == this) {
                return Boolean.valueOf(true);
            }
            if (obj instanceof ActionIntent) {
                ActionIntent actionIntent = (ActionIntent) obj;
                if (this.intent.equals(actionIntent.getIntent()) && this.enabled == actionIntent.isEnabled()) {
                    return Boolean.valueOf(true);
                }
            }
            return Boolean.valueOf(false);
        }
        return this.intent;
    }
}
