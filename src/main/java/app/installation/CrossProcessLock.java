/*
 * Serializes work between processes of the app with an exclusive lock on a named file in the app's
 * internal files directory. acquire opens the file read-write, creating it if needed, and blocks
 * in FileChannel.lock until it holds the lock. It returns a handle carrying both the channel and
 * the lock, and the holder frees them by calling release. An I/O error, an overlapping lock
 * already held within this JVM, or any Error is logged and yields null after closing what had been
 * opened, so callers must handle null.
 */
package app.installation;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class CrossProcessLock {

    public final FileChannel channel;

    public final FileLock lock;

    public CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static CrossProcessLock acquire(Context context, String lockFileName) {
        FileChannel channel = null;
        FileLock lock = null;

        try {
            File file = new File(context.getFilesDir(), lockFileName);
            channel = new RandomAccessFile(file, "rw").getChannel();
            // Blocks the calling thread until no other process holds a lock on this file.
            lock = channel.lock();
            return new CrossProcessLock(channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
        }

        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {}
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {}
        }

        return null;
    }

    /**
     * The lock is released before its channel is closed.
     */
    public void release() {
        try {
            lock.release();
            this.channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }
}
