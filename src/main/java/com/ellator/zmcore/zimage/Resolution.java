/*
 * Maps standard resolution nicknames to Size values and looks them up case-insensitively. The
 * table is filled once by the static initializer, and getByNickName lowercases the given name
 * before reading it, returning an empty Optional for an empty name or an unknown nickname. The
 * RES_ constants are separate fields and are not read from the table.
 */
package com.ellator.zmcore.zimage;

import com.google.common.collect.Maps;
import com.ellator.zmcore.Size;
import com.ellator.zmsa.Zfunc;

import java.util.Map;
import java.util.Optional;

import javax.annotation.concurrent.Immutable;

/**
 * Handles the standard video resolution formats
 */
@Immutable
public final class Resolution
{
    /**
     * Keys are all lowercase, which the lookup relies on; several keys share equal Size values,
     * such as qntsc, film and ntsc-film.
     */
    private static Map<String, Size> _resMap = Maps.newHashMap();

    /**
     * RES_HD, RES_WUXGA and RES_4K hold the same numbers as the hd1080, wuxga and 4k entries but
     * are separate Size objects.
     */
    public static final Size RES_HD = new Size(1920, 1080);
    public static final Size RES_WUXGA = new Size(1920, 1200);
    public static final Size RES_4K = new Size(3840, 2160);

    // Create the mapping of nick names to dimensions
    static
    {
        _resMap.put("ntsc",  new Size(720, 480));
        _resMap.put("pal",   new Size(720, 576));
        _resMap.put("qntsc", new Size(352, 240));
        _resMap.put("qpal",  new Size(352, 288));
        _resMap.put("sntsc", new Size(640, 480));
        _resMap.put("spal",  new Size(768, 576));
        
        _resMap.put("film", new Size(352, 240));
        _resMap.put("ntsc-film", new Size(352, 240));

        _resMap.put("sqcif", new Size(128, 96));
        _resMap.put("qcif",  new Size(176, 144));
        _resMap.put("cif",   new Size(352, 288));
        _resMap.put("4cif",  new Size(704, 576));
        _resMap.put("16cif", new Size(1408, 1152));
        
        _resMap.put("qqvga", new Size(160, 120));
        _resMap.put("qvga",  new Size(320, 240));
        _resMap.put("vga",   new Size(640, 480));
        _resMap.put("svga",  new Size(800, 600));
        _resMap.put("xga",   new Size(1024, 768));
        _resMap.put("uxga",  new Size(1600, 1200));
        _resMap.put("qxga",  new Size(2048, 1536));
        _resMap.put("sxga",  new Size(1280, 1024));
        _resMap.put("qsxga", new Size(2560, 2048));
        _resMap.put("hsxga", new Size(5120, 4096));
        _resMap.put("wvga",  new Size(852, 480));
        _resMap.put("wxga",  new Size(1366, 768));
        _resMap.put("wsxga", new Size(1600, 1024));
        _resMap.put("wuxga", new Size(1920, 1200));
        _resMap.put("woxga", new Size(2560, 1600));
        _resMap.put("wqsxga",new Size(3200, 2048));
        _resMap.put("wquxga",new Size(3840, 2400));
        _resMap.put("whsxga",new Size(6400, 4096));
        _resMap.put("whuxga",new Size(7680, 4800));
        _resMap.put("cga",   new Size(320, 200));
        _resMap.put("ega",   new Size(640, 350));
        _resMap.put("hd480", new Size(852, 480));
        _resMap.put("hd720", new Size(1280, 720));
        _resMap.put("hd1080",new Size(1920, 1080));
        _resMap.put("4k",    new Size(3840, 2160));
    }

    // Prevent instantiation.
    private Resolution() {
        throw new AssertionError(
		      "Resolution is just a container for static methods");
    }

    /**
    Look up the resolution for one of the standard nicknames 
    */
    public static Optional<Size> getByNickName(final String resName)
    {
        // An empty name, as judged by Zfunc.isEmpty, returns before toLowerCase is called.
        if( Zfunc.isEmpty(resName) )
        {
            return Optional.empty();
        }

        // For example "HD720" becomes "hd720" and yields Size(1280, 720), while "8k" is not a key,
        // so get returns null and the result is empty.
        return Optional.ofNullable(_resMap.get(resName.toLowerCase()));
    }
}
