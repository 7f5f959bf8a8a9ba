package com.ellator.zmfx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.IndexRange;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.text.Font;

/**
 * Logging panel -- meant as a general logging object, and to be used
 * as a log panel either directly via println(), or through a log appender.
 */
public class LoggingPanel extends TextAreaPanel 
{
    // Local storage
    private boolean _autoTail;
    private int _bugLevel;
    /**
     * A threshold of zero or less disables the file-load skip; a negative one also turns off all
     * trimming in checkSize.
     */
    private int _threshold, _removeSize;

    /** Maximum size in characters for the logging data panel size */
    public static final int DEFAULT_THRESHOLD = 32768;

    /** Chunk size for replacement of old data */
    public static final int DEFAULT_CHUNK_SIZE = 8192;

    /** Thread sleep time in milliseconds */
    private static final int THREAD_SLEEP_MS = 200;

    /**
     * Constructor of a standard LoggingPanel object.  Will be
     * auto-tailed by default.  Creates a default "monospace"
     * font for the textpane.
     */
    public LoggingPanel()
    {
        _autoTail = true;
        _bugLevel = 0;

        // Set default length so that we don't have an infinite text.
        _threshold = DEFAULT_THRESHOLD;
        _removeSize = DEFAULT_CHUNK_SIZE;

        // Calls the overridable setFont from the constructor.
        setFont(14);
    }

    /**
     * Create a read-only, wrapping text area without a context menu
     */
    @Override
    protected TextArea createTextArea()
    {
        final TextArea textArea = super.createTextArea();
        textArea.setEditable(false);
        textArea.setContextMenu(null);
        textArea.setWrapText(true);

        return textArea;
    }

    /**
     * Set a new font for this panel, using the font pointsize
     * only.  The "monospace" font family is used.
     * @param size new font size.
     */
    public void setFont(final int size) 
    {
        getTextArea().setFont(Font.font("monospace", size));
    }

    /** Sets the maximum length of this panel (in characters) */
    public void setThreshold(final int maxLength)
    {
        _threshold = maxLength;
    }

    /** Sets the number of characters removed when the panel is too long */
    public void setChunkSize(final int chunkSize)
    {
        _removeSize = chunkSize;
    }

    /** Gets the current chunk size.  */
    public int getChunkSize()
    {
        return _removeSize;
    }

    public void truncateData()
    {
        // Removes the oldest chars from the front, at most the whole text. With the defaults,
        // 32769 chars become 24577 after one trim, and one trim may leave the text still over the
        // threshold.
        getTextArea().deleteText(
            new IndexRange(
                0,
                Math.min(getTextArea().getLength(), _removeSize)));
    }

    /** * Loads data from a file, inserting it in this pane. */
    public boolean loadData(final String fname)
    {
        try 
        {
            final File loadFile = new File(fname);

            try( BufferedReader fin = new BufferedReader(new FileReader(loadFile)) )
            {
                // Only load the last N bytes of the file.
                if( (_threshold > 0) && (loadFile.length() > _threshold) )
                {
                    // The skip counts chars while length() counts bytes, so multibyte text keeps
                    // less than the threshold, and the first line kept may be partial.
                    fin.skip(loadFile.length() - _threshold);
                }

                String line;
                
                while( (line = fin.readLine()) != null )
                {
                    final String doLine = line;
                    
                    // Uses super.println to leave out the size check for each line; nothing here
                    // trims the loaded text.
                    JfxUpdater.doit(() -> super.println(doLine));
                }
            }
        } 
        catch( IOException e )
        {
            System.err.println(
                "LoggingPanel:: load of <" + fname + "> failed.");
            System.err.println(e);

            return false;
        }

        if( isAutoTailed() )
        {
            setCaretAtEnd();
        }

        return true;
    }

    /** * Loads data from a file, inserting it in this pane. 
     * Will then continue to wait
     * for new data to be added, and will add them to the
     * display as they come in.
     * The returned thread is not started.
     * The provided file must exist before the thread is started.
     */
    public Thread tailDataFromThread(final String fnameStr)
    {
        final Thread readerThread = new Thread(() -> 
        {
            try
            {
                final File loadFile = new File(fnameStr);

                // With the new Java7 try-with-resources syntax, no need to close or flush()
                try( BufferedReader fin = new BufferedReader(new FileReader(loadFile)) )
                {
                    // Only load the last N bytes of the file.
                    if( (_threshold > 0) && (loadFile.length() > _threshold) )
                    {
                        // Skip only once, at open; after that the reader follows new data from
                        // where it is.
                        fin.skip(loadFile.length() - _threshold);
                    }

                    // The loop stops only by interrupt and never checks the live flag; an interrupt
                    // that comes during the sleep is kept, so the loop still ends.
                    while( !Thread.currentThread().isInterrupted() )
                    {
                        String line;
                        
                        boolean readLines = false;
                        // readLine returning null only means no more data yet, so the loop polls
                        // again every 200 ms.
                        while( (line = fin.readLine()) != null )
                        {
                            final String doLine = line;
                            
                            // println runs checkSize, so tailed text is trimmed to the threshold.
                            JfxUpdater.doit(() -> println(doLine));
                            readLines = true;
                        }

                        if( readLines && isAutoTailed() )
                        {
                            JfxUpdater.doit(this::setCaretAtEnd);
                        }

                        try { TimeUnit.MILLISECONDS.sleep(THREAD_SLEEP_MS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                    }
                }
            }
            catch( IOException e )
            {
                System.err.println("LoggingPanel:: load of <" + fnameStr + "> failed.");
                System.err.println(e);
            }
        });

        // As a daemon thread it will not keep the JVM running.
        readerThread.setDaemon(true);
        readerThread.setName("logReaderThread");
        
        return readerThread;
    }

    /**
     * This method sets the bug level.  If an output has a bugging level
     * greater non-zero then it is considered a debugging statement.
     * Normally, only output with a bug level of zero is printed to the
     * output.  Once the bug level is changed, debugging output will appear.
     * The returned value is the previous level.
     * @param level the new bug level
     */
    public int setBugLevel(final int level)
    {
        int olevel = _bugLevel;

        _bugLevel = level;

        return olevel;
    }

    /**
     * Return the current debugging level.
     * @return the current debugging level
     */
    public int getBugLevel()
    {
        return _bugLevel;
    }

    /**
     * Prints the text to the underlying textpane, but without setting a new
     * caret location.  Useful for those occasions (like error messages) where
     * the output needs to be guaranteed to reach the end of the buffer, but
     * will be unknown if the caret should be moved (since exceptions may
     * occur in uncertain situations).
     */
    private void uncheckedPrintln(final String line)
    {
        if( line != null )
        {
            super.println(line);
        }
    }

    @Override
    public void print(final String line)
    {
        super.print(line);
        checkSize();
    }

    @Override
    public void println(final String line)
    {
        super.println(line);
        checkSize();
    }

    public void println(
        final int level, 
        final String line)
    {
        // Lower levels are more important: level 0 always prints, and a higher level prints only
        // when the bug level is at least that high.
        if( level <= _bugLevel )
        {
            super.println(line);
        }

        // Runs even when the line is filtered out, so the caret may still move to the end.
        checkSize();
    }

    public void print(
        final int level,
        final String line)
    {
        if( level <= _bugLevel )
        {
            super.print(line);
        }

        checkSize();
    }

    private void checkSize()
    {
        // less than 0 means it's always good
        if( _threshold < 0 )
        {
            return;
        }

        // Check if buffer is overloaded (aka, above the limit)
        if( getTextArea().getLength() > _threshold )
        {
            truncateData();
        }

        if( isAutoTailed() )
        {
            setCaretAtEnd();
        }
    }

    /**
     * Sets the current caret to the end of the textpane.
     */
    public void setCaretAtEnd() 
    {
        getTextArea().positionCaret(getTextArea().getLength());
    }

    /**
     * Returns true if this panel is auto-tail enabled.
     */
    public boolean isAutoTailed()
    {
        return _autoTail;
    }

    /**
     * Sets whether this panel is auto-tail enabled.
     */
    public void setAutoTail(final boolean state)
    {
        _autoTail = state;
    }

    /**
     * Returns true if this panel is auto-tail enabled.
     */
    public boolean getAutoTail()
    {
        return _autoTail;
    }

    public void setVScrollBarPolicy(final boolean on) 
    {
        if (on) 
        {
            getScrollPane().setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        } 
        else
        {
            getScrollPane().setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        }
    }

    public void setHScrollBarPolicy(final boolean on) 
    {
        if( on ) 
        {
            getScrollPane().setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        }
        else 
        {
            getScrollPane().setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        }
    }

    public void setScrollBarPolicy(final boolean on)
    {
        setVScrollBarPolicy(on);
        setHScrollBarPolicy(on);
    }
}
