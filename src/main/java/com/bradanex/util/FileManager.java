package com.bradanex.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files under the app's files folder; paths are relative to it ("set.json", "user/login.text").
 */
public class FileManager {
    private final File root;

    public FileManager(Context context) {
        // The app's private internal folder; the files go when the app's data is cleared.
        root = context.getFilesDir();
    }

    public boolean exists(String path) {
        return new File(root, path).exists();
    }

    /**
     * Returns null when the file can't be read.
     */
    public String readTextFile(String path) {
        try {
            // Reads the whole file into memory at once.
            return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Makes the file's folder when it is missing; returns false when the file can't be written.
     */
    public boolean writeTextFile(String path, String content) {
        File file = new File(root, path);
        // The parent is never null because every path is under root; when mkdirs fails, the write
        // below fails and returns false.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean deleteFile(String path) {
        // Returns false when the file is missing as well as when it can't be deleted.
        return new File(root, path).delete();
    }
}
