package reflection.kotlin;

/** Marks what a Kotlin type can be classified by (a class or a type parameter). */
public interface CallFilterUtils {
}
