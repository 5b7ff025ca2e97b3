/*
 * Reads a text file line by line, keeps every line in memory and passes each one with its 0-based
 * index to the subclass's analyse method, which may write output lines to a result file placed
 * under the folder named by getIdentifier(). initialize() must run before any writeLine, and the
 * subclasses here call it from their constructors. Callers then run process() and finally close(),
 * which releases the input reader and the result writer.
 */
package com.taldevia.fileanalysis;

import com.taldevia.util.file.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class FileAnalyser {

	private final File file;
	private final String identifier;
	
	private Iterator<String> lineIterator =null;
	private BufferedWriter writer;
	private String currentResultPath = null;
	/**
	 * Filled by process(); getLines returns this list itself, so changes made through it show up
	 * in getLine and getLineCount.
	 */
	private final List<String> lines = new ArrayList<String>();
	
	public FileAnalyser(final String aFilePath) throws Exception {
		super();
		this.file = new File(aFilePath);
		// Example: "logs/app.log" read by FileSearcher at millis 1700 gives
		// "<working folder>/logs/app.log_filesearcher_1700"; buildResultPath() puts the result
		// files below it.
		this.identifier = this.file.getAbsoluteFile().getParent()+File.separatorChar+this.file.getName()+"_"+this.getClass().getSimpleName().toLowerCase()+"_"+Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Can run again after closeResult() to send output to a new path, as FileSizeSplitter does;
	 * the writer field is replaced by one over the new file.
	 */
	public void initialize() throws Exception {
		this.setCurrentResultPath(this.buildResultPath(this.getFile()));
		final String aCurrentResultPath = this.getCurrentResultPath();
		FileUtil.createFile(aCurrentResultPath);
		this.setWriter(this.createWriter(new FileOutputStream(this.getCurrentResultPath())));
	}
	
	public File getFile() {
		return file;
	}
	
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Opens a new stream on each call and never clears lines, so a second call stores every line
	 * again, with indexes restarting at 0.
	 */
	public void process() throws Exception{
		int lineIndex = 0;
		lineIterator = this.createLineIterator(new FileInputStream(file));
		while(lineIterator.hasNext()) {
			final String aLine = lineIterator.next();
			lines.add(aLine);
			analyse(aLine,lineIndex);
			lineIndex++;
		}
	}
	public final String getLine(final int index){
		return lines.get(index);
	}

	public final int getLineCount(){
		return lines.size();
	}

	protected abstract void analyse(final String aLine,final int lineIndex) throws Exception;


	public List<String> getLines() {
		return lines;
	}

	/**
	 * If process() never ran, the iterator is still null and only the writer is closed.
	 */
	public void close() throws Exception{
		if(lineIterator instanceof FileLineIterator){
			((FileLineIterator)lineIterator).close();
		}
		this.closeResult();
	}

	protected void setCurrentResultPath(String currentResultPath) {
		this.currentResultPath = currentResultPath;
	}
	
	public String getCurrentResultPath() {
		return currentResultPath;
	}
	
	protected void setWriter(BufferedWriter writer) {
		this.writer = writer;
	}
	
	protected String buildResultPath(final File aFile) {
		return this.getIdentifier()+File.separatorChar+aFile.getName()+"_"+this.getClass().getSimpleName().toLowerCase()+".txt";
	}
	
	
	/**
	 * Always appends \n, whatever the platform.
	 */
	protected void writeLine(final String aLine) throws Exception{
		writer.write(aLine+"\n");
	}
	
	protected void closeResult() throws Exception{
		writer.close();
	}

	protected BufferedWriter createWriter(OutputStream aStream) {
		return new BufferedWriter(new OutputStreamWriter(aStream));
	}

	protected Iterator<String> createLineIterator(final InputStream aStream) throws Exception{
		return new FileLineIterator(aStream);
	}
	
	
	
}
