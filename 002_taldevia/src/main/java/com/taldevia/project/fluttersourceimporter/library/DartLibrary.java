/*
 * Holds one documentation library's section, name, sorted class names, classes keyed by name and
 * fields, and converts it to and from JSON. Jackson is routed through the two custom serializer
 * classes. load reads a file into a tree that the JsonNode constructor walks, and export writes
 * indented text produced by exportToJSON. The keys exportToJSON writes are the ones the JsonNode
 * constructor reads, so a saved library loads back with the same content.
 */
package com.taldevia.project.fluttersourceimporter.library;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.taldevia.datatype.util.converter.StringCollectionConverter;
import com.taldevia.datatype.util.converter.StringConverter;
import com.taldevia.lang.JavaInterface;
import com.taldevia.project.fluttersourceimporter.clazz.DartClass;
import com.taldevia.project.fluttersourceimporter.field.DartField;
import com.taldevia.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@JsonSerialize(using = LibraryJsonSerializer.class)
@JsonDeserialize(using = LibraryJsonDeserializer.class)
public class DartLibrary {
  
  final private String section;
  final private String name;
  
  /**
   * The TreeSet keeps names sorted and without duplicates, so adding a name twice has no effect
   * and iteration is alphabetical.
   */
  final private Set<String> classNames = new TreeSet<String>();
  /**
   * Keyed by each class's own name, so a second class with the same name replaces the first.
   */
  final private Map<String, DartClass> classes = new TreeMap<String, DartClass>();
  
  final private List<DartField> fields = new ArrayList<DartField>();
  
  public DartLibrary (final String aSection, final String aName) {
    this.section = aSection;
    this.name = aName;
    
  }

  /**
   * Builds a library from the tree that exportToJSON writes. Section and name are always read,
   * while classNames, classes and fields are each optional.
   */
  public DartLibrary(final JsonNode aNode) throws Exception {
    try {
      this.section = StringConverter.getInstance().parseFromJackson(aNode.get("section"));
      this.name    = StringConverter.getInstance().parseFromJackson(aNode.get("name"));
      if (aNode.has("classNames")) {
        this.classNames.addAll(StringCollectionConverter.getInstance().parseFromJackson(aNode.get("classNames")));
      }
      if (aNode.has("classes")) {
        // Every loaded class also adds its name to classNames, so the set covers classes in the
        // map even when the stored classNames list lacks them.
        for (final JsonNode anItemNode : aNode.get("classes")) {
          final DartClass aClass = new DartClass(anItemNode);
          this.classNames.add(aClass.getName());
          this.classes.put(aClass.getName(), aClass);
          
        }
      }
      if (aNode.has("fields")) {
        for (final JsonNode anItemNode : aNode.get("fields")) {
          this.fields.add(new DartField(anItemNode));
        }
      }
    }
    catch(final Exception e) {
      // Any failure, including one from a nested class or field, is rethrown with the offending
      // JSON text in the message and the original exception as cause.
      throw new Exception("Error while loading library from json(" + aNode + ")", e);
    }
  }
  
  /**
   * Writes a single JSON object with keys in the order section, name, classNames, classes, fields.
   * The caller owns the generator and any enclosing structure.
   */
  public void exportToJSON(final JsonGenerator aGenerator) throws Exception {
    aGenerator.writeStartObject();
    StringConverter.getInstance().formatAsJackson(aGenerator, "section", this.getSection());
    StringConverter.getInstance().formatAsJackson(aGenerator, "name", this.getName());
    StringCollectionConverter.getInstance().formatAsJackson(aGenerator, "classNames", this.classNames);
    DartClass.exportToJSON("classes", this.classes.values(), aGenerator);
    DartField.exportToJSON("fields", this.fields, aGenerator);
    aGenerator.writeEndObject();
  }
  
  /**
   * Reading as DartLibrary makes Jackson apply LibraryJsonDeserializer from the class annotation,
   * which ends in the JsonNode constructor.
   */
  public static DartLibrary load(final String aFilePath) throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    final DartLibrary data = mapper.readValue(JavaInterface.getInstance().getIOInterface().getFile(aFilePath), DartLibrary.class);
    return data;
  }

  /**
   * writeValueAsString goes through LibraryJsonSerializer and so through exportToJSON.
   * INDENT_OUTPUT pretty-prints the file, and the whole text is built in memory before FileUtil
   * writes it.
   */
  public static void export(final DartLibrary data, final String aFilePath) throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
    FileUtil.setContent(aFilePath, mapper.writeValueAsString(data));
  }
  
  public String getSection() {
    return section;
  }

  public String getName() {
    return name;
  }

  public Map<String, DartClass> getClasses() {
    return classes;
  }
  
  public DartClass getClass(final String aName) {
    return this.classes.get(aName);
  }
  
  /**
   * Returns the live set, not a copy; LibraryParser adds names to it directly while parsing.
   */
  public Set<String>getClassNames() {
    synchronized(this.classNames) {
      return this.classNames;
    }
  }
  
  public List<DartField>getFields() {
    return this.fields;
  }
  
  @Override
  public String toString() {
    final ToStringBuilder buffer = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
    buffer.append("section", this.getSection());
    buffer.append("name",    this.getName());
    buffer.append("classNames", this.getClassNames());
    buffer.append("classes", this.getClasses());
    buffer.append("fields", this.getFields());
    return buffer.toString();
  }

}
