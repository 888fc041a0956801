/*
 * Writes typed fields into an Android Parcel in a tagged format: each field starts with an int
 * header holding a 16-bit field id and a size, followed by the value. Fixed-size values put their
 * size straight into the header. Variable-length values call beginHeader, which writes an 0xffff
 * size marker and a zero placeholder, then finishHeader, which goes back and stores the real byte
 * count. Most public methods forward to dispatchImpl with a key, while the list writers use the
 * same header helpers directly. Nullable writers skip absent values unless nullSafe is set, in
 * which case a zero-size header marks them.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.loader2.MersenneRandom;

public abstract class ParcelWriter
{
    /**
     * Unboxes the Integer returned by dispatchImpl, so a branch that leaves it null throws
     * NullPointerException.
     */
    public static int readHeader(Parcel in)
    {
        return (int) dispatchImpl(66691, in);
    }

    /**
     * Arguments are packed in the order out, fieldId, value, the order in which the branches of
     * dispatchImpl unpack them from stack.
     */
    public static void writeBooleanField(Parcel out, int fieldId, boolean value)
    {
        dispatchImpl(353973, out, fieldId, value);
    }

    /**
     * nullSafe decides whether a null obj leaves a zero-size header or no trace at all.
     */
    public static void writeBooleanObject(Parcel out, int fieldId, Boolean obj, boolean nullSafe)
    {
        dispatchImpl(148774, out, fieldId, obj, nullSafe);
    }

    public static void writeIntField(Parcel out, int fieldId, int value)
    {
        dispatchImpl(35920, out, fieldId, value);
    }

    public static void writeIntegerObject(Parcel out, int fieldId, Integer obj, boolean nullSafe)
    {
        dispatchImpl(287293, out, fieldId, obj, nullSafe);
    }

    public static void writeLongField(Parcel out, int fieldId, long value)
    {
        dispatchImpl(143654, out, fieldId, value);
    }

    public static void writeLongObject(Parcel out, int fieldId, Long obj, boolean nullSafe)
    {
        dispatchImpl(312945, out, fieldId, obj, nullSafe);
    }

    public static void writeFloatObject(Parcel out, int fieldId, Float obj, boolean nullSafe)
    {
        dispatchImpl(466838, out, fieldId, obj, nullSafe);
    }

    public static void writeDoubleObject(Parcel out, int fieldId, Double obj, boolean nullSafe)
    {
        dispatchImpl(395017, out, fieldId, obj, nullSafe);
    }

    public static void writeBundle(Parcel out, int fieldId, Bundle bundle, boolean nullSafe)
    {
        dispatchImpl(25655, out, fieldId, bundle, nullSafe);
    }

    public static void writeBinder(Parcel out, int fieldId, IBinder binder, boolean nullSafe)
    {
        dispatchImpl(307809, out, fieldId, binder, nullSafe);
    }

    public static void writeParcelableList(Parcel out, int fieldId, List list, boolean nullSafe)
    {
        // With a null list, nullSafe writes only a zero-size header; without it nothing is written
        // and the field is missing from the parcel.
        if (list == null) {
            if (nullSafe) {
                writeHeader(out, fieldId, 0);
            }

            return;
        }

        // The returned content start must be kept and passed to finishHeader once every element
        // has been written.
        int saved = beginHeader(out, fieldId);

        int size = list.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++) {
            // Each element must be Parcelable or the cast throws ClassCastException; a null entry
            // takes a single 0 int.
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                out.writeInt(0);
            } else {
                // Elements here are written with flags 0, while writeParcelableArray passes the
                // caller's flags.
                writeParcelableInner(out, parcelable, 0);
            }
        }
        finishHeader(out, saved);
    }

    public static void writeStringList(Parcel out, int fieldId, List strings, boolean nullSafe)
    {
        if (strings == null) {
            if (nullSafe) {
                writeHeader(out, fieldId, 0);
            }

            return;
        }

        // Parcel.writeStringList writes the count and the strings; the enclosing field records how
        // many bytes that took.
        int saved = beginHeader(out, fieldId);
        out.writeStringList(strings);
        finishHeader(out, saved);
    }

    public static void writeIntList(Parcel out, int fieldId, List list, boolean nullSafe)
    {
        // Null handling matches writeParcelableList.
        if (list == null) {
            if (nullSafe) {
                writeHeader(out, fieldId, 0);
            }

            return;
        }

        int saved = beginHeader(out, fieldId);

        int size = list.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++) {
            // Each entry is unboxed, so a null entry throws NullPointerException. Example: [7, 9]
            // writes 2, 7, 9, a 12-byte field body.
            out.writeInt((Integer) list.get(i));
        }
        finishHeader(out, saved);
    }

    public static void writeByteArray(Parcel out, int fieldId, byte[] array, boolean nullSafe)
    {
        dispatchImpl(205206, out, fieldId, array, nullSafe);
    }

    public static void writeIntArray(Parcel out, int fieldId, int[] array, boolean nullSafe)
    {
        dispatchImpl(436061, out, fieldId, array, nullSafe);
    }

    public static void writeString(Parcel out, int fieldId, String value, boolean nullSafe)
    {
        dispatchImpl(235997, out, fieldId, value, nullSafe);
    }

    /**
     * parcelFlags is handed on to the value's own writeToParcel.
     */
    public static void writeParcelable(Parcel out, int fieldId, Parcelable value, int parcelFlags, boolean nullSafe)
    {
        dispatchImpl(159046, out, fieldId, value, parcelFlags, nullSafe);
    }

    public static void writeParcelableArray(Parcel out, int fieldId, Parcelable[] values, int parcelFlags, boolean nullSafe)
    {
        dispatchImpl(420679, out, fieldId, values, parcelFlags, nullSafe);
    }

    public static void writeHeaderPlaceholder(Parcel parcel, int pos)
    {
        dispatchImpl(323192, parcel, pos);
    }

    /**
     * Both id and size must fit in 16 bits; an id above 0xffff would spill into the size bits.
     */
    public static void writeHeader(Parcel out, int fieldId, int size)
    {
        dispatchImpl(461721, out, fieldId, size);
    }

    /**
     * Returns the position just after the placeholder, where the field's content starts.
     */
    public static int beginHeader(Parcel out, int fieldId)
    {
        return (int) dispatchImpl(30802, out, fieldId);
    }

    /**
     * Must run after all of the field's content and before anything outside it, because the length
     * is measured from position to the current end.
     */
    public static void finishHeader(Parcel out, int position)
    {
        dispatchImpl(441203, out, position);
    }

    /**
     * Writes an element as its byte length followed by its content, with no field header; the list
     * and array writers put a 0 instead for null elements.
     */
    public static void writeParcelableInner(Parcel out, Parcelable value, int parcelFlags)
    {
        dispatchImpl(502764, out, value, parcelFlags);
    }

    /**
     * The case is chosen by key modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt(), and
     * stack carries the caller's arguments in order. Only the two header-opening branches set
     * result; every other branch returns null, as does any remainder matching no case.
     */
    public static Object dispatchImpl(int key, Object... stack)
    {
        Integer result = null;
        switch(key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                Parcel parcel = (Parcel) stack[0];
                // Opens a length-patched field with the fixed id 20293 and returns where its
                // content starts.
                result = beginHeader(parcel, 20293);
                break;
            }
            case 2: {
                Parcel parcel = (Parcel) stack[0];
                int position = (int) stack[1];
                finishHeader(parcel, position);
                break;
            }
            case 3: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                boolean value = (boolean) stack[2];
                // True is stored as 1 and false as 0, in a field of fixed size 4.
                int intValue = value ? 1 : 0;
                writeHeader(out, fieldId, 4);
                out.writeInt(intValue);
                break;
            }
            case 4: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Boolean obj = (Boolean) stack[2];
                boolean nullSafe = (boolean) stack[3];
                // A null Boolean writes nothing, or only a zero-size header when nullSafe is set;
                // no value int follows in either case.
                if (obj == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, 0);
                    }
                    break;
                }
                int intValue = obj ? 1 : 0;
                writeHeader(out, fieldId, 4);
                out.writeInt(intValue);
                break;
            }
            case 5: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Bundle bundle = (Bundle) stack[2];
                boolean nullSafe = (boolean) stack[3];
                // size holds the content start from beginHeader, which finishHeader needs to
                // measure the field.
                int size = 0;
                if (bundle == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);
                    // Parcel.writeBundle output is enclosed in the length-patched field.
                    out.writeBundle(bundle);
                    finishHeader(out, size);
                }

                break;
            }
            case 6: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                byte[] array = (byte[]) stack[2];
                boolean nullSafe = (boolean) stack[3];
                int size = 0;
                if (array == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);
                    out.writeByteArray(array);
                    finishHeader(out, size);
                }

                break;
            }
            case 7: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Double obj = (Double) stack[2];
                boolean nullSafe = (boolean) stack[3];
                // The 0 default is not written anywhere; the null branch below writes no value.
                double value = obj == null ? 0 : obj.doubleValue();
                if (obj == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, 0);
                    }
                } else {
                    // Doubles use the fixed size 8 in the header, so no placeholder is needed.
                    writeHeader(out, fieldId, 8);
                    out.writeDouble(value);
                }

                break;
            }
            case 8: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Float obj = (Float) stack[2];
                boolean nullSafe = (boolean) stack[3];
                float value = obj == null ? 0 : obj.floatValue();
                if (obj == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, 0);
                    }
                } else {
                    // Floats use the fixed size 4.
                    writeHeader(out, fieldId, 4);
                    out.writeFloat(value);
                }

                break;
            }
            case 9: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                IBinder binder = (IBinder) stack[2];
                boolean nullSafe = (boolean) stack[3];
                int size = 0;
                if (binder == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);
                    // The strong binder reference is written inside a length-patched field.
                    out.writeStrongBinder(binder);
                    finishHeader(out, size);
                }

                break;
            }
            case 10: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                int value = (int) stack[2];
                // Plain ints always produce a 4-byte field; there is no null case.
                writeHeader(out, fieldId, 4);
                out.writeInt(value);

                break;
            }
            case 11: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                int[] array = (int[]) stack[2];
                boolean nullSafe = (boolean) stack[3];
                int size = 0;
                if (array == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);
                    // Parcel.writeIntArray writes the length, then the elements; for two elements
                    // finishHeader stores 12 (a 4-byte count plus two 4-byte values).
                    out.writeIntArray(array);
                    finishHeader(out, size);
                }

                break;
            }
            case 13: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Integer obj = (Integer) stack[2];
                boolean nullSafe = (boolean) stack[3];
                int number = obj == null ? 0 : obj.intValue();
                if (obj == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, 0);
                    }
                } else {
                    // Non-null Integers take a fixed 4-byte field.
                    writeHeader(out, fieldId, 4);
                    out.writeInt(number);
                }

                break;
            }
            case 14: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                long value = (long) stack[2];
                // Plain longs always produce an 8-byte field; there is no null case.
                writeHeader(out, fieldId, 8);
                out.writeLong(value);

                break;
            }
            case 15: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Long obj = (Long) stack[2];
                boolean nullSafe = (boolean) stack[3];
                long number = obj == null ? 0 : obj.longValue();
                if (obj == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, 0);
                    }
                } else {
                    // Non-null Longs take a fixed 8-byte field.
                    writeHeader(out, fieldId, 8);
                    out.writeLong(number);
                }

                break;
            }
            case 16: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Parcelable value = (Parcelable) stack[2];
                int parcelFlags = (int) stack[3];
                boolean nullSafe = (boolean) stack[4];
                int size = 0;
                if (value == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);
                    // The Parcelable writes itself straight into the field with the caller's
                    // flags; unlike list elements it gets no inner length prefix.
                    value.writeToParcel(out, parcelFlags);
                    finishHeader(out, size);
                }

                break;
            }
            case 17: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                String value = (String) stack[2];
                boolean nullSafe = (boolean) stack[3];
                int size = 0;
                if (value == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);
                    out.writeString(value);
                    finishHeader(out, size);
                }
                break;
            }
            case 19: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                Parcelable[] values = (Parcelable[]) stack[2];
                int parcelFlags = (int) stack[3];
                boolean nullSafe = (boolean) stack[4];
                int size = 0;

                if (values == null) {
                    if (nullSafe) {
                        writeHeader(out, fieldId, size);
                    }
                } else {
                    size = beginHeader(out, fieldId);

                    int N = values.length;
                    // The element count comes first, then each element as a length-prefixed block,
                    // or a single 0 for null.
                    out.writeInt(N);

                    for (int i = 0; i < N; i++) {
                        Parcelable parcelable = values[i];
                        if (parcelable == null) {
                            out.writeInt(0);
                        } else {
                            // Each non-null element receives the caller's parcelFlags.
                            writeParcelableInner(out, parcelable, parcelFlags);
                        }
                    }
                    finishHeader(out, size);
                }

                break;
            }
            case 21: {
                Parcel parcel = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                int size = (int) stack[2];
                // Field id in the low 16 bits, size in the high 16 bits.
                int header = fieldId | size << 16;
                parcel.writeInt(header);

                break;
            }
            case 22: {
                Parcel out = (Parcel) stack[0];
                int fieldId = (int) stack[1];
                // A size of 0xffff means the real length follows; it is patched in later.
                out.writeInt(fieldId | 0xffff0000);
                // Example: fieldId 5 writes 0xffff0005 and then this 0. The returned position is
                // just past the 0, so finishHeader finds the placeholder 4 bytes before it.
                out.writeInt(0);

                result = out.dataPosition();
                break;
            }
            case 23: {
                Parcel out = (Parcel) stack[0];
                int startPos = (int) stack[1];
                // Example: content starts at 108 and ends at 140, so the int at 104 becomes 32 and
                // the position returns to 140, letting later writes continue after the field.
                int endPos = out.dataPosition();
                // Go back and fill in the length left as a placeholder.
                out.setDataPosition(startPos - 4);
                out.writeInt(endPos - startPos);
                out.setDataPosition(endPos);

                break;
            }
            case 24: {
                Parcel out = (Parcel) stack[0];
                Parcelable parcelable = (Parcelable) stack[1];
                int parcelFlags = (int) stack[2];

                int start = out.dataPosition();
                // The 1 only reserves the slot. Example: content from 24 to 56 replaces it at 20
                // with 32.
                out.writeInt(1);
                int contentStart = out.dataPosition();
                parcelable.writeToParcel(out, parcelFlags);
                int contentEnd = out.dataPosition();

                // Overwrite the placeholder with the length of the written content.
                out.setDataPosition(start);
                out.writeInt(contentEnd - contentStart);
                // Restoring the end position lets the next element or field follow directly after
                // this content.
                out.setDataPosition(contentEnd);

                break;
            }
            default: {
                return null;
            }
        }
        return result;
    }
}
