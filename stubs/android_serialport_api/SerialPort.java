/*
 * Ports are looked up by path in static maps that plug fills; no device node is opened.
 */
package android_serialport_api;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for android_serialport_api.SerialPort (not served by a registry): the real class opens a
 * serial device node natively. Here a device is what the host plugs in at a path with
 * {@link #plug}: the bytes the device sends and a sink for the bytes sent to it. Opening a path with
 * nothing plugged in fails as the real open does (IOException). Only the members the app calls.
 */
public class SerialPort {

    private static final Map<String, InputStream> INPUTS = new HashMap<>();
    private static final Map<String, OutputStream> OUTPUTS = new HashMap<>();

    private final InputStream mFileInputStream;
    private final OutputStream mFileOutputStream;

    /** The host's part: a device at path, reading from fromDevice, writing to toDevice. */
    public static synchronized void plug(String path, InputStream fromDevice, OutputStream toDevice) {
        INPUTS.put(path, fromDevice);
        OUTPUTS.put(path, toDevice);
    }

    /**
     * baudrate and flags are ignored, whereas the library's constructor configures the device with
     * them.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        synchronized (SerialPort.class) {
            if (!INPUTS.containsKey(device.getPath())) {
                throw new IOException("cannot open " + device);
            }
            mFileInputStream = INPUTS.get(device.getPath());
            // a device node is written unbuffered: each write reaches the device at once (a pipe's reader
            // sees unflushed bytes only at its next 1-second poll)
            mFileOutputStream = new FilterOutputStream(OUTPUTS.get(device.getPath())) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    out.flush();
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    out.flush();
                }
            };
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
