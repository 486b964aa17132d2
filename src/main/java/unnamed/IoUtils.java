/*
 * Static helpers for copying character and byte streams, deleting files and directory trees, and
 * computing CRC32 checksums of files. Copies run through a 4096-element buffer until read returns
 * -1, with int-returning wrappers over long-counting loops. Deletion recurses: deleteDirectory
 * empties a directory with deleteDirectoryContents, which calls forceDelete on each entry, which
 * calls deleteDirectory again for subdirectories. Checksumming drains a file through a
 * CheckedInputStream into a discarding stream so the checksum object sees every byte. sneakyThrow
 * lets methods without a throws clause still raise IOException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public class IoUtils {

    /**
     * Copies bytes from a stream to a writer, using the platform's default
     * encoding.
     */
    public static void copy(InputStream in, Writer out) throws IOException {
        // The reader decodes with the platform default charset, so the same bytes can give
        // different text on different devices; neither stream is closed here.
        InputStreamReader reader = new InputStreamReader(in);
        copyCount(reader, out);
    }

    /**
     * The buffer size used for copying.
     */
    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * Copy chars from a <code>Reader</code> to a <code>Writer</code>.
     * <p>
     * 
     * @param input
     *            the <code>Reader</code> to read from
     * @param output
     *            the <code>Writer</code> to write to
     * @return the number of characters copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             In case of an I/O problem
     */
    public static int copyCount(Reader input, Writer output) throws IOException {
        long count = copyLong(input, output);
        // A count above Integer.MAX_VALUE, such as 3,000,000,000 chars, is reported as -1 even
        // though the copy has finished; use copyLong when the exact total matters.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Copy chars from a <code>Reader</code> to a <code>Writer</code>.
     * <p>
     * 
     * @param input
     *            the <code>Reader</code> to read from
     * @param output
     *            the <code>Writer</code> to write to
     * @return the number of characters copied
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             In case of an I/O problem
     */
    public static long copyLong(Reader input, Writer output) throws IOException {
        char[] buffer = new char[BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // read may return fewer chars than the buffer holds, so only the first n are written; the
        // loop ends only at end of stream.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    /**
     * Deletes a file, never throwing an exception. If file is a directory,
     * delete it and all sub-directories.
     * 
     * @param file
     *            file or directory to delete, can be <code>null</code>
     * @return <code>true</code> if the file or directory was deleted, otherwise
     *         <code>false</code>
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        // Failures while emptying a directory are ignored; the delete below then fails for a
        // directory that is still non-empty, and the method returns false instead of throwing.
        try {
            if (file.isDirectory()) {
                deleteDirectoryContents(file);
            }
        } catch (Exception ignored) {
        }

        try {
            return file.delete();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Deletes the contents of a directory recursively.
     * 
     * @param directory
     *            directory whose contents are deleted
     * @throws IOException
     *             in case deletion is unsuccessful
     */
    public static void deleteDirectoryContents(File directory) {
        // These two checks throw unchecked IllegalArgumentException, unlike the IOException used
        // for listing and deletion failures.
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        File[] files = directory.listFiles();
        if (files == null) { // null if security restricted
            throw sneakyThrow(new IOException("Failed to list contents of " + directory));
        }

        // Deletion continues after a failed entry so as many entries as possible are removed; only
        // the last IOException is kept and rethrown after the loop.
        IOException exception = null;
        for (File file : files) {
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Deletes a file. If file is a directory, delete it and all sub-directories.
     * <p>
     * The difference between File.delete() and this method are:
     * <ul>
     * <li>A directory to be deleted does not have to be empty.</li>
     * <li>You get exceptions when a file or directory cannot be deleted.
     * (java.io.File methods returns a boolean)</li>
     * </ul>
     * 
     * @param file
     *            file or directory to delete, must not be <code>null</code>
     * @throws NullPointerException
     *             if the directory is <code>null</code>
     * @throws FileNotFoundException
     *             if the file was not found
     * @throws IOException
     *             in case deletion is unsuccessful
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is recorded before the delete so a failure can be reported as
            // FileNotFoundException for a missing file and as a plain IOException otherwise.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    /**
     * Deletes a directory recursively.
     * 
     * @param directory
     *            directory to delete
     * @throws IOException
     *             in case deletion is unsuccessful
     */
    public static void deleteDirectory(File directory) throws IOException {
        // A missing directory counts as already deleted and returns without error, unlike
        // deleteDirectoryContents, which rejects it.
        if (!directory.exists()) {
            return;
        }

        deleteDirectoryContents(directory);
        // Contents must go first because File.delete fails on a non-empty directory.
        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Returns false for a null or missing file. A null expected checksum accepts any existing
     * file; otherwise the file's decimal CRC32 string must match exactly, so a file whose checksum
     * cannot be read gives false.
     */
    public static boolean isChecksumEqual(File file, String checksum) {
        if (null == file || !file.exists()) {
            return false;
        }
        String incomeChecksum = getChecksumString(file);
        if (null != checksum) {
            return checksum.equals(incomeChecksum);
        }
        return true;
    }

    /**
     * Compute the CRC32 checksum of the file and returns it as a string
     * representation, or null if it cannot be computed.
     */
    public static String getChecksumString(File file) {
        String str = null;
        try {
            // CRC32 gives an unsigned 32-bit value in a long, written here in decimal, which is
            // the form isChecksumEqual compares. Only IOException is caught; the
            // IllegalArgumentException for a directory still propagates.
            str = Long.toString(getCrc32(file));
        } catch (IOException ignored) {
        }
        return str;
    }

    /**
     * Compute the CRC32 checksum of the file
     */
    public static long getCrc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        computeChecksum(file, crc);
        return crc.getValue();
    }

    /**
     * Computes the checksum of a file using the specified checksum object.
     * Multiple files may be checked using the same object to compute a checksum
     * for a directory.
     */
    public static Checksum computeChecksum(File file, Checksum checksum) throws IOException {
        if (file.isDirectory()) {
            throw new IllegalArgumentException("Checksums can't be computed on directories");
        }

        CheckedInputStream in = null;
        try {
            in = new CheckedInputStream(new FileInputStream(file), checksum);
            // The CheckedInputStream updates the checksum as bytes are read, so copying everything
            // into a discarding NullOutputStream is what feeds the whole file to it.
            copyStream(in, new NullOutputStream());
        } finally {
            // The stream is closed even when reading fails. The checksum is never reset, so
            // passing one object for several files accumulates across them.
            closeQuietly(in);
        }
        return checksum;
    }

    /**
     * Unconditionally close an <code>InputStream</code>.
     * <p>
     * Equivalent to {@link InputStream#close()}, except any exceptions will be
     * ignored.
     * 
     * @param input
     *            A (possibly null) InputStream
     */
    public static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception ioe) {
        }
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * <p>
     * Large streams (over 2GB) will return a bytes copied value of
     * <code>-1</code> after the copy has completed since the correct number of
     * bytes cannot be returned as an int. For large streams use the
     * <code>copyStreamLong(InputStream, OutputStream)</code> method.
     * 
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             In case of an I/O problem
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        long count = copyStreamLong(input, output);
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * <p>
     * 
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException
     *             if the input or output is null
     * @throws IOException
     *             In case of an I/O problem
     */
    public static long copyStreamLong(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // Same loop as copyLong, over bytes instead of chars.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Throws a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, and T is inferred as RuntimeException at call
        // sites, so any Throwable passes without a throws clause; the RuntimeException return type
        // lets callers write throw sneakyThrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
