/*
 * Parses a whole GIF into a list of frames in read(), then composes them one at a time onto a
 * width×height ARGB canvas. advance() moves framePointer; getNextFrame() applies the previous
 * frame's disposal, LZW-decodes the current frame and paints it; getNextDelay() gives how long to
 * show it. The canvas, the saved copy and the last drawn frame are state shared between calls, so
 * frames must be produced in order from the first. The nested AdStatusReporter builds report URLs
 * and sends them on a worker thread, and Reporter wraps it for load and impression reports.
 */
package com.cmcm.orion.picks.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;

import com.cmcm.launcher.utils.CacheKeys;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.orion.adsdk.AdStatus;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.orion.picks.loader.data.ReportConfig;
import com.cmcm.orion.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Decodes a GIF image frame by frame for GifImageView. Its nested reporters send an ad's states
 * (loaded, shown, clicked, abandoned) to the ad server and hold the SDK's small screen and file
 * helpers.
 */
public class AdStatusTracker {

    /**
     * One image block together with the values of the graphic control extension read before it.
     * data holds its LZW bytes with the sub-block lengths removed.
     */
    private static final class Frame {
        int x, y, w, h;
        boolean interlace;
        int[] colorTable;
        boolean transparent;
        int transIndex;
        int dispose;
        int delay;
        int minCodeSize;
        byte[] data;
    }

    /**
     * The whole file in memory; pos is the read cursor used by read() and readShort().
     */
    private byte[] buf;
    private int pos;
    private int width;
    private int height;
    private int[] globalTable;
    private final List<Frame> frames = new ArrayList<Frame>();
    /**
     * -1 until the first advance(), so before that getNextFrame returns null and getNextDelay
     * returns 0.
     */
    private int framePointer = -1;
    /**
     * Canvas of width*height ARGB pixels that persists between frames. saved is a copy kept for
     * disposal method 3, and drawn is the frame whose disposal is due before the next one.
     */
    private int[] image;
    private int[] saved;
    private Frame drawn;

    /** Reads a whole GIF; throws IOException when the data is no GIF. */
    public void read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        buf = out.toByteArray();
        pos = 0;
        frames.clear();
        framePointer = -1;
        // 13 bytes is the 6-byte signature and version plus the 7-byte logical screen descriptor.
        if (buf.length < 13 || !new String(buf, 0, 3, "US-ASCII").equals("GIF")) {
            throw new IOException("not a GIF");
        }
        // Skips the version bytes; width and height are little-endian 16-bit values.
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = read();
        // Skips the background colour index and the pixel aspect ratio bytes.
        pos += 2;
        if ((packed & 0x80) != 0) {
            // The table size is 2 << n for the low three bits n, so n = 7 gives 256 colours.
            globalTable = readColorTable(2 << (packed & 7));
        }
        // Collects the latest graphic control values until an image descriptor takes them.
        Frame control = new Frame();
        while (pos < buf.length) {
            int code = read();
            if (code == 0x21) {
                // Graphic control extension: the first pos++ skips its block size byte, and the
                // last one skips its block terminator.
                if (read() == 0xF9) {
                    pos++;
                    int flags = read();
                    control.dispose = (flags & 0x1C) >> 2;
                    control.transparent = (flags & 1) != 0;
                    // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
                    control.delay = readShort() * 10;
                    control.transIndex = read();
                    pos++;
                } else {
                    // Other extensions are skipped sub-block by sub-block.
                    skipBlocks();
                }
            } else if (code == 0x2C) {
                Frame f = control;
                // A fresh control object, so the values just read apply only to this image.
                control = new Frame();
                f.x = readShort();
                f.y = readShort();
                f.w = readShort();
                f.h = readShort();
                int flags = read();
                f.interlace = (flags & 0x40) != 0;
                // A local table replaces the global one for this frame only.
                f.colorTable = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
                f.minCodeSize = read();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                int size;
                // Joins the data sub-blocks until the zero-length terminator; Math.min keeps a
                // truncated last block in bounds.
                while (pos < buf.length && (size = read()) > 0) {
                    data.write(buf, pos, Math.min(size, buf.length - pos));
                    pos += size;
                }
                f.data = data.toByteArray();
                // Frames with no colour table, or with zero width or height, are dropped, but they
                // still use up their control values.
                if (f.colorTable != null && f.w > 0 && f.h > 0) {
                    frames.add(f);
                }
            } else {
                // The trailer or any unknown byte ends parsing; frames read so far are kept.
                break;
            }
        }
        if (frames.isEmpty() || width <= 0 || height <= 0) {
            throw new IOException("GIF without frames");
        }
        image = new int[width * height];
    }

    public int getFrameCount() {
        return frames.size();
    }

    public boolean isAnimated() {
        return frames.size() > 1;
    }

    /** Moves to the next frame (the first again after the last); false when it is the last one. */
    public boolean advance() {
        if (frames.isEmpty()) {
            return false;
        }
        // With three frames the pointer runs 0, 1, 2, 0 and the results are true, true, false,
        // true.
        framePointer = (framePointer + 1) % frames.size();
        return framePointer < frames.size() - 1;
    }

    /** How long the current frame shows, in ms. */
    public int getNextDelay() {
        if (framePointer < 0 || framePointer >= frames.size()) {
            return 0;
        }
        int delay = frames.get(framePointer).delay;
        // A zero delay is shown as 100 ms.
        return delay > 0 ? delay : 100;
    }

    /** The whole picture with the current frame drawn, or null before advance(). */
    public Bitmap getNextFrame() {
        if (framePointer < 0 || framePointer >= frames.size()) {
            return null;
        }
        // Starting over from the first frame clears the canvas and any pending disposal.
        if (framePointer == 0) {
            Arrays.fill(image, 0);
            drawn = null;
        }
        if (drawn != null) {
            // Method 2 clears the previous frame's rectangle to transparent; method 3 restores the
            // canvas as it was before that frame.
            if (drawn.dispose == 2) {
                fill(drawn, 0);
            } else if (drawn.dispose == 3 && saved != null) {
                System.arraycopy(saved, 0, image, 0, image.length);
            }
        }
        Frame f = frames.get(framePointer);
        if (f.dispose == 3) {
            // Saved before drawing, so the next frame can undo this one.
            saved = image.clone();
        }
        draw(f, decode(f));
        drawn = f;
        // A new Bitmap is made from the canvas array on each call.
        return Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
    }

    private void fill(Frame f, int color) {
        // Clipped to the canvas on the right and bottom.
        for (int y = f.y; y < Math.min(height, f.y + f.h); y++) {
            for (int x = f.x; x < Math.min(width, f.x + f.w); x++) {
                image[y * width + x] = color;
            }
        }
    }

    private void draw(Frame f, byte[] pixels) {
        int pass = 0, step = 8, line = 0;
        for (int row = 0; row < f.h; row++) {
            int y = row;
            // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every
            // 4th from 2, then every 2nd from 1. For h = 5 the rows land at 0, 4, 2, 1, 3.
            if (f.interlace) {
                if (line >= f.h) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                y = line;
                line += step;
            }
            y += f.y;
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < f.w; col++) {
                int x = f.x + col;
                int index = pixels[row * f.w + col] & 0xff;
                // Pixels off the canvas, pixels of the transparent index and indexes past the
                // colour table are left as they were, so earlier frames show through.
                if (x >= width || (f.transparent && index == f.transIndex) || index >= f.colorTable.length) {
                    continue;
                }
                image[y * width + x] = f.colorTable[index];
            }
        }
    }

    /** LZW-decodes a frame's data into one colour index a pixel. */
    private static byte[] decode(Frame f) {
        int count = f.w * f.h;
        byte[] pixels = new byte[count];
        // With minCodeSize 8, clear is 256, end is 257, the first free code is 258 and codes start
        // 9 bits wide.
        int clear = 1 << f.minCodeSize;
        int end = clear + 1;
        int available = clear + 2;
        int codeSize = f.minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;
        // Tables sized for the 12-bit maximum of 4096 codes; stack holds one decoded string in
        // reverse.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int c = 0; c < clear && c < 4096; c++) {
            suffix[c] = (byte) c;
        }
        int datum = 0, bits = 0, top = 0, out = 0, in = 0;
        while (out < count) {
            if (top == 0) {
                // Bits are taken from the data little-endian, lowest first, one byte at a time
                // until a whole code is buffered.
                if (bits < codeSize) {
                    if (in >= f.data.length) {
                        // When the data runs out, the remaining pixels stay at index 0.
                        break;
                    }
                    datum |= (f.data[in++] & 0xff) << bits;
                    bits += 8;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A clear code resets the code width and the table.
                if (code == clear) {
                    codeSize = f.minCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The end code, or any code beyond the next free code, stops decoding.
                if (code == end || code > available) {
                    break;
                }
                // The first code after a clear is a single colour and adds no table entry.
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table stands for the previous string plus that string's
                // own first colour.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Follows the prefix chain, pushing suffixes, down to a single colour.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                // Adds the previous string plus the first colour as a new code. Once the next free
                // code reaches the width limit the width grows: at 512 with mask 511 it becomes 10
                // bits with mask 1023.
                if (available < 4096) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & codeMask) == 0 && available < 4096) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            // Each loop pass outputs one pixel; popping the stack reverses the string so it comes
            // out in order.
            pixels[out++] = stack[--top];
        }
        return pixels;
    }

    private int read() {
        // Past the end it returns 0 instead of throwing, so truncated files parse as far as they
        // go.
        return pos < buf.length ? buf[pos++] & 0xff : 0;
    }

    private int readShort() {
        return read() | (read() << 8);
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            // Reads RGB triples and makes each colour fully opaque.
            table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private void skipBlocks() {
        int size;
        while (pos < buf.length && (size = read()) > 0) {
            pos += size;
        }
    }

    /**
     * Sends an ad's state to the ad server ({server}rp/?ac=..&posid=..&pkg=..&scenario=.. plus
     * the extra values) off the calling thread; nothing is sent while no server is set. Also the
     * SDK's screen and file helpers.
     */
    public static final class AdStatusReporter {

        public static void report(String action, AdItem item, String posid, String scenario) {
            report(action, item, posid, scenario, null);
        }

        public static void report(String posid, AdItem item, AdStatus status) {
            report(status.getAction(), item, posid, "", null);
        }

        public static void report(String action, AdItem item, String posid, String scenario, Map<String, String> extras) {
            final String server = ReportConfig.getServer();
            // Nothing is sent when no server is set or item is null.
            if (TextUtils.isEmpty(server) || item == null) {
                return;
            }
            // The URL is built on the calling thread; only the send runs on the worker.
            Uri.Builder b = Uri.parse(server + "rp/").buildUpon()
                    .appendQueryParameter("ac", action)
                    .appendQueryParameter("posid", posid)
                    .appendQueryParameter("pkg", item.getPkg())
                    .appendQueryParameter("scenario", scenario);
            if (extras != null) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            final String url = b.build().toString();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ImageUtils.sendReport(ReportConfig.getDefault(), url);
                }
            });
        }

        public static int dpToPx(float dp, Context context) {
            // Rounds half up; for example, 2 dp at density 1.75 is 3.5 + 0.5 = 4 px.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public static long getFreeSpace(File file) {
            File dir = file;
            // StatFs needs an existing path, so this climbs to the nearest existing ancestor; if
            // there is none the result is 0.
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                return 0;
            }
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes();
        }

        public static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Flushes but closes neither stream; the caller owns both.
            out.flush();
        }

        public static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** The cache's key of a URL: letters and digits only. */
        public static String toCacheKey(String url) {
            return CacheKeys.key(url);
        }

        /** Deletes a file or a whole directory. */
        public static void deleteFile(File file) {
            // listFiles gives null for a plain file, which ends the recursion. Children are
            // deleted before their directory, which must be empty to be deleted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
            file.delete();
        }
    }

    /** The reports of the native ad's load and impression. */
    public static final class Reporter {

        public static void reportLoaded(String posid, AdItem item, Map<String, String> extras) {
            AdStatusReporter.report("load", item, posid, "", extras);
        }

        /** Marks the ad shown (so it is not handed out again) and reports the impression. */
        public static void reportImp(String action, AdItem item, String posid, String scenario, Map<String, String> extras) {
            // The item is marked shown even when no server is set and nothing is sent.
            item.setShowed(true);
            AdStatusReporter.report(action, item, posid, scenario, extras);
        }
    }
}
