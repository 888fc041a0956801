/*
 * Represents an immutable tree node with a required label and children list, an optional kind and
 * parent, and an int level, together with a builder that validates them. The node's getters other
 * than getChildren, and equals, hashCode and toString, go through a private dispatch that reduces
 * an integer selector by a runtime value from MersenneRandom. dispatch returns null for any value
 * it does not match. Equality and hashing take in both the children list and the parent node, so
 * they reach every child and the parent chain. The builder records in a flags byte whether level
 * was set, and build throws IllegalStateException listing the parts that are missing.
 */
package app.model;

import java.util.List;

import app.core.data.model.value.TreeNodeValue;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectiveHelper;
import app.loader2.RandomSource;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;

/**
 * Immutable node with a label, an optional kind, a list of children, an optional
 * parent and a level.
 *
 * @see TreeNodeValue
 */
public final class TreeNode extends TreeNodeValue {
  /**
   * May be null for a root; equals, hashCode and toString all accept a null parent.
   */
  public final TreeNodeValue parent;

  /**
   * The constructor stores the list reference as passed, and getChildren returns that same
   * reference, so changes made through it show up in this node's equals, hashCode and toString.
   */
  public final List children;

  public final String label;

  public final String kind;

  public final int level;

  @Override
  public TreeNodeValue getParent() {
    return (TreeNodeValue) dispatch(87211);
  }

  @Override
  public List getChildren() {
    // Reads the field directly instead of going through dispatch.
    return children;
  }

  @Override
  public int getLevel() {
    return (Integer) dispatch(271893);
  }

  @Override
  public String getKind() {
    return (String) dispatch(430924);
  }

  @Override
  public boolean equals(Object o) {
    return (Boolean) dispatch(12121, o);
  }

  @Override
  public String getLabel() {
    return (String) dispatch(5);
  }

  @Override
  public int hashCode() {
    return (Integer) dispatch(259324);
  }

  @Override
  public String toString() {
    return (String) dispatch(256270);
  }

  /**
   * No checks are made here, so label and children must be non-null for equals and hashCode, which
   * call methods on them directly.
   */
  public TreeNode(String label, String kind, List children, TreeNodeValue parent, int level) {
    this.label = label;
    this.kind = kind;
    this.children = children;
    this.parent = parent;
    this.level = level;
  }

  private Object dispatch(int seq, Object... a) {
    Object r;
    // the selector is reduced by a runtime key before it picks a case
    switch (
    seq
    % (0x98f7091c
    ^ MersenneRandom.nextRandomInt())
    ){
      case 1:
      r = parent;
      break;

      case 3:
      r = level;
      break;

      case 4:
      r = kind;
      break;

      case 5:
      r = label;
      break;

      // Accepts any TreeNodeValue. label and children are compared with equals, kind and parent
      // with a null-aware check, and level with ==. Because parent.equals is called, the
      // comparison moves up through each ancestor.
      case 1861:
      boolean z = true;
      Object o = a[0];
      if (o == (Object) this) {
        z = true;
      } else {
        if (o instanceof TreeNodeValue) {
          TreeNodeValue that = (TreeNodeValue) o;
          if (label.equals(that.getLabel()) && (kind == null ? that.getKind() == null : kind.equals(that.getKind())) && children.equals(that.getChildren()) && (parent == null ? that.getParent() == null : parent.equals(that.getParent())) && (level == that.getLevel())) {
            z = true;
          } else {
            z = false;
          }
        } else {
          z = false;
        }
      }
      r = z;
      break;

      case 2824:
      // Fields are mixed in the order label, kind, children, parent, level, each by multiplying by
      // 1000003 and XORing; a null kind or parent contributes 0. With level 2, the last step is h
      // * 1000003 ^ 2.
      int h = 1;
      h = h * 1000003 ^ label.hashCode();
      h = h * 1000003 ^ (kind == null ? 0 : kind.hashCode());
      h = h * 1000003 ^ children.hashCode();
      h = h * 1000003 ^ (parent == null ? 0 : parent.hashCode());
      h = h * 1000003 ^ level;
      r = h;
      break;

      // Text pieces alternate with label, kind, children, parent and level. The parent is appended
      // through its own toString and the list through the list's toString, so ancestors and
      // children are written out too.
      case 4900:
      StringBuilder sb = new StringBuilder()
          .append(ReflectionUtil2.decode("", (short)(LongMixer.getIntValue() ^ 0xffffe1bc),
              (short)(LongMixer.getIntValue() ^ 0xffffced4)))
          .append(label)
          .append(RuntimeHelper.decode("", (short)(SeedRandom.nextInt2() ^ 17698)))
          .append(kind)
          .append(ReflectiveHelper.decode("", (short)(LongStore.getCachedInt() ^ 52566),
              (short)(LongStore.getCachedInt() ^ 0xffffd15f)))
          .append(children);
      short d = (short)(SeedTable.seedHash() ^ 18123);
      String enc = "";

      int idx = 0;
      int len = enc.length();
      int[] array = new int[len];
      app.loader2.StringCharReader reader = new app.loader2.StringCharReader(enc);

      while (reader.hasNext()) {
          int original = reader.next();
          CharTransform transform = CharTransform.forCode(original);
          int shiftedChar = transform.shiftChar(original);
          // The key is d XORed with the character index, and it is subtracted from the shifted
          // character.
          int keyValue = d ^ idx;
          int decodedChar = shiftedChar - keyValue;
          array[idx++] = transform.mapChar(decodedChar);
      }

      String s = new String(array, 0, idx);
      sb.append(s).append(parent)
          .append(CipherTable.decode("", (short)(LongStore.getCachedInt() ^ 0xffffcee1)))
          .append(level);
      d = (short)(SeedGenerator.nextInt() ^ 27693);
      enc = "";

      idx = 0;
      len = enc.length();
      array = new int[len];
      reader = new app.loader2.StringCharReader(enc);

      while (reader.hasNext()) {
          int original = reader.next();
          CharTransform transform = CharTransform.forCode(original);
          int shiftedChar = transform.shiftChar(original);
          int keyValue = idx + d;
          int correctedIndex = keyValue + d;
          // An entry of CipherTable.table, chosen by the index modulo the table length, is XORed
          // in, so the table can be shorter than the text.
          int decodedChar = correctedIndex ^ CipherTable.table[idx % CipherTable.table.length];
          array[idx++] = transform.mapChar(decodedChar + shiftedChar);
      }

      s = new String(array, 0, idx);
      sb.append(s);
      r = sb.toString();
      break;

      default:
      // Unmatched values yield null. A caller that unboxes the result, such as getLevel or
      // hashCode, would then throw NullPointerException.
      r = null;
    }
    return r;
  }

  @Override
  public Object invoke(int seq, Object... a) {
    return this.dispatch(seq, a);
  }

  /**
   * A final builder for the {@link TreeNode} value class.
   *
   * @see TreeNode
   */
  public static final class TreeNodeBuilder extends TreeNodeValueBuilder {
    /**
     * Only bit 0x1 is used, and it is set when level is set. An int defaults to 0, so a zero level
     * that was never assigned cannot otherwise be told apart from one that was.
     */
    public byte flags;

    public TreeNodeValue parent;

    public List children;

    public String label;

    public String kind;

    public int level;

    @Override
    public TreeNodeValue build() {
      return (TreeNodeValue) dispatch(230851);
    }

    @Override
    public TreeNodeValueBuilder setParent(TreeNodeValue parent) {
      return (TreeNodeValueBuilder) dispatch(82082, parent);
    }

    @Override
    public TreeNodeValueBuilder setChildren(List children) {
      // Checks for null here, without going through dispatch, so a null list fails at the call
      // rather than at build.
      if (children == null) {
        throw new NullPointerException(ContextResolver.decodeChars("", (short) (LongMixer.getIntValue() ^ 45827), (short) (LongMixer.getIntValue() ^ 39400)));
      }
      this.children = children;
      return this;
    }

    @Override
    public TreeNodeValueBuilder setLevel(int level) {
      return (TreeNodeValueBuilder) dispatch(153904, level);
    }

    @Override
    public TreeNodeValueBuilder setKind(String kind) {
      return (TreeNodeValueBuilder) dispatch(61565, kind);
    }

    @Override
    public TreeNodeValueBuilder setLabel(String label) {
      return (TreeNodeValueBuilder) dispatch(405276, label);
    }

    private Object dispatch(int seq, Object... a) {
      Object r;
      // the selector is reduced by a runtime key before it picks a case
      switch (
      seq
      % (0x98f7091c
      ^ MersenneRandom.nextRandomInt())
      ){
        case 1:
        {
          // Requires flags exactly 1 and a non-null label and children; kind and parent may stay
          // null. For example, with label and children set but setLevel never called, flags stays
          // 0 and build fails even when level 0 was intended.
          if (
          this.flags
          == 1) {
            String label1 = this.label;
            if (label1 != null) {
              List children1 = this.children;
              if (children1 != null) {
                return new TreeNode(label1, this.kind, children1, this.parent, this.level);
              }
            }
          }
          // The failure message collects one piece for each missing part, in the order label,
          // children, level.
          StringBuilder builder = new StringBuilder();
          if (this.label == null) {
            short d = (short)(RandomSource.getSeedInt() ^ 0xffffb4af);
            String enc = "";
            int idx = 0;
            int len = enc.length();
            int[] array = new int[len];
            app.loader2.StringCharReader reader = new app.loader2.StringCharReader(enc);

            while (reader.hasNext()) {
              int original = reader.next();
              CharTransform transform = CharTransform.forCode(original);
              int shiftedChar = transform.shiftChar(original);
              int keyValue = d + d + d + idx;
              int decodedChar = shiftedChar - keyValue;
              array[idx++] = transform.mapChar(decodedChar);
            }

            builder.append(new String(array, 0, idx));
          }
          if (this.children == null) {
            builder.append(NativeBridge.decode("", (short)(SeedTable.seedHash() ^ 0x9c0),
                (short)(SeedTable.seedHash() ^ 0x28bd)));
          }
          if ((this.flags & 0x1) == 0) {
            builder.append(ContextLocator.decode("", (short)(LongStore.getCachedInt() ^ 0xffffed1d)));
          }
          short k = (short)(SeedTable.seedHash() ^ 0x4637);
          short d = (short)(SeedTable.seedHash() ^ 0x3978);
          String enc = "";
          int idx = 0;
          int len = enc.length();
          int[] array = new int[len];
          app.loader2.StringCharReader reader = new app.loader2.StringCharReader(enc);

          while (reader.hasNext()) {
            int original = reader.next();
            CharTransform transform = CharTransform.forCode(original);
            int shiftedChar = transform.shiftChar(original);
            // Because * and + bind tighter than ^, the key is the table entry XORed with (idx * d
            // + k).
            int keyValue = CipherTable.table[idx % CipherTable.table.length] ^ idx * d + k;
            int decodedChar = shiftedChar - keyValue;
            array[idx++] = transform.mapChar(decodedChar);
          }

          String s = new String(array, 0, idx);
          // A computed prefix is followed by the collected list of missing parts.
          throw new IllegalStateException(s + builder);
        }

        case 4:
        // The boxed Integer from the varargs array is unboxed; setting level again keeps bit 0x1
        // set.
        this.level = (Integer) a[0];
        this.flags = (byte) (this.flags | 0x1);
        return this;

        case 5:
        this.kind = (String) a[0];
        return this;

        case 6:
        {
          String label1 = (String) a[0];
          // A null label is rejected at the time it is set, with NullPointerException, rather than
          // waiting for build.
          if (label1 == null) {
            short d = (short)(LongStore.getCachedInt() ^ 0xffffd469);
            String enc = "";
            int idx = 0;
            int len = enc.length();
            int[] array = new int[len];
            app.loader2.StringCharReader reader = new app.loader2.StringCharReader(enc);

            while (reader.hasNext()) {
              int original = reader.next();
              CharTransform transform = CharTransform.forCode(original);
              int shiftedChar = transform.shiftChar(original);
              int keyValue = d + d + idx;
              int decodedChar = shiftedChar - keyValue;
              array[idx++] = transform.mapChar(decodedChar);
            }

            String s = new String(array, 0, idx);
            throw new NullPointerException(s);
          }
          // After this point label is non-null, which is one of the conditions build checks.
          this.label = label1;
          return this;
        }

        case 2:
        // The parent may be null, which build accepts for a root node.
        this.parent = (TreeNodeValue) a[0];
        return this;

        default:
        // Unmatched values yield null, and the setters cast that null to the builder type, so they
        // return null and chaining would fail.
        r = null;
      }
      return r;
    }

    @Override
    public Object invoke(int seq, Object... a) {
      return this.dispatch(seq, a);
    }
  }
}
