/*
 * Creates a cache folder on external storage and saves or loads a list of web addresses there as
 * one binary file. init must run first, after MainApplication has stored its context, because it
 * builds the two path fields the list methods rely on. The list methods go through the typed
 * helpers below, whose reads must match the writes in kind and order. Without an available card,
 * nothing is created, written or read.
 */
package com.garbetra.app.edudown;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Serializer {

    static PrintWriter msWriter = null;
    /**
     * Both paths end in a separator and stay null until init runs with the card available.
     */
    public static String SD_FILES_PATH = null;
    public static String SD_WEBCACHES_PATH = null;

    public static void init() {
        if (SDCardUtils.isSDCardEnable()) {
            Context context = MainApplication.getAppContext();
            String packageName = context.getPackageName();
            String sdPath = SDCardUtils.getSDCardPath();
            // The card path is joined straight to "Android", so the result is the intended folder
            // only when getSDCardPath ends in a separator.
            String androidPath = sdPath + "Android" + File.separator;
            String dataPath = androidPath + "data" + File.separator;
            String appPath = dataPath + packageName + File.separator;
            SD_FILES_PATH = appPath + "files" + File.separator;
            SD_WEBCACHES_PATH = SD_FILES_PATH + "webcaches" + File.separator;
            // mkdir makes one level only, so each level is created in turn from the outside in;
            // for a package named p this ends in Android/data/p/files/webcaches/.
            File file = new File(androidPath);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(dataPath);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(appPath);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(SD_FILES_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(SD_WEBCACHES_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    /**
     * 将一组网页链接地址写入文件。
     */
    public static void writeURLCaches(List<String> urls) {
        if (SDCardUtils.isSDCardEnable()) {
            DataOutputStream stream = null;
            FileOutputStream fileOutput = null;
            try {
                String fileName = "weburls";
                File file = new File(SD_WEBCACHES_PATH + fileName);
                // Deleting and then creating the file means each call replaces the stored list
                // rather than adding to it.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fileOutput = new FileOutputStream(file, true);
                stream = new DataOutputStream(fileOutput);

                // The layout is a four-byte count followed by each address in DataOutputStream's
                // UTF form, a two-byte length and then the bytes; ["a", "bc"] takes 4 + 3 + 4 = 11
                // bytes. An address longer than 65535 encoded bytes throws, and the empty catch
                // ends the save with what was written so far.
                int num = urls.size();
                Serializer.writeInt(stream, num);
                for (int i = 0; i < num; i++) {
                    String url = urls.get(i);
                    Serializer.writeString(stream, url);
                }
                stream.flush();
                fileOutput.flush();
                stream.close();
                fileOutput.close();
            } catch (IOException e) {
            } finally {
                // A failed save closes the file too; the DataOutputStream holds no handle of its own.
                try {
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取网站链接数据，如果返回null，表示读取发生了错误。
     */
    public static List<String> readURLCaches() {
        // Null means the card is unavailable, the file is absent, or reading failed; an empty list
        // means a stored count of zero or less.
        List<String> list = null;
        if (SDCardUtils.isSDCardEnable()) {
            DataInputStream stream = null;
            FileInputStream fileInput = null;
            BufferedInputStream bufferedInput = null;
            try {
                String fileName = "weburls";
                File file = new File(SD_WEBCACHES_PATH + fileName);
                if (!file.exists()) {
                    return null;
                }
                fileInput = new FileInputStream(file);
                bufferedInput = new BufferedInputStream(fileInput);
                stream = new DataInputStream(bufferedInput);
                list = new ArrayList<String>();

                // If the count claims more entries than the file holds, readUTF hits the end and
                // throws, so the whole result becomes null rather than a partial list.
                int num = Serializer.readInt(stream);
                if (num > 0) {
                    for (int i = 0; i < num; i++) {
                        String url = Serializer.readString(stream);
                        list.add(url);
                    }
                }
                stream.close();
                bufferedInput.close();
                fileInput.close();
            } catch (IOException e) {
                list = null;
            } finally {
                // A failed read closes the file too; the wrapping streams hold no handle of their own.
                try {
                    if (fileInput != null) {
                        fileInput.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return list;
    }

    /**
     * Writes every byte of data with no length prefix, so the reader has to know the size.
     */
    public static void writeBytes(DataOutputStream stream, byte[] data) throws IOException {
        stream.write(data);
    }

    public static void writeInt(DataOutputStream stream, int data) throws IOException {
        stream.writeInt(data);
    }

    public static void writeLong(DataOutputStream stream, long data) throws IOException {
        stream.writeLong(data);
    }

    public static void writeFloat(DataOutputStream stream, float data) throws IOException {
        stream.writeFloat(data);
    }

    public static void writeBoolean(DataOutputStream stream, boolean data) throws IOException {
        stream.writeBoolean(data);
    }

    /**
     * Maps null to an empty string, so readString cannot tell the two apart after a round trip.
     */
    public static void writeString(DataOutputStream stream, String data) throws IOException {
        if (data == null) {
            stream.writeUTF("");
        } else {
            stream.writeUTF(data);
        }
    }

    /**
     * May fill fewer than data.length bytes and returns -1 at end of stream, so callers must check
     * the count.
     */
    public static int readBytes(DataInputStream stream, byte[] data) throws IOException {
        return stream.read(data);
    }

    public static int readInt(DataInputStream stream) throws IOException {
        return stream.readInt();
    }

    public static long readLong(DataInputStream stream) throws IOException {
        return stream.readLong();
    }

    public static float readFloat(DataInputStream stream) throws IOException {
        return stream.readFloat();
    }

    public static boolean readBoolean(DataInputStream stream) throws IOException {
        return stream.readBoolean();
    }

    public static String readString(DataInputStream stream) throws IOException {
        return stream.readUTF();
    }
}
