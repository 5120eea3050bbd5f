// Stands in for the media work of the native MsNdk library: the JPEG snapshots and the AVI
// recordings it writes from a stream, the tone a device's audio carries, and its G.711 A-law voice encoder.
package com.dalverix.mvms.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Writes the small picture files a stand-in stream yields: one solid frame per channel, a JPEG
 * for snapshots and an MJPEG AVI of one frame per second for recordings.
 */
final class DeviceMedia {

    static final int WIDTH = 64;
    static final int HEIGHT = 36;
    /** The sample rate of the stand-in devices' audio: 16-bit mono PCM. */
    static final int AUDIO_RATE = 8000;

    private DeviceMedia() {
    }

    /** One frame of the channel's stream as JPEG bytes; the shade follows the channel. */
    static byte[] frame(int chanId) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40 + (chanId & 7) * 25, 90, 140));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A new file in dir named "NAME_yyyyMMdd-HHmmss.ext" (the form the file manager parses), with
     * "_n" added when that name is taken.
     */
    static File newFile(String dir, String name, String ext) {
        File folder = new File(dir == null ? System.getProperty("java.io.tmpdir") : dir);
        folder.mkdirs();
        String base = name.replaceAll("[^A-Za-z0-9-]", "-") + "_"
                + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(folder, base + ext);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, base + "_" + n + ext);
        }
        return file;
    }

    static void write(File file, byte[] data) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An MJPEG AVI holding the frame once per second of the recording (at least once). */
    static byte[] avi(byte[] jpeg, int seconds) {
        int frames = Math.max(1, seconds);
        int chunk = jpeg.length + (jpeg.length & 1);
        int moviSize = 4 + frames * (8 + chunk);
        int hdrlSize = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40));
        int riffSize = 4 + (8 + hdrlSize) + (8 + moviSize) + (8 + 16 * frames);
        ByteBuffer b = ByteBuffer.allocate(8 + riffSize).order(ByteOrder.LITTLE_ENDIAN);
        tag(b, "RIFF").putInt(riffSize);
        tag(b, "AVI ");
        tag(b, "LIST").putInt(hdrlSize);
        tag(b, "hdrl");
        tag(b, "avih").putInt(56);
        b.putInt(1_000_000).putInt(chunk).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1)
                .putInt(chunk).putInt(WIDTH).putInt(HEIGHT).putInt(0).putInt(0).putInt(0).putInt(0);
        tag(b, "LIST").putInt(4 + (8 + 56) + (8 + 40));
        tag(b, "strl");
        tag(b, "strh").putInt(56);
        tag(b, "vids");
        tag(b, "MJPG");
        b.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(1).putInt(1).putInt(0)
                .putInt(frames).putInt(chunk).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) WIDTH).putShort((short) HEIGHT);
        tag(b, "strf").putInt(40);
        b.putInt(40).putInt(WIDTH).putInt(HEIGHT).putShort((short) 1).putShort((short) 24);
        tag(b, "MJPG");
        b.putInt(WIDTH * HEIGHT * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        tag(b, "LIST").putInt(moviSize);
        tag(b, "movi");
        for (int i = 0; i < frames; i++) {
            tag(b, "00dc").putInt(jpeg.length);
            b.put(jpeg);
            if (chunk != jpeg.length) {
                b.put((byte) 0);
            }
        }
        tag(b, "idx1").putInt(16 * frames);
        for (int i = 0; i < frames; i++) {
            tag(b, "00dc").putInt(0x10).putInt(4 + i * (8 + chunk)).putInt(jpeg.length);
        }
        return b.array();
    }

    private static ByteBuffer tag(ByteBuffer b, String fourcc) {
        return b.put(fourcc.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    /**
     * 16-bit little-endian mono PCM at AUDIO_RATE of the channel's tone (400 Hz plus 100 Hz per
     * channel), from sample number first on.
     */
    static byte[] tone(int chanId, long first, int samples) {
        byte[] pcm = new byte[samples * 2];
        double hz = 400 + 100 * (chanId & 7);
        for (int i = 0; i < samples; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * hz * (first + i) / AUDIO_RATE));
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return pcm;
    }

    /** G.711 A-law of 16-bit little-endian PCM: one byte per sample. */
    static byte[] alaw(byte[] pcm) {
        byte[] out = new byte[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)) >> 3;
            int mask = 0xD5;
            if (sample < 0) {
                mask = 0x55;
                sample = -sample - 1;
            }
            int segment = 0;
            while (segment < 8 && sample > (0x20 << segment) - 1) {
                segment++;
            }
            int value;
            if (segment >= 8) {
                value = 0x7F;
            } else {
                value = (segment << 4) | ((segment < 2 ? sample >> 1 : sample >> segment) & 0x0F);
            }
            out[i] = (byte) (value ^ mask);
        }
        return out;
    }
}
