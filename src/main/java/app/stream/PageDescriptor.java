/*
 * Holds settings for a page stream and writes and reads them through Externalizable. The settings
 * are a language, a format, a list of constant strings, a path with a stream-mode flag, a line
 * separator and an enabled flag. Every accessor, setter and serialization method passes a call
 * number to one switch, whose branch is that number modulo the XOR of a constant with a generated
 * integer. The storing branches set a has-flag, or streamMode for the path, and return this so
 * calls chain. Optional strings are written after a boolean that tells the reader whether a string
 * follows.
 */
package app.stream;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import app.loader2.MersenneRandom;

public class PageDescriptor implements Externalizable {

    public String        language = "";
    public String        format = "";
    /**
     * The read branch appends to this list without clearing it, so reading into an instance that
     * already has entries keeps the old ones.
     */
    public List<String>  constants  = new ArrayList<String>();
    public String        path  = "";
    /**
     * Only the branch that stores path turns this on, and the write branch writes path only while
     * it is true.
     */
    public boolean       streamMode;
    public String        lineSeparator = "";
    public boolean       enabled = false;

    /**
     * Each has-flag is set to true by its storing branch and is never reset here.
     */
    public boolean       hasLanguage;
    public boolean       hasFormat;
    public boolean       hasLineSeparator;
    public boolean       hasEnabled;

    /**
     * Externalizable needs this public no-argument constructor to create the instance before
     * readExternal fills it.
     */
    public PageDescriptor() { }

    /**
     * Serialization.
     */
    @Override
    public void readExternal(ObjectInput i) throws IOException { dispatchMember(450145, i); }

    @Override
    public void writeExternal(ObjectOutput o) throws IOException { dispatchMember(374435, o); }

    /**
     * Number of entries.
     */
    public int size() throws IOException { return ((Integer) dispatchMember(51306)).intValue(); }

    public String getFormat() throws IOException { return ((String) dispatchMember(436058)); }

    /**
     * Number of entries in the list; {@link #size()} delegates here.
     */
    public int getEnabled() throws IOException  {  return ((Integer) dispatchMember(395013)).intValue(); }

    public String getLanguage() throws IOException { return ((String) dispatchMember(153905)); }

    /**
     * Prefix / Suffix accessors.
     */
    public String getSuffix() throws IOException { return ((String) dispatchMember(82081)); }

    public String getPrefix() throws IOException { return ((String) dispatchMember(179554)); }

    public String getItem(int idx) throws IOException { return ((String) dispatchMember(112862, idx)); }

    public PageDescriptor setSuffix(String s) throws IOException  { return ((PageDescriptor) dispatchMember(502750, s)); }

    public PageDescriptor setPrefix(String s) throws IOException { return ((PageDescriptor) dispatchMember(169297, s)); }

    public PageDescriptor setFormat(String l) throws IOException {  return ((PageDescriptor) dispatchMember(189822, l)); }

    public PageDescriptor setEnabled(boolean flag) throws IOException { return ((PageDescriptor) dispatchMember(15401, flag)); }

    public PageDescriptor setLanguage(String l) throws IOException  {  return ((PageDescriptor) dispatchMember(20529, l)); }

    public Object dispatch(int n, Object... o)  throws IOException {
        return dispatchMember(n, o);
    }

    private Object dispatchMember(int n, Object... o) throws IOException {
        int k = 0x98f7091c;
        int m = MersenneRandom.nextRandomInt();
        // A remainder that matches no case returns null. For size and getEnabled, that null is
        // unboxed through the Integer cast.
        int idx = n % (k ^ m);

        switch (idx) {
            case 1:
                return this.lineSeparator;

            case 2:
                // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the
                // list.
                int index = ((Integer) o[0]).intValue();
                return (String) constants.get(index);

            case 3:
                return Integer.valueOf(this.constants.size());

            case 4:
                return this.path;

            case 5:
                return this.language;

            case 6:
                // This calls getEnabled, which dispatches again with its own call number.
                return getEnabled();

            case 7:
                String s2 = (String) o[0];
                this.hasLineSeparator = true;
                this.lineSeparator = s2;
                return this;

            case 8:
                return this.format;

            case 9:
                String s3 = (String) o[0];
                this.hasFormat = true;
                this.format = s3;
                return this;

            case 10:
                String p = (String) o[0];
                // Storing a path also sets streamMode, which decides whether the write branch
                // emits the path.
                this.streamMode = true;
                this.path = p;
                return this;

            case 11:
                boolean flag = ((Boolean) o[0]).booleanValue();
                this.hasEnabled = true;
                this.enabled = flag;
                return this;

            case 12:
                String s = (String) o[0];
                this.hasLanguage = true;
                this.language = s;
                return this;

            case 3835:
                ObjectInput in = (ObjectInput) o[0];
                setFormat(in.readUTF());
                setLanguage(in.readUTF());
                // A count of zero or less reads no constants.
                int size = in.readInt();
                for(int i=0; i<size; i++) {
                    constants.add(in.readUTF());
                }

                // Each boolean tells whether a UTF string follows, and the string is read only
                // when the boolean is true.
                if ( in.readBoolean() )
                    setSuffix(in.readUTF());
                if ( in.readBoolean() )
                    setPrefix(in.readUTF());
                setEnabled(in.readBoolean());
                return null;

            case 5075:
                ObjectOutput o1 = (ObjectOutput) o[0];
                // The written order is language, format, count, each constant, streamMode with the
                // path, hasLineSeparator with the separator, and then enabled.
                o1.writeUTF(this.language);
                o1.writeUTF(this.format);
                // The count comes from size(), which goes through the switch again.
                int count = size();
                o1.writeInt(count);
                for(int i = 0; i < count; i++) {
                    String s1 = (String) this.constants.get(i);
                    o1.writeUTF(s1);
                }
                // For example, with streamMode false only the single boolean is written here. With
                // it true, the boolean is followed by the path in UTF.
                o1.writeBoolean(this.streamMode);
                if (this.streamMode)
                    o1.writeUTF(this.path);
                o1.writeBoolean(this.hasLineSeparator);
                if ( this.hasLineSeparator )
                    o1.writeUTF(this.lineSeparator);
                o1.writeBoolean(this.enabled);
                return null;

            default:
                return null;
        }
    }

}
