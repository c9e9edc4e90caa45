/*
 * Reads, appends and deletes one log file named AppLogStorage.log in a given directory, caching
 * its File handle after first use. appendAll writes each line with a trailing newline and, once
 * the file reaches 10 MiB, deletes it so the next write starts an empty file. readLines can read
 * every line and delete the file in a single call.
 */
package app.logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Low level class to read and write from the log file.
 */
public class LogFile {

    private File directory;
    private File cachedFile = null;

    public LogFile(File directory) {
        this.directory = directory;
    }

    private File createLogFile() {
        return new File(this.directory, "AppLogStorage.log");
    }

    private File getLogFile() {
        if (this.cachedFile == null)
            this.cachedFile = createLogFile();

        return this.cachedFile;
    }

    /**
     * Returns every line in order; on an IOException, such as a missing file, it returns the lines
     * read so far, possibly none, and skips the delete.
     */
    public List<String> readLines(boolean delete) {
        List<String> lines = new ArrayList<>();

        try (FileReader fileReader = new FileReader(getLogFile());
             BufferedReader reader = new BufferedReader(fileReader)) {
            String line;

            while((line = reader.readLine()) != null) {
                lines.add(line);
            }

            if (delete)
                delete();
        } catch (IOException e) {
            // The lines read so far are returned.
        }

        return lines;
    }

    public long getSize() {
        return getLogFile().length();
    }

    public void rotate() throws IOException {
        delete();
        // Recreates the handle for the same path, so later appends start a new empty file.
        this.cachedFile = createLogFile();
    }

    public void delete() throws IOException {
        if (!getLogFile().delete())
            throw new IOException("Cannot delete " + getLogFile().getName());
    }

    public boolean append(String line) {
        return appendAll(Collections.singletonList(line));
    }

    public boolean appendAll(List<String> lines) {
        // Rotate the log file if it exceeds ~10 MB.
        int numBytes = 10 * 1024 * 1024;

        try (FileWriter writer = new FileWriter(getLogFile(), true);
             BufferedWriter bufferedWriter = new BufferedWriter(writer, 2 * 1024 * 1024)) {
            for (String line : lines) {
                // Adds a trailing newline only when it is missing, so stored entries stay one per
                // line.
                line = line.endsWith("\n") ? line : line + "\n";
                bufferedWriter.write(line);
            }

            bufferedWriter.flush();

            // Size is checked after writing, so a file that reaches 10485760 bytes is deleted
            // together with the new lines; a failed rotate returns false.
            if (getSize() >= numBytes)
                rotate();
        } catch (IOException e) {
            return false;
        }

        return true;
    }
}
