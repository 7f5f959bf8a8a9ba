package com.ellator.zmcore.zimage;

import com.ellator.zmsa.Zfunc;

public enum ImageType
{
    BMP(ImageConstants.BMP_STR),
    JPG(ImageConstants.JPG_STR),
    PNG(ImageConstants.PNG_STR),
    GIF(ImageConstants.GIF_STR);
    
    private final String _extension;
    
    ImageType(final String extension) 
    {
        _extension = extension;
    }
    
    /**
     * Return the filename extension for the file
     */
    public String getExtension()
    {
        return _extension;
    }

    /**
     * Guess the image type from the filename
     */
    public static ImageType calcFromFileName(final String fileName) 
    {
        // Matching is exact and case-sensitive, so "PNG", "jpeg" or any unknown suffix falls
        // through to JPG.
        final String suffix = Zfunc.getSuffix(fileName);
        
        if( ImageConstants.PNG_STR.equals(suffix) ) 
        {
            return ImageType.PNG;
        }
        else if( ImageConstants.BMP_STR.equals(suffix) ) 
        {
            return ImageType.BMP;
        }
        else if( ImageConstants.GIF_STR.equals(suffix) ) 
        {
            return ImageType.GIF;
        }
        // default is JPG
        return ImageType.JPG;
    }
    
    /**
     * Return the format name of this image type, which is its extension.
     */
    public String getFormatName()
    {
        // The format name is the extension itself, for example "png" for PNG.
        return getExtension();
    }

}
