/*
 * Renders an object as its simple class name, then '{', its entries joined by a separator built at
 * run time, then '}'. forObject starts a Builder, and the add methods append nodes to a singly
 * linked list behind a dummy head. The public add methods convert or forward their arguments to
 * private helpers that append a node and fill it. Each method sends a fixed opcode to
 * dispatchImpl, and each add returns the builder so calls can be chained.
 */
package value;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import app.support.DateMath;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public abstract class ToStringHelper {
    public static Object dispatchStatic(int opcode, Object... args) {
      switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 1: {
          // The prefix comes from getSimpleName of the runtime class; a null instance makes
          // getClass throw NullPointerException.
          return new ToStringHelper.Builder(((Object)(args)[0]).getClass().getSimpleName());
        }
        default:
        return null;
      }
    }

    public ToStringHelper() {
        super();
    }

    public static Builder forObject(Object instance) {
      return (Builder)dispatchStatic(164161, instance);
    }

    public final static class Builder {

        /**
         * Dummy first node that never holds an entry. Rendering starts at head.next, so a builder
         * with no entries prints just the class name and the braces.
         */
        public final ValueNode head;

        /**
         * Last node of the list. Each append links after it and then moves it forward, so
         * appending needs no walk.
         */
        public ValueNode tail;

        /**
         * Starts false in the constructor. During rendering a true value drops entries whose value
         * is null.
         */
        public boolean omitNullValues;

        /**
         * Starts false. During rendering a true value drops non-null entries that isEmpty2 reports
         * as empty.
         */
        public boolean omitEmptyValues;

        public final String className;

        public static boolean isEmpty2(Object value) {
          return (boolean)dispatchStatic(164172, value);
        }

        public Builder(String className) {
            this.omitEmptyValues = false;
            this.omitNullValues = this.omitEmptyValues;
            this.head = new ValueNode();
            this.tail = this.head;
            this.className = (String) DateMath.checkNotNull(className);
        }

        private ValueNode lastNode() {
          return (ValueNode)dispatchImpl(51307);
        }

        private Builder addObject(Object value) {
          return (Builder)dispatchImpl(210338, value);
        }

        private Builder addNamedObject(String name, Object value) {
          return (Builder)dispatchImpl(117999, name, value);
        }

        private UnnamedNode appendSkip() {
          return (UnnamedNode)dispatchImpl(353980);
        }

        private Builder addNamedText(String name, Object value) {
          return (Builder)dispatchImpl(235991, name, value);
        }

        public Builder addInt(String name, int value) {
          return (Builder)dispatchImpl(1, name, value);
        }

        public Builder add(String name, Object value) {
          return (Builder)dispatchImpl(379622, name, value);
        }

        public Builder addBoolean(String name, boolean value) {
          return (Builder)dispatchImpl(430923, name, value);
        }

        public Builder addUnnamed(Object value) {
          return (Builder)dispatchImpl(46174, value);
        }

        private Object dispatchImpl(int opcode, Object... args) {
          // result starts as this, so the cases that only fill a node and break return the builder
          // for chaining. The cases that create a node overwrite result with that node.
          Object result = this;
        outer:
          switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Links a new plain node after tail, advances tail and returns the node so the caller
            // can fill it in place.
            case 7: {
              ValueNode newNode = new ValueNode();
              (this).tail.next = newNode;
              (this).tail = newNode;
              result = (Object)newNode;
              break outer;
            }
            // Same as the plain-node case, except the node is an UnnamedNode, which rendering
            // prints regardless of the omit flags.
            case 10: {
              UnnamedNode newNode = new UnnamedNode();
              (this).tail.next = newNode;
              (this).tail = newNode;
              result = (Object)newNode;
              break outer;
            }
            // Takes a fresh UnnamedNode from appendSkip, then stores the value and a name checked
            // by DateMath.checkNotNull.
            case 11: {
              String name = (String)args[0];
              Object value = (Object)args[1];
              Builder.ValueNode valueNode = this.appendSkip();
              valueNode.value = value;
              valueNode.name = (String) DateMath.checkNotNull(name);
              break;
            }
            // Sets only the value and leaves name null, so rendering prints the value with no
            // name= prefix.
            case 8: {
              Object value = (Object)args[0];
              Builder.ValueNode valueNode = this.lastNode();
              valueNode.value = value;
              break;
            }
            case 9: {
              String name = (String)args[0];
              Object value = (Object)args[1];
              Builder.ValueNode valueNode = this.lastNode();
              valueNode.value = value;
              valueNode.name = (String) DateMath.checkNotNull(name);
              break;
            }
            case 4: {
              return this.addObject(args[0]);
            }
            case 2: {
              return this.addNamedObject(((String)args[0]), args[1]);
            }
            // The boxed int is unboxed and stored as decimal text, so 42 is stored and later
            // printed as "42".
            case 1: {
              return this.addNamedText(((String)args[0]), String.valueOf((int)(args[1])));
            }
            // The boolean is stored as the text "true" or "false".
            case 3: {
              return this.addNamedText(((String)args[0]), String.valueOf((boolean)(args[1])));
            }
            case 4900: {
              boolean omitNullValuesLocal = this.omitNullValues;
              boolean omitEmptyValuesLocal = this.omitEmptyValues;
              // The capacity of 32 only sets the initial buffer size; longer output grows it.
              StringBuilder builder = (new StringBuilder(32)).append(this.className).append('{');
              ValueNode valueNode = this.head.next;
              // The separator is empty before the first printed entry and replaced after each one.
              // No separator therefore precedes the first entry.
              String separator = "";
              while (valueNode != null) {
                Object value = valueNode.value;
                // An entry is kept if it is an UnnamedNode, or if its value is null and
                // omitNullValues is false, or if its value is non-null and either omitEmptyValues
                // is false or isEmpty2 reports it non-empty. Example: with omitNullValues true, a
                // plain node holding null is skipped and the separator is left unchanged.
                if ((valueNode instanceof UnnamedNode) || (value == null ? !omitNullValuesLocal : !omitEmptyValuesLocal || !isEmpty2(value))) {
                  if ((valueNode.name) != null) {
                    builder.append(separator).append((valueNode.name)).append('=');
                  } else {
                    builder.append(separator);
                  }
                  // Wrapping the array in a one-element Object[] lets deepToString print primitive
                  // and nested arrays. Appending from index 1 to length minus 1 then cuts the
                  // outer brackets. Example: int[]{1, 2} gives "[[1, 2]]" and is appended as "[1,
                  // 2]".
                  if (value != null && ((value).getClass().isArray())) {
                    String arrayText = Arrays.deepToString(new Object[] {(Object)value});
                    builder.append(arrayText, 1, arrayText.length() - 1);
                  } else {
                    builder.append(value);
                  }
                  short shift = (short) (SeedGenerator.nextInt() ^ 0x51fb);
                  int[] codes = new int["".length()];
                  StringCharReader reader = new StringCharReader("");
                  int index = 0;
                  while (reader.hasNextChar()) {
                    int code = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    // Each character's offset is reduced by shift plus its position before
                    // CharTransform maps it back to a code.
                    codes[index] = transform.decodeChar(transform.offsetOf(code) - (shift + index));
                    index++;
                  }
                  separator = new String(codes, 0, index);
                }
                // Skipped nodes still advance the walk, so the loop ends only at the node whose
                // next is null.
                valueNode = valueNode.next;
              }
              String text = builder.append('}').toString();
              return text;
            }
            default:
            return null;
          }
        
          return result;
        }
    
        public static Object dispatchStatic(int opcode, Object... args) {
          switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 12: {
              // Starts as true, and the branches below clear it for non-empty text, non-array
              // objects and arrays with elements. value.getClass() would fail on null, and
              // rendering only calls this for non-null values.
              boolean empty = true;
              Object value = (Object)args[0];
              if (value instanceof CharSequence) {
                if ((((CharSequence)(value)).length()) != 0) {
                  empty = false;
                }
              } else if (value instanceof Collection) {
                empty = ((Collection)(value)).isEmpty();
              } else if (value instanceof Map) {
                empty = ((Map)(value)).isEmpty();
              } else if (value instanceof OptionalValue) {
                empty = !((OptionalValue)(value)).isEmpty();
              } else if (!(((value).getClass()).isArray()) || (Array.getLength(value)) != 0) {
                empty = false;
              }
              return empty;
            }
            default:
            return null;
          }
        }

        public Object dispatch(int opcode, Object... args) {
          return dispatchImpl(opcode, args);
        }
    

        /**
         * Node type that rendering always prints, ignoring both omit flags.
         */
        public final static class UnnamedNode extends ValueNode {

            public UnnamedNode() {
                super();
            }
        }

        /**
         * One list entry. A null name means the value prints without a prefix, and a null next
         * marks the end of the list.
         */
        public static class ValueNode {

            public Object value;

            public String name;

            public ValueNode next;

            public ValueNode() {}
        }
    }
}
