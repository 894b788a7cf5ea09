package app.loader;

/**
 * What a load hands to its ActionCallback on success.
 */
public class LoadResult {
}
