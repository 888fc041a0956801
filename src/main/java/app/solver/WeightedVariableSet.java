/*
 * Stores a sparse row of variable/coefficient pairs as a singly linked list threaded through three
 * parallel arrays, with -1 ending the list. addValue overwrites a coefficient, while
 * addVariableWithValue accumulates one and unlinks any entry that ends within EPSILON of zero.
 * Every link or unlink adjusts the variable's usageCount and calls addToRow or removeFromRow with
 * owner. addRow builds on these to substitute another row's definition for one of its variables.
 * When no free slot remains, the arrays double in size, and every walk also stops after
 * currentSize steps.
 */
package app.solver;

import java.util.Arrays;

import app.loader2.LongMixer;
import app.loader2.ReflectionHelper2;
import app.loader2.CipherTable;
import app.loader2.SeedTable;

/**
 * Variables with float values, kept as a linked list over parallel arrays
 * and ordered by variable id.
 */
public class WeightedVariableSet implements ActivityLaunchers.ActivityLauncher {
  /**
   * Maps stored ids back to HeaderEntry objects through indexedVariables, as used by getVariable,
   * clear and toString.
   */
  public final Component variables;

  /**
   * Counts the linked nodes. Every walk caps its steps at this number, in addition to stopping at
   * -1.
   */
  public int currentSize = 0;

  /**
   * The row passed to addToRow and removeFromRow whenever a variable enters or leaves this set.
   */
  public final ActivityLaunchers owner;

  /**
   * Shared length of the three arrays. Growth doubles it, for example from 8 to 16.
   */
  public int capacity = 8;

  /**
   * Only ever cleared here, when that same variable is removed through removeVariable.
   */
  public HeaderEntry pivotVariable = null;

	/**
	 * removeVariable writes -1 into a slot it frees, and the free-slot search looks for that
	 * value.
	 */
	public int[] variableIds = new int[capacity];

	/**
	 * For each slot, the slot of the next node in id order, or -1 at the end of the list.
	 */
	public int[] nextIndexes = new int[capacity];

	public float[] values = new float[capacity];

  public int head = -1;

  /**
   * Highest slot filled by appending. Once full is set, it instead points at the most recently
   * freed slot so that slot is reused next.
   */
  public int tail = -1;

  /**
   * Set when appends reach the end of the arrays. New nodes must then come from freed slots or
   * from growth.
   */
  public boolean full = false;

	/**
	 * Magnitude below which addVariableWithValue treats a coefficient as zero. For example, adding
	 * 0.0004 is ignored.
	 */
	public static float EPSILON = 0.001f;

  public WeightedVariableSet(final ActivityLaunchers owner, Component variables) {
    this.owner = owner;
    this.variables = variables;
  }

  /**
   * Sets the coefficient for variable, replacing any earlier value. A new variable is linked in
   * after the last node with a smaller id.
   */
  @Override
  public final void addValue(final HeaderEntry variable, float value) {
    // An exact zero means the entry should not exist, so it is unlinked and detached from owner.
    if (value == 0F) {
      this.removeVariable(variable, true);
      return;
    }

    // An empty list always restarts in slot 0. After clear, tail is -1, so the increment below
    // brings it to 0.
    if (head == -1) {
      head = 0;

      values[head] = value;

      variableIds[head] = variable.id;

      nextIndexes[head] = -1;

      variable.usageCount++;

      variable.addToRow(owner);

      currentSize++;

      if (!full) {
        tail++;

        if (tail >= variableIds.length) {
          full = true;

            tail = variableIds.length - 1;
        }
      }
    } else {
      int current = head;

      int prevIndex = -1;

      int counter = 0;

      // A single walk finds an existing entry and also remembers the last node with a smaller id,
      // which becomes the insertion point.
      while (current != -1 && counter < currentSize) {
          int varId = variableIds[current];

          // An existing entry only has its value replaced, so usageCount and row membership stay
          // unchanged.
          if (varId == variable.id) {
            values[current] = value;

            return;
          }

          if (varId < variable.id) {
            prevIndex = current;
          }

          current = nextIndexes[current];

          counter++;
      }

      // Picks a slot. Normally this is the one after tail. When full, it reuses tail if that slot
      // is freed; otherwise it forces the search below.
      int tempTail = tail + 1;
      if (full) {
        if (variableIds[tail] != -1) {
          tempTail = variableIds.length;
        } else {
          tempTail = tail;
        }
      }

      int emptySlot = tempTail;

      // Scans for a -1 slot only when fewer nodes exist than slots.
      if (emptySlot >= variableIds.length && currentSize < variableIds.length) {
        for (int i = 0; i < variableIds.length; i++) {
          if (variableIds[i] == -1) {
            emptySlot = i;

            break;
          }
        }
      }

      // No free slot is left, so the new node goes at the old length after doubling. For example,
      // with length 8 the node lands in slot 8 and tail goes from 7 to 8.
      if (emptySlot >= variableIds.length) {
        emptySlot = variableIds.length;

        capacity *= 2;

        full = false;

          tail = emptySlot - 1;

          values = Arrays.copyOf(values, capacity);

          variableIds = Arrays.copyOf(variableIds, capacity);

          nextIndexes = Arrays.copyOf(nextIndexes, capacity);
      }

      variableIds[emptySlot] = variable.id;

      values[emptySlot] = value;

      // A new smallest id, where prevIndex stays -1, becomes the head.
      if (prevIndex != -1) {
        nextIndexes[emptySlot] = nextIndexes[prevIndex];

        nextIndexes[prevIndex] = emptySlot;
      } else {
        nextIndexes[emptySlot] = head;

          head = emptySlot;
      }

      variable.usageCount++;

      variable.addToRow(owner);

      currentSize++;

      if (!full) tail++;

      // The arrays count as full once the node count reaches their length.
      if (currentSize >= variableIds.length) full = true;

      if (tail >= variableIds.length) {
        full = true;

        tail = variableIds.length - 1;
      }
    }
  }

  @Override
  public int size() {
    return currentSize;
  }

  /**
   * Walks index steps in id order and resolves the stored id. It returns null when index is past
   * the end.
   */
  @Override
  public HeaderEntry getVariable(int index) {
    int currentIndex = this.head;

    int counter = 0;

    while (currentIndex != -1 && counter < this.currentSize) {
      if (counter == index) {
          return variables.indexedVariables[this.variableIds[currentIndex]];
      }

      currentIndex = this.nextIndexes[currentIndex];

      counter++;
    }

    return null;
  }

  /**
   * Detaches every linked variable from owner, then resets the list. The arrays are left as they
   * are, so the next insert starts again at slot 0.
   */
  @Override
  public final void clear() {
    int currentIndex = head;

    int counter = 0;
    while (currentIndex != -1 && counter < currentSize) {
      HeaderEntry variable = variables.indexedVariables[variableIds[currentIndex]];

      if (variable != null) {
        variable.removeFromRow(owner);
      }

      currentIndex = nextIndexes[currentIndex];

      counter++;
    }

    this.head = -1;

    this.tail = -1;

    this.full = false;

    this.currentSize = 0;
  }

  /**
   * Unlinks variable and returns its coefficient, or 0 if it is absent or the list is empty.
   */
  @Override
  public final float removeVariable(HeaderEntry variable,
      boolean removeFromDefinition) {
    if (pivotVariable == variable) pivotVariable = null;

    int current = head;

    if (current == -1) return 0;

    int prevIndex = -1;

    int counter = 0;
    while (current != -1 && counter < currentSize) {
      if (variableIds[current] == variable.id) {
        if (current == head) {
          head = nextIndexes[current];
        } else {
          // prevIndex is set here because a match that is not the head has had at least one node
          // before it.
          nextIndexes[prevIndex] = nextIndexes[current];
        }

        if (removeFromDefinition) variable.removeFromRow(owner);

        variable.usageCount--;

        currentSize--;

        variableIds[current] = -1;

          // When full, tail points at the freed slot so the next insertion reuses it without
          // scanning.
          if (full) {
            tail = current;
          }

          return values[current];
      }

      prevIndex = current;

      current = nextIndexes[current];

      counter++;
    }

    return 0;
  }

  @Override
  public boolean contains(HeaderEntry variable) {
    int currentIndex = head;

    int counter = 0;
    while (currentIndex != -1 && counter < currentSize) {
      int varId = variableIds[currentIndex];

      if (varId == variable.id) {
        return true;
      }

      currentIndex = nextIndexes[currentIndex];

      counter++;
    }

    return false;
  }

  /**
   * Negates every coefficient in place, for example turning 2.5 into -2.5.
   */
  @Override
  public void normalize() {
    int currentIndex = head;

    int counter = 0;
    while (currentIndex != -1 && counter < currentSize) {
      values[currentIndex] *= -1F;

      currentIndex = nextIndexes[currentIndex];

      counter++;
    }
  }

  /**
   * For each node in id order, appends two strings produced by the decode helpers, placed around
   * the value and the variable.
   */
  @Override
  public String toString() {
    String s = "";

    int currentIndex = head;

    int counter = 0;
    while (currentIndex != -1 && counter < this.currentSize) {
      s += ReflectionHelper2.decode("", (short) (SeedTable.key() ^ 0x313f));

        s += this.values[currentIndex];
        s += CipherTable.decrypt("", (short) (LongMixer.key() ^ 0xfffff1ac)) + this.variables.indexedVariables[this.variableIds[currentIndex]];

      currentIndex = this.nextIndexes[currentIndex];

      counter++;
    }

    return s;
  }

  /**
   * Returns the coefficient at a list position, or 0 when the position is past the end.
   */
  @Override
  public float getValueAt(int index) {
    int currentIndex = this.head;

    int counter = 0;
    while (currentIndex != -1 && counter < this.currentSize) {
      if (counter == index) {
          return this.values[currentIndex];
      }

      currentIndex = this.nextIndexes[currentIndex];

      counter++;
    }

    return 0;
  }

  /**
   * Adds value to the variable's coefficient, creating the entry if needed and dropping it if the
   * sum becomes negligible.
   */
  @Override
  public void addVariableWithValue(final HeaderEntry variable, float value,
      boolean removeFromDefinition) {
    // A negligible increment leaves the row untouched, so no node is created for it.
    if (value > -EPSILON && value < EPSILON) return;

    if (head == -1) {
      head = 0;

      values[head] = value;

      variableIds[head] = variable.id;

      nextIndexes[head] = -1;

      variable.usageCount++;

      variable.addToRow(owner);

      currentSize++;

      if (!full) {
        tail++;

        if (tail >= variableIds.length) {
          full = true;

          tail = variableIds.length - 1;
        }
      }
    } else {
      int current = head;

      int prevIndex = -1;

      int counter = 0;
      while (current != -1 && counter < currentSize) {
        int varId = variableIds[current];

        if (varId == variable.id) {
          values[current] += value;

          // For example, 0.5 plus -0.4996 gives 0.0004, which lies inside ±EPSILON, so the
          // coefficient is zeroed and its node unlinked.
          if (values[current] > -EPSILON && values[current] < EPSILON) {
            values[current] = 0;

            if (current == head) {
              head = nextIndexes[current];
            } else {
              nextIndexes[prevIndex] = nextIndexes[current];
            }

            if (removeFromDefinition) {
              variable.removeFromRow(owner);
            }

            // As in removeVariable, tail marks the freed slot for reuse. This path does not write
            // -1 into variableIds.
            if (full) {
              tail = current;
            }

            variable.usageCount--;

            currentSize--;
          }

          return;
        }

        if (varId < variable.id) {
          prevIndex = current;
        }

        current = nextIndexes[current];

        counter++;
      }

      int tempTail = tail + 1;
      if (full) {
        if (variableIds[tail] != -1) {
          tempTail = variableIds.length;
        } else {
          tempTail = tail;
        }
      }

      int emptySlot = tempTail;

      if (emptySlot >= variableIds.length && currentSize < variableIds.length) {
        for (int i = 0; i < variableIds.length; i++) {
          if (variableIds[i] == -1) {
            emptySlot = i;

            break;
          }
        }
      }

      if (emptySlot >= variableIds.length) {
        emptySlot = variableIds.length;

        capacity *= 2;

        full = false;

          tail = emptySlot - 1;

          values = Arrays.copyOf(values, capacity);

          variableIds = Arrays.copyOf(variableIds, capacity);

          nextIndexes = Arrays.copyOf(nextIndexes, capacity);
      }

      variableIds[emptySlot] = variable.id;

      values[emptySlot] = value;

      if (prevIndex != -1) {
        nextIndexes[emptySlot] = nextIndexes[prevIndex];

        nextIndexes[prevIndex] = emptySlot;
      } else {
        nextIndexes[emptySlot] = head;

        head = emptySlot;
      }

      variable.usageCount++;

      variable.addToRow(owner);

      currentSize++;

      if (!full) {
        tail++;
      }

      if (tail >= variableIds.length) {
        full = true;

          tail = variableIds.length - 1;
      }
    }
  }

  /**
   * Absence and a removed entry both read as 0.
   */
  @Override
  public final float getVariableValue(HeaderEntry variable) {
    int currentIndex = head;

    int counter = 0;
    while (currentIndex != -1 && counter < currentSize) {
      if (variableIds[currentIndex] == variable.id) {
        return values[currentIndex];
      }

      currentIndex = nextIndexes[currentIndex];

      counter++;
    }

    return 0F;
  }

  /**
   * Substitutes the definition for its variable. It takes that variable's coefficient c here,
   * removes the variable, then adds c times each of the definition's coefficients. For example,
   * with x at 2 and a definition of x holding y:3 and z:-1, y gains 6 and z gains -2. It returns
   * c.
   */
  @Override
  public float addRow(ActivityLaunchers definition, boolean removeFromDefinition) {
    float value = getVariableValue(definition.variable);

    removeVariable(definition.variable, removeFromDefinition);

	  ActivityLaunchers.ActivityLauncher definitionVariables = definition.variables;

    // This local variable shadows the field and holds the definition's size, read once before the
    // loop.
    int currentSize = definitionVariables.size();

    for (int i = 0; i < currentSize; i++) {
      HeaderEntry variable = definitionVariables.getVariable(i);

        addVariableWithValue(variable, definitionVariables.getVariableValue(variable) * value, removeFromDefinition);
    }

    return value;
  }

  /**
   * Divides each coefficient by amount, for example 3 by 2 giving 1.5. Java float division by 0
   * yields infinities or NaN rather than throwing.
   */
  @Override
  public void divideAll(float amount) 
  {
        int currentIndex = head;

        int counter = 0;
        while (currentIndex != -1 && counter < currentSize)
        {
            values[currentIndex] /= amount;
            currentIndex = nextIndexes[currentIndex];
            counter++;
        }
    }
}
