package app.storage2;

/** What a cache config builder may be handed besides its context. */
public interface CallFilterUtils {
}
