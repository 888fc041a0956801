/*
 * Immutable group value holding a name, a count and a member list, plus a builder that checks the
 * required fields before it constructs one. The count and name accessors, equals, hashCode and
 * toString all go through one private dispatch method, which reduces a selector modulo a
 * runtime-computed value and switches on the result. The public dispatch method opens that same
 * path to callers. The builder sends count, name and build through its own dispatch method and
 * records in a bit field whether count was set. Build throws unless name, count and members have
 * all been supplied.
 */
package app.model;

import java.util.List;

import app.loader2.CipherTable;
import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import core.data.store.entity.base.AbstractGroup;

/**
 * Fields are public and final, so they can be read directly. The dispatch-backed accessors return
 * them only when the reduced selector lands on the matching case.
 */
public final class Group extends AbstractGroup {
    public final String name;
    public final int count;
    /**
     * Raw list kept as the reference passed in; equality and hashing defer to the list's own
     * equals and hashCode.
     */
    public final List members;

    /**
     * Performs no null checks. Equals, hashCode and toString dereference name and members, so
     * callers who skip the builder must pass non-null values.
     */
    public Group(String name, int count, List members) {
        this.name = name;
        this.count = count;
        this.members = members;
    }

    /**
     * Central switch for the state methods. Its cases return count or name, compare against
     * another AbstractGroup, combine a hash, or build the string form; any other reduced value
     * yields null.
     */
    private Object dispatchState(int selector, Object... args) {
        // The selector is reduced by a key computed at runtime before it picks a case
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                return this.count;
            case 3:
                return this.name;
            case 1861: {
                Object o = args[0];
                // Identity short-circuit skips the field comparison when an object is compared
                // with itself.
                if (o == this) {
                    return true;
                }
                // Accepts any AbstractGroup, not only Group, and reads the other side through its
                // accessors. Two different implementations with equal name, count and members
                // therefore compare equal.
                if (o instanceof AbstractGroup) {
                    AbstractGroup that = (AbstractGroup) o;
                    return this.name.equals(that.name())
                            && this.count == that.count()
                            && this.members.equals(that.members());
                }
                return false;
            }
            case 2824: {
                // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's
                // hash, so after the first multiply h is 1000003 before name.hashCode() is mixed
                // in. It covers the same three fields equals compares, and the field order affects
                // the result.
                int h = 1;
                h *= 1000003;
                h ^= this.name.hashCode();
                h *= 1000003;
                h ^= this.count;
                h *= 1000003;
                h ^= this.members.hashCode();
                return h;
            }
            case 4900: {
                // Text is laid out as a decoded prefix, the name, a decoded separator and the
                // count, another decoded separator and the members, then a decoded suffix.
                StringBuilder sb = new StringBuilder();
                int index = 0;
                // Each encoded prefix character is shifted down by offset plus its position before
                // being re-encoded: position 0 uses offset, position 1 uses offset+1.
                short offset = (short) (0x4f1d ^ SeedTable.seedHash());
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                while (reader.hasNext()) {
                    int ch = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(ch);
                    codes[index] = transform.encodeChar(transform.decodeChar(ch) - (offset + index));
                    ++index;
                }
                sb.append(new String(codes, 0, index)).append(this.name);
                sb.append(ReflectionUtils.decodeLabel("", (short) (0xffffda6b ^ RandomSource.getSeedInt()))).append(this.count);
                sb.append(PortProbe.decodeWithKey("", (short) (0x18a0 ^ SeedTable.seedHash()), (short) (0x4c7c ^ SeedTable.seedHash()))).append(this.members);
                int suffixIndex = 0;
                // Mirrors the prefix loop, except that it adds suffixOffset plus the position
                // instead of subtracting it.
                short suffixOffset = (short) (0xffffa6c8 ^ RandomSource.getSeedInt());
                int[] suffixCodes = new int["".length()];
                StringCharReader suffixReader = new StringCharReader("");
                while (suffixReader.hasNext()) {
                    int ch = suffixReader.nextChar();
                    CharTransform transform = CharTransform.forCode(ch);
                    suffixCodes[suffixIndex] = transform.encodeChar(suffixOffset + suffixIndex + transform.decodeChar(ch));
                    ++suffixIndex;
                }
                sb.append(new String(suffixCodes, 0, suffixIndex));
                return sb.toString();
            }
            default:
                return null;
        }
    }

    @Override
    public List members() {
        return this.members;
    }

    /**
     * The dispatch result comes back as a boxed Integer and is cast back to int here.
     */
    @Override
    public int count() {
        return (int) dispatchState(343712);
    }

    @Override
    public String name() {
        return (String) dispatchState(194943);
    }

    @Override
    public boolean equals(Object o) {
        return (boolean) dispatchState(6991, o);
    }

    @Override
    public int hashCode() {
        return (int) dispatchState(202894);
    }

    @Override
    public String toString() {
        return (String) dispatchState(133150);
    }

    /**
     * Gives outside callers the same selector path the accessors use, with the arguments passed
     * through unchanged.
     */
    @Override
    public Object dispatch(int selector, Object... args) {
        return dispatchState(selector, args);
    }

    /**
     * Mutable builder with public fields. Name and members are null-checked at their setters,
     * while count is tracked by bit 1 of initBits because an int has no unset state.
     */
    public static final class Builder extends AbstractGroup.Builder {
        public String name;
        public int count;
        public List members;
        /**
         * Bit 1 is set once count has been supplied; build requires initBits to equal exactly 1.
         */
        public byte initBits;

        private Object dispatchBuilder(int selector, Object... args) {
            // Setter cases leave result as this so calls can be chained; only the build case
            // replaces it with a new Group.
            Object result = this;
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // All three requirements must hold. Otherwise each missing field adds its own
                    // decoded piece to the message, so a builder missing both name and members
                    // reports both, after a decoded lead-in.
                    if (this.initBits == 1
                            && this.name != null
                            && this.members != null) {
                        result = new Group(name, count, members);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        if (this.name == null) {
                            sb.append(ContextResolver.decodeBlock("", (short) (0x49b7 ^ RandomSource3.secureInt()), (short) (0x40af ^ RandomSource3.secureInt())));
                        }
                        if ((1 & this.initBits) == 0) {
                            sb.append(CipherTable.decodeShifted("", (short) (0xffffef17 ^ RandomSource.getSeedInt())));
                        }
                        if (this.members == null) {
                            sb.append(RuntimeHelper.decodeSpan("", (short) (0x92 ^ SeedTable.seedHash()), (short) (0x178a ^ SeedTable.seedHash())));
                        }
                        throw new IllegalStateException(ReflectiveHelper.decodeCode("", (short) (0xffffc817 ^ RandomSource.getSeedInt())) + sb);
                    }
                    break;
                case 3:
                    // Unboxes the Integer that varargs produced in count(int), then marks count as
                    // set.
                    this.count = (int) args[0];
                    this.initBits |= 1;
                    break;
                case 4:
                    String name = (String) args[0];
                    // Rejects null at once, so build never sees a name that was explicitly set to
                    // null.
                    if (name == null) {
                        throw new NullPointerException(ReflectionHelper2.decodeTag("", (short) (0xffffd395 ^ LongStore.getCachedInt())));
                    }
                    this.name = name;
                    break;
                default:
                    return null;
            }
            return result;
        }

        @Override
        public AbstractGroup build() {
            return (AbstractGroup) dispatchBuilder(441181);
        }

        @Override
        public AbstractGroup.Builder members(List members) {
            // Handled directly rather than through dispatch. A null list is rejected with a
            // message built by shifting each encoded character down by (position * step) XOR
            // offset.
            if (members == null) {
                short offset = (short) (0xffffd1d1 ^ LongStore.getCachedInt());
                short step = (short) (0xffffc5c0 ^ LongStore.getCachedInt());
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(ch);
                    codes[index] = transform.encodeChar(transform.decodeChar(ch) - ((index * step) ^ offset));
                    ++index;
                }
                String message = new String(codes, 0, index);
                throw new NullPointerException(message);
            }
            // Stores the caller's list reference itself, so later changes to that list show up in
            // the built Group.
            this.members = members;
            return this;
        }

        @Override
        public AbstractGroup.Builder count(int count) {
            return (AbstractGroup.Builder) dispatchBuilder(189813, count);
        }

        @Override
        public AbstractGroup.Builder name(String name) {
            return (AbstractGroup.Builder) dispatchBuilder(82084, name);
        }

        @Override
        public Object dispatch(int selector, Object... args) {
            return dispatchBuilder(selector, args);
        }
    }
}
