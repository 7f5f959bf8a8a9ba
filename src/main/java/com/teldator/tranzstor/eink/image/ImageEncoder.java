package com.teldator.tranzstor.eink.image;

import com.teldator.tranzstor.eink.EinkDisplayLayout;
import com.teldator.tranzstor.eink.EinkLog;
import com.teldator.tranzstor.eink.ScreenDetails;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Encodes a binary image file into the record format expected by the firmware for transmittal over serial.
 * The input is split into fixed-length records (per the screen's display layout), each record is encoded,
 * and each encoded record is terminated with a carriage return.
 *
 * TODO: allow parms that specify something about the image scheme/zone
 */
public class ImageEncoder {
    private static final EinkLog logger = new EinkLog();

    private final Path _binaryInputPath;
    private final ScreenDetails _screenDetails;
    private final Path _encodedOutputPath;

    private static final boolean APPEND_CCR = true;


    public ImageEncoder(@Nonnull String binaryInputPath, @Nonnull ScreenDetails screenDetails, @Nonnull String encodedOutputPath) {
        this(new File(binaryInputPath),
             screenDetails,
             new File(encodedOutputPath));
    }

    public ImageEncoder(@Nonnull File binaryInputFile, @Nonnull ScreenDetails screenDetails, @Nonnull File encodedOutputFile) {
        this(binaryInputFile.toPath(),
             screenDetails,
             encodedOutputFile.toPath());
    }

    public ImageEncoder(@Nonnull Path binaryInputPath, @Nonnull ScreenDetails screenDetails, @Nonnull Path encodedOutputPath) {
        _binaryInputPath = binaryInputPath;
        _screenDetails = screenDetails;
        _encodedOutputPath = encodedOutputPath;
    }

    /**
     * Returns false when the input is shorter than one record or on any I/O failure; a failure
     * partway through can leave a partial output file.
     */
    public boolean generateEncodedImage() {
        boolean bOK;
        try {
            EinkDisplayLayout displayLayout = _screenDetails.getDisplayLayout();
            byte[] imageBytes = Files.readAllBytes(_binaryInputPath);
            // Only the first record is checked against the input length; a file shorter than
            // record count times record length gets its later records zero-padded rather than
            // failing.
            if (imageBytes.length < displayLayout.getRecordLength()) {
                logger.error("Input file [{}] was too short", _binaryInputPath);  // todo: language
                return false;
            }
            // dump
            System.err.println("OUTPUT REC COUNT  = " + displayLayout.getRecordCount());
            System.err.println("INPUT  REC LENGTH = " + displayLayout.getRecordLength());
            System.err.println("OUTPUT REC LENGTH = " + displayLayout.getEncodedLength());
            try (OutputStream outputStream = Files.newOutputStream(_encodedOutputPath)) {
                writeRecords(imageBytes, displayLayout, outputStream);
            }
            bOK = true;
        } catch (IOException e) {
            logger.error(e);
            bOK = false;
        }
        return bOK;
    }


    /**
     * Splits the decoded image bytes into the layout's records, encodes each with RecordEncoder and
     * writes it, followed by a carriage return, to the stream. Shared by generateEncodedImage and
     * ImageConvertor.
     */
    static void writeRecords(@Nonnull byte[] imageBytes, @Nonnull EinkDisplayLayout displayLayout,
                             @Nonnull OutputStream outputStream) throws IOException {
        // Exactly getRecordCount records are written; input bytes past that many records
        // are ignored.
        for (int counter = 0; counter < displayLayout.getRecordCount(); counter++) {
            // For example, with a record length of 100, record 3 starts at input offset
            // 300.
            int offset = counter * displayLayout.getRecordLength();
            System.err.println("OFFSET == " + offset);
            byte[] lineBytes = zeroPaddedRange(imageBytes, offset, displayLayout.getRecordLength());
            byte[] encoderRecord = RecordEncoder.encodeRecord(lineBytes);
            // A length mismatch is only reported; the record is still written, so the
            // output can be misaligned for the firmware.
            if (encoderRecord.length != displayLayout.getEncodedLength()) {
                System.err.println("LINE WAS SHORT!!! -- " + encoderRecord.length +
                           " ON LINE " + counter);
            }
            outputStream.write(encoderRecord);
            if (APPEND_CCR) {
                // Each record ends in a carriage return (0x0D); dumpEncodedFiles assumes
                // this same extra byte when it steps through records.
                outputStream.write(0x0D);
            }
        }
    }


    /**
     * The length bytes from offset on; where the input runs out, the rest are zeros.
     */
    private static byte[] zeroPaddedRange(@Nonnull byte[] bytes, int offset, int length) {
        return offset < bytes.length ? Arrays.copyOfRange(bytes, offset, offset + length) : new byte[length];
    }


    /**
     * Prints matching records from two encoded files side by side; short files are logged but
     * still read, and missing bytes come back as zeros.
     */
    public static void dumpEncodedFiles(@Nonnull Path encodedPath1, @Nonnull ScreenDetails screenDetails, @Nonnull Path encodedPath2) {
        try {
            byte[] encoded1Bytes = Files.readAllBytes(encodedPath1);
            byte[] encoded2Bytes = Files.readAllBytes(encodedPath2);
            EinkDisplayLayout displayLayout = screenDetails.getDisplayLayout();
            if (encoded1Bytes.length < displayLayout.getRecordLength()) {
                logger.error("Input file [{}] was too short", encodedPath1);  // todo: language
            }
            if (encoded2Bytes.length < displayLayout.getRecordLength()) {
                logger.error("Input file [{}] was too short", encodedPath2);  // todo: language
            }
            for (int counter = 0; counter < displayLayout.getRecordCount(); counter++) {
                // Each encoded record on disk is the encoded length plus one byte for the trailing
                // carriage return, so the stride must match what generateEncodedImage writes.
                int offset = counter * (displayLayout.getEncodedLength() + (APPEND_CCR ? 1 : 0));
                byte[] line1Bytes = zeroPaddedRange(encoded1Bytes, offset, displayLayout.getEncodedLength());
                byte[] line2Bytes = zeroPaddedRange(encoded2Bytes, offset, displayLayout.getEncodedLength());
                System.err.println("VAL" + counter + "A=" + new String(line1Bytes));
                System.err.println("VAL" + counter + "B=" + new String(line2Bytes));
            }
        } catch (IOException e) {
            logger.error(e);
        }
    }
}
