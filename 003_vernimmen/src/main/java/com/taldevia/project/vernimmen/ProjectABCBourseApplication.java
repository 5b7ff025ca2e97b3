package com.taldevia.project.vernimmen;

import com.taldevia.lang.JavaInterface;
import com.taldevia.process.IProcessListener;
import com.taldevia.process.ProcessRunner;
import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Builds audio from the lexicon. It fetches the pages A to Z, extracts token and definition pairs,
 * writes txt files, then converts them to mp3 with DSpeech. Each step skips outputs that already
 * exist.
 */
@SpringBootApplication
public class ProjectABCBourseApplication implements CommandLineRunner
{

    /** constant: PLATFORM. */
    private static final String PLATFORM     = new StringBuilder().append(Constant.PLATFORM_FINANCE).append(File.separatorChar)
        .append("abcbourse").toString();
    
    /** constant: PLATFORM_URL. */
    private static final String PLATFORM_URL = new StringBuilder().append(PLATFORM).append(File.separatorChar).append("url").toString();
    
    /** constant: PLATFORM_TXT. */
    private static final String PLATFORM_TXT = new StringBuilder().append(PLATFORM).append(File.separatorChar).append("txt").toString();
    
    /** constant: PLATFORM_MP3. */
    private static final String PLATFORM_MP3 = new StringBuilder().append(PLATFORM).append(File.separatorChar).append("mp3").toString();
    
    /**
     * main application programm.
     * 
     * @param args
     *        arguments.
     */
    public static void main(String[] args)
    {
        // run() below executes once on startup and ends the JVM with System.exit(0).
        SpringApplication.run(ProjectABCBourseApplication.class, args);
    }

    /**
     * Get all tokens for letters
     * 
     * @return map of token to definition.
     * @throws Exception
     */
    private static TreeMap<String, String> getTokens() throws Exception
    {
        // Tokens list
        TreeMap<String, String> aTokenMap = new TreeMap<String, String>();
        
        // For each letter
        for (char aLetter : "abcdefghijklmnopqrstuvwxyz".toCharArray())
        {
            // Execute request
            String url = getLexiqueUrl(aLetter);
            // Each letter page is cut into one line per td cell and is served from the local cache
            // when present.
            List<String> aLineList = getUrlContent(url.toString(), "td");
            
            // Loop
            for (String aLine : aLineList)
            {
                // Trim line
                aLine = aLine.trim();
                
                // Retrieve token informations
                if (aLine.startsWith("<td valign=\"top\" width=\"385\">$n$<div class=\"defclick\">"))
                {
                    // token in div 
                    String aToken = Util.retrieveString(aLine, "<div class=\"defclick\">", "</div>");
                    // A null result skips formatting; the cell is kept only with a token and a
                    // non-empty definition.
                    if (aToken != null)
                    {
                        aToken = formatData(aToken);
                    }
                    
                    // Definition
                    String aDefinition = Util.retrieveString(aLine, "</div>", "</td>");
                    if (aDefinition != null)
                    {
                        aDefinition = formatData(aDefinition);
                    }
                    
                    // token and definition not empty
                    if (aToken != null && !StringUtil.isEmptyOrNull(aDefinition))
                    {
                        // The TreeMap keeps tokens in String order, which sets the entry order in
                        // abcbourse.txt. A token seen twice keeps the last definition read.
                        System.out.println(aToken);
                        
                        // Associate definition with token
                        aTokenMap.put(aToken, aDefinition);
                    }
                }
            }
        }

        // return tokens
        return aTokenMap;
    }
    
    /**
     * Generate word definitions.
     * 
     * @param aTokens
     *        List of tokens and definition.
     * @throws Exception
     */
    private static void generateTokenDefinitions(TreeMap<String, String> aTokens) throws Exception
    {
        // Create full definition file
        String aFullDefinitionTxtPath = new StringBuilder()
        .append(new File(PLATFORM_TXT).getCanonicalPath())
        .append(File.separatorChar)
        .append("abcbourse.txt").toString();
        // abcbourse.txt is written only when absent. Once it exists, later runs leave it as it is
        // and only add missing per-token files.
        if (!FileUtil.exists(aFullDefinitionTxtPath))
        {
            // Delete previous file
            FileUtil.deleteFile(aFullDefinitionTxtPath);
            
            // Create file
            FileUtil.createFile(aFullDefinitionTxtPath);
            
            // Create writter
            try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(aFullDefinitionTxtPath), Constant.CHARSET)))
            {
                // Loop on token definition
                for (String aToken : aTokens.keySet())
                {   
                    // Create definition
                    String aDefinition = aTokens.get(aToken);
                    // Each entry is the token on one line, then its definition, e.g. "Action\nPart
                    // of capital.". The full file adds a blank line after each entry.
                    aDefinition = new StringBuilder().append(aToken).append("\n").append(aDefinition).toString();
                    
                    // Record definition in full file
                    out.write(new StringBuilder().append(aDefinition).append("\n").append("\n").toString());
                    
                    // get txt file
                    String aDefinitionTxtPath = new StringBuilder()
                    .append(new File(PLATFORM_TXT).getCanonicalPath())
                    .append(File.separatorChar)
                    .append("abcbourse_")
                    .append(Constant.formatTokenForPath(aToken))
                    .append(".txt").toString();
                    
                    // create file
                    if (!FileUtil.exists(aDefinitionTxtPath))
                    {
                        // Delete previous file
                        FileUtil.deleteFile(aDefinitionTxtPath);
                        
                        System.out.println("------------------------------------------------------------------------------------------------------------");
                        System.out.println(aDefinitionTxtPath);
                        
                        // then save txt file
                        FileUtil.setContent(aDefinitionTxtPath, aDefinition, Constant.CHARSET);
                    }
                    else
                    {
                        // An existing per-token file is kept even when its definition has changed.
                        System.out.println(new StringBuilder().append("No need to create ").append(aDefinitionTxtPath).toString());
                    }
               }
            }
        }
        else
        {
            // Loop on token definition
            for (String aToken : aTokens.keySet())
            {   
                // Create definition
                String aDefinition = aTokens.get(aToken);
                // Same layout as the per-token files written in the first branch.
                aDefinition = new StringBuilder().append(aToken).append("\n").append(aDefinition).toString();
                
                // get txt file
                String aDefinitionTxtPath = new StringBuilder()
                .append(new File(PLATFORM_TXT).getCanonicalPath())
                .append(File.separatorChar)
                .append("abcbourse_")
                .append(Constant.formatTokenForPath(aToken))
                .append(".txt").toString();
                
                // create file
                if (!FileUtil.exists(aDefinitionTxtPath))
                {
                    // Delete previous file
                    FileUtil.deleteFile(aDefinitionTxtPath);
                    
                    System.out.println("------------------------------------------------------------------------------------------------------------");
                    System.out.println(aDefinitionTxtPath);
                    
                    // then save txt file
                    FileUtil.setContent(aDefinitionTxtPath, aDefinition, Constant.CHARSET);
                }
                else
                {
                    System.out.println(new StringBuilder().append("No need to create ").append(aDefinitionTxtPath).toString());
                }
           }
        }
    }
    
    /**
     * Generate speech etc...
     * 
     * @param aTokens
     *        Token list
     * @throws Exception
     */
    private static void generateTokenSpeechs(TreeMap<String, String> aTokens) throws Exception
    {
        // Get full txt file
        String aFullDefinitionTxtPath = new StringBuilder()
                .append(new File(PLATFORM_TXT).getCanonicalPath())
                .append(File.separatorChar)
                .append("abcbourse.txt").toString();
                
        // get full mp3 file
        String aFullDefinitionMp3Path = new StringBuilder()
                .append(new File(PLATFORM_MP3).getCanonicalPath())
                .append(File.separatorChar)
                .append("abcbourse.mp3").toString();
        
        // if mp3 file is missing or older than txt file
        if (!FileUtil.exists(aFullDefinitionMp3Path) || new File(aFullDefinitionMp3Path).lastModified() < new File(aFullDefinitionTxtPath).lastModified())
        {
            // Delete previous file
            FileUtil.deleteFile(aFullDefinitionMp3Path);
            
            System.out.println("------------------------------------------------------------------------------------------------------------");
            System.out.println(aFullDefinitionMp3Path);
            
            // Create output directory
            FileUtil.createDirectory(new File(aFullDefinitionMp3Path).getParent());
            
            // Create runner
            ProcessRunner aProcessRunner = new ProcessRunner(Constant.DSPEECH, null);
            // DSpeech gets "/mp3", the input txt, then the output mp3, in that order. The full mp3
            // is rebuilt only when it is missing or older than abcbourse.txt.
            aProcessRunner.getParameterList().add("/mp3");
            aProcessRunner.getParameterList().add(aFullDefinitionTxtPath);
            aProcessRunner.getParameterList().add(aFullDefinitionMp3Path);
            aProcessRunner.getListenerList().add(new IProcessListener()
            {
                // Process output is dropped; only info and error lines are printed.
                public void processOutput(String aText)
                {
                }

                public void processInfo(String aText)
                {
                    System.out.println(new StringBuilder().append("(INFO) ").append(aText).toString());
                }

                public void processError(String aText)
                {
                    System.err.println(new StringBuilder().append("(ERROR) ").append(aText).toString());
                }

                // No output line is ever classed as an error by this listener.
                public boolean isError(String aText)
                {
                    return false;
                }
            });
            
            // execute
            aProcessRunner.run();
            
            //  Wait end of processes
            while (aProcessRunner.getProcess().isAlive())
            {
                // Polls once a second so conversions run one at a time; getProcess() must be
                // non-null once run() returns.
                Thread.sleep(1000);
            }
        }
    
        // Loop on token definition
        for (String aToken : aTokens.keySet()) 
        {   
            // get txt file
            String aDefinitionTxtPath = new StringBuilder()
            .append(new File(PLATFORM_TXT).getCanonicalPath())
            .append(File.separatorChar)
            .append("abcbourse_")
            .append(Constant.formatTokenForPath(aToken))
            .append(".txt").toString();
                
            // get mp3 file
            String aDefinitionMp3Path = new StringBuilder()
            .append(new File(PLATFORM_MP3).getCanonicalPath())
            .append(File.separatorChar)
            .append("abcbourse_")
            .append(Constant.formatTokenForPath(aToken))
            .append(".mp3").toString();
            
            // if mp3 file is missing or older than txt file
            if (!FileUtil.exists(aDefinitionMp3Path) || new File(aDefinitionMp3Path).lastModified() < new File(aDefinitionTxtPath).lastModified())
            {
                // Delete previous file
                FileUtil.deleteFile(aDefinitionMp3Path);
                
                System.out.println("------------------------------------------------------------------------------------------------------------");
                System.out.println(aDefinitionMp3Path);
                
                // Create output directory
                FileUtil.createDirectory(new File(aDefinitionMp3Path).getParent());
                
                // Create runner
                ProcessRunner aProcessRunner = new ProcessRunner(Constant.DSPEECH, null);
                // Same call as the full-file conversion: one DSpeech run per token whose mp3 is
                // missing or older than its txt.
                aProcessRunner.getParameterList().add("/mp3");
                aProcessRunner.getParameterList().add(aDefinitionTxtPath);
                aProcessRunner.getParameterList().add(aDefinitionMp3Path);
                aProcessRunner.getListenerList().add(new IProcessListener()
                {
                    public void processOutput(String aText)
                    {
                    }

                    public void processInfo(String aText)
                    {
                        System.out.println(new StringBuilder().append("(INFO) ").append(aText).toString());
                    }

                    public void processError(String aText)
                    {
                        System.err.println(new StringBuilder().append("(ERROR) ").append(aText).toString());
                    }

                    public boolean isError(String aText)
                    {
                        return false;
                    }
                });
                
                // execute
                aProcessRunner.run();
                
                //  Wait end of processes
                while (aProcessRunner.getProcess().isAlive())
                {
                    // Blocks until this token's conversion ends before the next one starts.
                    Thread.sleep(1000);
                }
            }
            else
            {
                System.out.println(new StringBuilder().append("No need to create ").append(aDefinitionMp3Path).toString());
            }
        }
    }
    
    /**
     * Get the page content, downloading it to a local cache file if needed.
     * 
     * @param url
     *        page url
     * @param aSectionName
     *        tag name used to split lines
     * @return content lines.
     * @throws Exception
     */
    private static List<String> getUrlContent(String url, String aSectionName) throws Exception
    {
        // convert to https
        url = url.replace("http:", "https:");
        
        // Generate cache file path
        String urlPath = url;
        urlPath = urlPath.replace(":", "");
        urlPath = urlPath.replace("//", "_");
        urlPath = urlPath.replace("/", "-");
        urlPath = urlPath.replace("?", "_");
        urlPath = urlPath.replace("=", "_");
        urlPath = new StringBuilder().append(new File(PLATFORM_URL).getCanonicalPath()).append(File.separatorChar).append(urlPath).append(".html").toString();
        
        // Retrieve only if url has not been retrieved
        if (!FileUtil.exists(urlPath) || new File(urlPath).length() == 0)
        {
            // A cached page is reused on every later run once it is non-empty; a zero-length file,
            // as left by an interrupted download, is fetched again.
            FileUtil.createFile(urlPath);

            // Generate file
            JavaInterface.getInstance().getIOInterface().copyStream(new URL(url).openStream(), new FileOutputStream(urlPath));

            System.out.println(new StringBuilder().append("Url retrieved:").append(url).append(" --> ").append(urlPath).toString());
        }
        
        // Get content
        String aContent = JavaInterface.getInstance().getIOInterface().getContent(urlPath);

        // return formated content
        return formatUrlContent(aContent, aSectionName);
    }

    /**
     * Format url data (remove tags etc...).
     * 
     * @param aContent
     *        Data to format
     * @return formated data.
     */
    private static String formatData(String aContent)
    {
        // Format content line token
        aContent = aContent.replace(Constant.END_LINE_REPLACEMENT, "\n");
        
        // Format definition
        aContent = aContent.replace(". ", ".\n");
        
        // Replace br
        aContent = aContent.replace("<br>", "\n");
        // Three spellings of the line break tag are turned into newlines before tags are removed
        // below.
        aContent = aContent.replace("<br/>", "\n");
        aContent = aContent.replace("<br />", "\n");
        
        // remove duplicates space.
        aContent = StringUtil.removeMultipleSpaces(aContent);
             
        // remove multiple empty lines
        aContent= StringUtil.removeMultipleBlankLines(aContent);
            
        // Remove all attribute values
        while (aContent.indexOf("=\"") >= 0)
        {
            // Repeats until no =" remains in the content, clearing any empty ="" pair on each
            // pass.
            aContent = Util.removeExtraction(aContent, "=\"", "\"", "");
            aContent = aContent.replace("=\"\"", "");
        }
            
        // Remove all tags
        while (aContent.indexOf("<") >= 0)
        {
            // Runs after attribute values are gone, so a "<" or ">" inside a quoted value cannot
            // end a tag early. Repeats until the content holds no "<" at all.
            aContent = Util.removeExtraction(aContent, "<", ">", "");
            aContent = aContent.replace("<>", "");
        }
        
        // Replace double quotes
        aContent = aContent.replace("&ldquo;", "\"");
        // All curly and angle quotes become a plain double quote, which formatTokenForPath later
        // strips from file names.
        aContent = aContent.replace("&rdquo;", "\"");
        aContent = aContent.replace("&laquo;", "\"");
        aContent = aContent.replace("&raquo;", "\"");
        
        // Replace other entities
        aContent = aContent.replace("&deg;", "°");
        // Only the entities listed here are decoded; any other stays as written.
        aContent = aContent.replace("&eacute;", "é");
        aContent = aContent.replace("&#8722;", "-");
        aContent = aContent.replace("&euro;", "€");
        
        aContent = aContent.replace("&#8594;", "-->");
        
        // trim content
        aContent = aContent.trim();
        
        // return formated content
        return aContent;
    }
    
    /**
     * Format data line
     * @param aContent
     *        Page content.
     * @param aSectionName
     *        tag name used to split lines
     * @return content formated.
     */
    private static List<String> formatUrlContent(String aContent, String aSectionName)
    {
        // Replace spaces
        aContent = aContent.replace("&nbsp;", " ");       
        // &amp; is decoded after &nbsp;, so "&amp;nbsp;" ends as the literal text "&nbsp;" rather
        // than a space.
        aContent = aContent.replace("&amp;", "&");  
        aContent = aContent.replace("&hellip;", "...");   
        
        // remove duplicates space.
        aContent = StringUtil.removeMultipleSpaces(aContent);
             
        // remove multiple empty lines
        aContent= StringUtil.removeMultipleBlankLines(aContent);
        
        // break content line
        aContent= aContent.replace("\n", Constant.END_LINE_REPLACEMENT);
        
        // Line END replace
        aContent = aContent.replace("<" + aSectionName, "\n" + "<" + aSectionName);
        // Page newlines were turned into $n$ just above, so after this split each <td ...>...</td>
        // cell sits on one line. Its inner line breaks stay as $n$, which getTokens matches and
        // formatData turns back into newlines.
        aContent = aContent.replace("/" + aSectionName + ">", "/" + aSectionName + ">" + "\n");
        
        // build list of lines
        return StringUtil.getLines(aContent);
    }

    /**
     * Get the lexicon page url for a letter.
     * 
     * @param aLetter
     *        word letter
     * @return lexique url.
     */
    private static String getLexiqueUrl(char aLetter)
    {
        // get url.
        return new StringBuilder()
                       .append("https://www.abcbourse.com/apprendre/lexique.aspx?s=") 
                       .append(Character.toUpperCase(aLetter)).toString();
    }

    /**
     * main query runner.
     */
    public void run(String... args) throws Exception
    {
        // get tokens
        TreeMap<String, String> aTokens = getTokens();
        
        // generate definitions
        generateTokenDefinitions(aTokens);
        
        // Generate speech
        generateTokenSpeechs(aTokens);
        
        // end of programm
        System.exit(0);
    }
}
