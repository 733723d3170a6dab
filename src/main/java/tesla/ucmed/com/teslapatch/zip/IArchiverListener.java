/*
 * Called by ArchiverManager: progress is a whole percent of entries unpacked, and total is the
 * entry count.
 */
package tesla.ucmed.com.teslapatch.zip;

/**
 * Hears an unpacking from start to end, on the main thread.
 */
public interface IArchiverListener {
    void onStartArchiver();

    void onProgressArchiver(int progress, int total);

    void onEndArchiver();
}
