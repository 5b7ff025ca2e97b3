package com.taldevia.project.vernimmen;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Shared settings for the lexicon tools; the paths are absolute Windows paths with escaped
 * backslashes.
 */
public class Constant
{
    // Log
    public static final boolean     log                 = false;
    public static final boolean     cleanTxt            = false;
    
    //Encoding
    public static final Charset     CHARSET             = StandardCharsets.UTF_16;
    
    // LINE REPLACER
    public static final String      END_LINE_REPLACEMENT  = "$n$";
    
    // PLATFORM 
    public static final String      PLATFORM_FINANCE    = "C:\\Sync\\personal-data\\documentation\\finance";
    
    //DSPEECH files
    public static final String      DSPEECH = "C:\\Sync\\programs\\dspeech\\DSpeech.exe";
    
    /**
     * Make a token usable in a file name.
     * 
     * @param aToken
     *        token to format
     * @return token without slashes, colons and double quotes.
     */
    public static String formatTokenForPath(String aToken)
    {
        // Example: P/E: "x" becomes P-E- x. Tokens that differ only in these characters map to the
        // same file name.
        aToken = aToken.replace('/', '-');
        aToken = aToken.replace("\"", "");
        aToken = aToken.replace(':', '-');
        return aToken;
    }
}
