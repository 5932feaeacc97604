package video.player.music.Mp3AudioCutter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * An MP3 file read as its MPEG audio frames: where each frame lies in the file and a gain per
 * frame for the waveform. writeFile copies a run of whole frames into a new file.
 */
public class SoundFile {
    /** kbit/s by [MPEG-1, MPEG-2/2.5][layer I, II, III][bitrate index]. */
    public static final int[][][] BITRATES = {
            {{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}},
            {{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}}};
    /** MPEG-1 sample rates; MPEG-2 has half and MPEG-2.5 a quarter of them. */
    public static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    public File file;
    public int sampleRate;
    public int samplesPerFrame;
    public int numFrames;
    public long[] frameOffsets = new long[256];
    public int[] frameLengths = new int[256];
    public int[] frameGains = new int[256];

    private RandomAccessFile input;
    private final byte[] buffer = new byte[65536];
    private long bufferStart;
    private int bufferLength;
    // Version, layer and sample-rate bits of the first frame; later frames must match them.
    private int streamBits = -1;

    /** Reads every frame of the file; throws when it holds no MPEG audio frame. */
    public SoundFile(File file) throws IOException {
        this.file = file;
        input = new RandomAccessFile(file, "r");
        try {
            long length = input.length();
            long pos = 0;
            // An ID3v2 tag: "ID3", version, flags, then a 28-bit size in four 7-bit bytes.
            if (byteAt(0) == 'I' && byteAt(1) == 'D' && byteAt(2) == '3' && length >= 10) {
                pos = 10 + ((byteAt(6) & 0x7f) << 21 | (byteAt(7) & 0x7f) << 14 | (byteAt(8) & 0x7f) << 7 | (byteAt(9) & 0x7f));
                if ((byteAt(5) & 0x10) != 0) {
                    pos += 10;
                }
            }
            while (pos + 4 <= length) {
                int frameLength = frameLength(pos);
                // The first frame counts only when another frame (or the end) follows it, so a
                // stray sync pattern is not taken for the stream.
                if (frameLength <= 0 || pos + frameLength > length
                        || (streamBits < 0 && pos + frameLength + 4 <= length && frameLength(pos + frameLength) <= 0)) {
                    pos++;
                    continue;
                }
                if (streamBits < 0) {
                    streamBits = (byteAt(pos + 1) & 0x1e) << 8 | (byteAt(pos + 2) & 0x0c);
                }
                if (streamBits == ((byteAt(pos + 1) & 0x1e) << 8 | (byteAt(pos + 2) & 0x0c))) {
                    addFrame(pos, frameLength);
                    pos += frameLength;
                } else {
                    pos++;
                }
            }
        } finally {
            input.close();
        }
        if (numFrames == 0) {
            throw new IOException("No MPEG audio frames in " + file);
        }
    }

    private int byteAt(long pos) throws IOException {
        if (pos < bufferStart || pos >= bufferStart + bufferLength) {
            input.seek(pos);
            bufferStart = pos;
            bufferLength = Math.max(0, input.read(buffer));
            if (bufferLength == 0) {
                return -1;
            }
        }
        return buffer[(int) (pos - bufferStart)] & 0xff;
    }

    /** Length in bytes of the frame whose header starts at pos, or 0 when no valid header is there. */
    private int frameLength(long pos) throws IOException {
        int b1 = byteAt(pos + 1);
        int b2 = byteAt(pos + 2);
        int version = b1 >> 3 & 3;
        int layer = b1 >> 1 & 3;
        int bitrateIndex = b2 >> 4;
        int rateIndex = b2 >> 2 & 3;
        if (byteAt(pos) != 0xff || b1 < 0xe0 || b2 < 0 || version == 1 || layer == 0
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int bitrate = BITRATES[version == 3 ? 0 : 1][3 - layer][bitrateIndex] * 1000;
        int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int padding = b2 >> 1 & 1;
        if (layer == 3) {
            return (12 * bitrate / rate + padding) * 4;
        }
        return (layer == 1 && version != 3 ? 72 : 144) * bitrate / rate + padding;
    }

    private void addFrame(long pos, int frameLength) throws IOException {
        int b1 = byteAt(pos + 1);
        boolean mpeg1 = (b1 >> 3 & 3) == 3;
        int layer = b1 >> 1 & 3;
        boolean mono = (byteAt(pos + 3) >> 6) == 3;
        int channels = mono ? 1 : 2;
        sampleRate = SAMPLE_RATES[byteAt(pos + 2) >> 2 & 3] >> (mpeg1 ? 0 : (b1 >> 3 & 3) == 2 ? 1 : 2);
        samplesPerFrame = layer == 3 ? 384 : layer == 1 && !mpeg1 ? 576 : 1152;
        int gain = 0;
        if (layer == 1) {
            // Layer III side info, after the header and its optional CRC: global_gain of each
            // granule and channel. The loudest one is the frame's gain.
            long sideInfo = (pos + 4) * 8 + ((b1 & 1) == 0 ? 16 : 0);
            int sideInfoBytes = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            // A Xing/Info frame holds the encoder's stream summary and no audio.
            long tag = pos + 4 + ((b1 & 1) == 0 ? 2 : 0) + sideInfoBytes;
            if ((byteAt(tag) == 'X' && byteAt(tag + 1) == 'i' && byteAt(tag + 2) == 'n' && byteAt(tag + 3) == 'g')
                    || (byteAt(tag) == 'I' && byteAt(tag + 1) == 'n' && byteAt(tag + 2) == 'f' && byteAt(tag + 3) == 'o')) {
                return;
            }
            int granules = mpeg1 ? 2 : 1;
            long first = sideInfo + (mpeg1 ? 9 + (mono ? 5 : 3) + 4 * channels : 8 + channels);
            for (int i = 0; i < granules * channels; i++) {
                gain = Math.max(gain, bits(first + i * (mpeg1 ? 59 : 63) + 21, 8));
            }
        }
        if (numFrames == frameOffsets.length) {
            frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
            frameLengths = Arrays.copyOf(frameLengths, numFrames * 2);
            frameGains = Arrays.copyOf(frameGains, numFrames * 2);
        }
        frameOffsets[numFrames] = pos;
        frameLengths[numFrames] = frameLength;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    /** count bits (at most 8) starting at bit offset bitPos of the file. */
    private int bits(long bitPos, int count) throws IOException {
        int word = byteAt(bitPos / 8) << 8 | byteAt(bitPos / 8 + 1);
        return word >> (16 - (int) (bitPos % 8) - count) & ((1 << count) - 1);
    }

    /** Writes numFrames frames from startFrame on, each copied whole from the source file. */
    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            byte[] frame = new byte[4096];
            for (int i = startFrame; i < startFrame + numFrames && i < this.numFrames; i++) {
                in.seek(frameOffsets[i]);
                in.readFully(frame, 0, frameLengths[i]);
                out.write(frame, 0, frameLengths[i]);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
