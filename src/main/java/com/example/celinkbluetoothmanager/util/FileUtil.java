/*
 * Collects file and resource helpers: creating parent directories, copying, reading whole files
 * into byte arrays, renaming, making random names, and closing several kinds of object. copy
 * relies on createDir and close. getByteArray and file2Bytes both read a whole file but fail
 * differently: the first returns an empty array and the second returns null. Closeable arguments
 * pick close(Closeable...), while anything else, such as a Dialog, goes to close(Object...).
 */
package com.example.celinkbluetoothmanager.util;

import android.app.Dialog;
import android.os.AsyncTask;

import com.example.celinkbluetoothmanager.common.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * 创建父目录，只创建父目录，不创建文件
     *
     * @param file 文件
     * @return 是否创建成功
     */
    public static boolean createDir(File file) {
        // file must have a parent path; for a bare name this is null and the next line throws
        // NullPointerException.
        File parentFile = file.getParentFile();

        // An existing parent counts as success, so repeated calls keep returning true.
        return parentFile.exists() || parentFile.mkdirs();
    }

    public static void copy(File inFile, File outFile) throws IOException {
        if (!inFile.exists()) {
            throw new IOException("inFile不存在：" + inFile.getAbsolutePath());
        }

        if (!createDir(outFile)) {
            throw new IOException("创建outFile的父目录失败：" + outFile.getAbsolutePath());
        }

        BufferedInputStream bi = null;
        BufferedOutputStream bo = null;
        try {
            bi = new BufferedInputStream(new FileInputStream(inFile));
            // FileOutputStream truncates an existing outFile before the copy starts.
            bo = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] b = new byte[1024];
            int len;
            while ((len = bi.read(b)) != -1) {
                bo.write(b, 0, len);
            }
        } finally {
            // Both streams are closed even if reading or writing throws, and that exception still
            // propagates. Closing bo also flushes its buffer.
            close(bi);
            close(bo);
        }
    }

    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            // Null entries are skipped, and an exception from one close is printed without
            // stopping the remaining ones.
            if (closeable == null) {
                continue;
            }

            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void close(Object... objs) {
        for (Object obj : objs) {
            if (obj == null) {
                continue;
            }

            // BackgroundTask is checked first, so an object that is both a task and Closeable is
            // cancelled, not closed. Types that match none of the branches are ignored.
            if (obj instanceof BackgroundTask) {
                ((BackgroundTask)obj).cancel();
            } else if (obj instanceof Closeable) {
                try {
                    ((Closeable)obj).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (obj instanceof Dialog) {
                ((Dialog)obj).dismiss();
            } else if (obj instanceof AsyncTask) {
                ((AsyncTask<?, ?, ?>)obj).cancel(true);
            }
        }
    }

    public static byte[] getByteArray(File file) {
        byte[] buffer = null;
        if (file != null) {
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                // The buffer is sized from available() and filled by a single read; a short read
                // returns an empty array rather than partial data.
                int size = in.available();
                buffer = new byte[size];
                int len = in.read(buffer);
                if (len != size) {
                    buffer = new byte[0];
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                buffer = new byte[0];
            } catch (IOException e2) {
                e2.printStackTrace();
                buffer = new byte[0];
            } finally {
                close(in);
            }
        }else{
            // Every path ends with a non-null array: a null file, a missing file or an I/O error
            // all give an empty array.
            buffer=new byte[0];
        }

        return buffer;
    }

    /**
     * Adapts a BackgroundTask to Closeable so that it can be passed to close(Closeable...);
     * closing it cancels the task.
     */
    public static class AsyncTaskCloseable implements Closeable {
        private BackgroundTask task;

        public AsyncTaskCloseable(BackgroundTask task) {
            this.task = task;
        }

        @Override
        public void close() throws IOException {
            task.cancel();
        }
    }

    public static String getRandom16() {
        return getRandomName(16);
    }

    public static String getRandomName(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Codes 65 to 90 are the uppercase ASCII letters, so the name contains letters only;
            // getRandom16 asks for 16 of them.
            char asciiNumber = (char) MathUtil.randomRange(65, 90);
            stringBuilder.append(asciiNumber);
        }
        return stringBuilder.toString();
    }

    public static boolean ModifyFileName(File file, String newFileName) {
        // The new name is placed in the same parent directory, and the result is renameTo's
        // success flag.
        return file.renameTo(new File(file.getParent() + File.separatorChar + newFileName));
    }

    /**
     * 将文件转换成byte数组
     */
    public static byte[] file2Bytes(String filePath) {
        File file = new File(filePath);
        InputStream is = null;
        byte[] data = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // Reads in 1000-byte chunks until end of stream, so the whole file is collected
            // whatever its size.
            while ((n = is.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            is.close();
            bos.close();
            data = bos.toByteArray();
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // On a missing file or a read error, the exception is printed and the method returns null,
        // unlike getByteArray.
        return null;
    }
}
