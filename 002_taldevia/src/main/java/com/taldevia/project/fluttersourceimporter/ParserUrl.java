/*
 * Drives the import of one documentation site. It fetches or reuses a cached index page, reads
 * which libraries it lists and under which section, then has the importer's library parser load
 * and export each library. The index is parsed into a sorted map from section to display name to
 * LibraryInfo. Every getter here reads that map, so load must run first. Cache paths are derived
 * from the base URL, and the optional cleaning steps delete per-library XML and JSON files before
 * the loading pass.
 */
package com.taldevia.project.fluttersourceimporter;

import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.util.xml.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParserUrl {

    private final FlutterSourceImporter parser;

    private final String url;

    private final String indexUrl;

    /**
     * Filled only by parseIndex, keyed by section and then by library display name, both sorted.
     */
    private final Map<String, Map<String, LibraryInfo>> libraries = new TreeMap<String, Map<String, LibraryInfo>>();

    public ParserUrl(FlutterSourceImporter aParser, String anUrl, String anIndexUrl) {
        parser = aParser;
        url = anUrl;
        indexUrl = anIndexUrl;
    }

    public FlutterSourceImporter getParser() {
        return parser;
    }

    public String getUrl() {
        return url;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public Set<String> getSectionNames() {
        return libraries.keySet();
    }

    /**
     * Precondition: aSection must be one of getSectionNames, because an unknown section has no
     * inner map.
     */
    public Set<String> getLibraryNames(String aSection) {
        return libraries.get(aSection).keySet();
    }

    public LibraryInfo getLibraryInfo(String aSection, String aLibraryName) {
        return libraries.get(aSection).get(aLibraryName);
    }

    public Collection<LibraryInfo> getLibraryInfos() {
        Collection<LibraryInfo> aLibraryInfos = new ArrayList<ParserUrl.LibraryInfo>();
        for (String aSection : getSectionNames()) {
            aLibraryInfos.addAll(getLibraryInfos(aSection));
        }
        return aLibraryInfos;
    }

    public Collection<LibraryInfo> getLibraryInfos(String aSection) {
        return libraries.get(aSection).values();
    }

    public String getCacheDirectory() {
        // Turns each '/' and ':' in the base URL into '_', so the URL becomes one directory name
        // under the importer's cache directory.
        return parser.getCacheDirectory() + File.separatorChar + getUrl().replace('/', '_').replace(':', '_');
    }

    public String buildIndexUrlPath() {
        String aFilePath = getCacheDirectory() + File.separatorChar + "url" + File.separatorChar + "index.html";
        return aFilePath;
    }

    public String buildIndexXMLPath() {
        String aFilePath = getCacheDirectory() + File.separatorChar + "xml" + File.separatorChar + "index.xml";
        return aFilePath;
    }

    /**
     * The order is fixed. Parsing the index fills the section map, cleaning deletes library files,
     * every library is loaded in one full pass, and only then does a second pass export each
     * library to Java.
     */
    public void load() throws Exception {
        System.out.println("Loading...");
        String aFilePath = getOrLoadIndexUrl();
        parseIndexFile(aFilePath);
        if (getParser().isCleanXMLLibraryFiles()) {
            for (String aSection : getSectionNames()) {
                for (String aLibraryName : getLibraryNames(aSection)) {
                    FileUtil.deleteFile(getParser().getLibraryParser().buildLibraryXMLPath(this, aSection, aLibraryName));
                }
            }
        }
        if (getParser().isCleanJSONLibraryFiles()) {
            for (String aSection : getSectionNames()) {
                for (String aLibraryName : getLibraryNames(aSection)) {
                    FileUtil.deleteFile(getParser().getLibraryParser().buildLibraryJSONPath(this, aSection, aLibraryName));
                }
            }
        }
        for (String aSection : getSectionNames()) {
            for (String aLibraryName : getLibraryNames(aSection)) {
                getParser().getLibraryParser().getOrLoadLibrary(this, aSection, aLibraryName);
            }
        }
        for (String aSection : getSectionNames()) {
            for (String aLibraryName : getLibraryNames(aSection)) {
                getParser().getLibraryParser().exportJava(aSection, aLibraryName);
            }
        }
        System.out.println(getUrl() + " loaded");
    }

    /**
     * ParsingUtil.saveUrl is called only when the XML path does not exist yet, so later runs reuse
     * the cached index.
     */
    private String getOrLoadIndexUrl() throws Exception {
        String anXMLFilePath = buildIndexXMLPath();
        if (!FileUtil.exists(anXMLFilePath)) {
            ParsingUtil.saveUrl(buildIndexUrlPath(), anXMLFilePath, getIndexUrl());
        }
        return anXMLFilePath;
    }

    private void parseIndexFile(String aFilePath) throws Exception {
        Document aDocument = XMLUtil.buildDocument(aFilePath);
        parseIndex(aDocument);
    }

    private void parseIndex(Document aDocument) throws Exception {
        // Selects the items of the attribute-less ordered list under main/div. A 'section-title'
        // item sets the section for the library items that follow it.
        NodeList nodes = XMLUtil.getNodes(aDocument, "/html/body/main/div/ol[not(@*)]/li");
        // Stays null until the first section title, so a library item must come after one.
        String aLastSection = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Element aLibraryNode = (Element) nodes.item(i);
            if ("section-title".equals(aLibraryNode.getAttribute("class"))) {
                aLastSection = aLibraryNode.getTextContent().trim().toLowerCase();
            } else {
                String aLink = XMLUtil.getString(aLibraryNode, "a/@href");
                // Only links ending in -library.html count as libraries; other items are skipped.
                if (aLink.endsWith("-library.html")) {
                    String aSection = aLastSection;
                    if (aSection.equals("libraries") && getUrl().startsWith("https://pub.dev")) {
                        String[] aLinkTokens = getUrl().split("/");
                        aSection = aLinkTokens[4];
                    }
                    LibraryInfo aLibraryInfo = new LibraryInfo(aSection, aLibraryNode);
                    if (!libraries.containsKey(aSection)) libraries.put(aSection, new TreeMap<String, LibraryInfo>());
                    // Keyed by display name, so a duplicate name within a section replaces the
                    // earlier entry.
                    libraries.get(aSection).put(aLibraryInfo.getDisplayName(), aLibraryInfo);
                }
            }
        }
    }

    /**
     * Creates one main project per section; call this after load so the sections exist.
     */
    public void createMainJavaProjects() throws Exception {
        for (String aSection : getSectionNames()) {
            getParser().getLibraryCreator().createMainJavaProject(aSection);
        }
    }

    /**
     * Creates one wrapper project per library in every section.
     */
    public void createWrapperJavaProjects() throws Exception {
        for (String aSection : getSectionNames()) {
            for (String aLibraryName : getLibraryNames(aSection)) {
                getParser().getLibraryCreator().createWrapperJavaProject(aSection, aLibraryName);
            }
        }
    }

    /**
     * Inner class that reads the enclosing parser's base URL to build and split the link.
     */
    public class LibraryInfo {

        private final String section;

        private final String link;

        private final String linkPrefix;

        private final String displayName;

        private final String linkName;

        /**
         * The link is the base URL plus the anchor href. For pub.dev base URLs, the prefix is the
         * first seven '/'-split tokens joined by StringUtil.formatAsString with a trailing '/',
         * and the name is token 6. Otherwise five tokens and token 4 are used, so the link needs
         * at least that many tokens.
         */
        public LibraryInfo(String aSection, Element aLibraryNode) throws Exception {
            section = aSection;
            link = getUrl() + XMLUtil.getString(aLibraryNode, "a/@href");
            String[] aLinkTokens = link.split("/");
            // Trims, lowercases and replaces ':' with '-', so 'Foo:Bar' becomes 'foo-bar'.
            displayName = aLibraryNode.getTextContent().trim().toLowerCase().replace(':', '-');
            if (getUrl().startsWith("https://pub.dev")) {
                linkPrefix = StringUtil.formatAsString(Arrays.asList(aLinkTokens).subList(0, 7), '/') + "/";
                linkName = aLinkTokens[6];
            } else {
                linkPrefix = StringUtil.formatAsString(Arrays.asList(aLinkTokens).subList(0, 5), '/') + "/";
                linkName = aLinkTokens[4];
            }
        }

        public String getSection() {
            return section;
        }

        public String getLink() {
            return link;
        }

        public String getLinkPrefix() {
            return linkPrefix;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getLinkName() {
            return linkName;
        }

    }

}
