/*
 * Launches an external command with a parameter list in an optional working directory and forwards
 * its standard output and error line by line to registered listeners. run builds the command list,
 * announces it through processOutput, starts the process and spawns two reader threads that feed
 * processInfo and processError. The status field, shared with those threads, decides whether they
 * keep reading. Subclasses only fix the command path and seed parameters, so callers add
 * parameters and listeners before calling run. getResult wraps this flow with a collecting
 * listener that sorts lines into outputs, infos and errors.
 */
package com.taldevia.process;

import com.taldevia.lang.JavaInterface;
import com.taldevia.util.Util;
import com.taldevia.util.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessRunner {
	public static final Logger logger = Util.getLogger(ProcessRunner.class);

	/**
	 * Marks both an unfinished run and any timed run; while status equals it, the reader threads
	 * reopen their stream, and the exit-value check after waiting is skipped.
	 */
	private static final int DEFAULT_STATUS = -1;

	private final String command;
	private final List<String> parameterList = new ArrayList<String>();
	private final String workingDirectory;
	/**
	 * Public and also returned by getListenerList; listeners are called from the two reader
	 * threads, possibly at the same time, as well as from the caller's thread.
	 */
	public final List<IProcessListener> listenerList = new ArrayList<IProcessListener>();
	private Process process = null;
	private int status = DEFAULT_STATUS;
	private Thread infoThread = null;
	private Thread errorThread = null;

	/**
	 * @param aCommand executable command
	 * @param aWorkingDirectory working directory
	 */
	public ProcessRunner(final String aCommand, final String aWorkingDirectory) {

		command = aCommand;
		workingDirectory = aWorkingDirectory;
	}

	/**
	 * Run the process
	 * @throws Exception exception
	 */
	public void run() throws Exception {

		// A timeout of 0 waits for the process without limit and joins the reader threads without
		// limit.
		run(0);
	}

	/**
	 * Run the process with a timeout
	 * @param aTimeOut timeout in milliseconds to run with
	 * @throws Exception exception
	 */
	public void run(final int aTimeOut) throws Exception {

		try {
			final List<String> aCommandList = getCommandList();

			logger.info("-----------------------------------------------------------------------");
			logger.info(getLogPrefix());
			logger.info("-----------------------------------------------------------------------");

			processOutput("Running following process from path[" + getWorkingDirectory()
					+ "]: ");

			for (final String aCommand : aCommandList) {
				processOutput(aCommand);
			}

			// The environment argument is null, so the child inherits this process's environment.
			// An IOException here, such as one from a missing executable, reaches the outer catch
			// and is rethrown.
			setProcess(Runtime.getRuntime()
					.exec(
							aCommandList
									.toArray(new String[aCommandList.size()]),
							null,
							getWorkingFile()));

			// Threads are created only after exec, because each takes its stream from the started
			// process.
			setInfoThread(getInfoThread(this));
			setErrorThread(getErrorThread(this));

			getInfoThread().start();
			getErrorThread().start();

			try {
				// wait for the process to finish
				if (aTimeOut > 0) {
					// Example run(5000): waits up to 5000 ms and kills the process if it is still
					// alive; status stays DEFAULT_STATUS either way, so the exit value is never
					// checked, and each join below may wait up to 5000 ms more.
					if (!getProcess().waitFor(aTimeOut,
							TimeUnit.MILLISECONDS)) {
						getProcess().destroyForcibly();
					}
					setStatus(DEFAULT_STATUS);
				} else {
					// waitFor returns the exit code, which becomes the status and lets the reader
					// loops stop after their current pass.
					setStatus(getProcess().waitFor());
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.log(Level.SEVERE, e.getMessage(), e);
				// Status 0 also lets the reader loops stop after their current pass.
				setStatus(0);
			} finally {
				// Wait for the threads to forward what is left in the pipes (they end with the
				// streams); a timed run waits at most the timeout again.
				getInfoThread().join(aTimeOut);
				getErrorThread().join(aTimeOut);
			}

			if (getStatus() != DEFAULT_STATUS) {
				// A non-zero exit is logged with the full command line but not thrown, so run
				// returns normally and still announces completion; exit code 2 gives "Process
				// failed : <command and parameters> with exit value(2)".
				if (getProcess().exitValue() != 0) {
					final Exception exception = new Exception(
							"Process failed : "
									+ StringUtil.formatAsString(aCommandList, ' ')
									+ " with exit value(" + getProcess().exitValue()
									+ ")");

					exception.printStackTrace();
					logger.log(Level.SEVERE, exception.getMessage(), exception);
				}
			}

			processOutput("Process finished : "
					+ StringUtil.formatAsString(aCommandList, ' '));
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Rebuilt from the current parameters for every logged line, e.g. "[/w]/jdk/bin/jar cvfm a.jar
	 * m.txt".
	 */
	private String getLogPrefix() {
		return "[" + getWorkingDirectory() + "]"
				+ StringUtil.formatAsString(getCommandList(), ' ');
	}

	private Thread getInfoThread(final ProcessRunner aProcessRunner) {
		return getThread(aProcessRunner, aProcessRunner.getProcess()
				.getInputStream(),
				"Input");
	}

	private Thread getErrorThread(final ProcessRunner aProcessRunner) {
		return getThread(aProcessRunner, aProcessRunner.getProcess()
				.getErrorStream(),
				"Error");
	}

	/**
	 * Both reader threads share this body; the name "Input" sends lines to processInfo, and any
	 * other name sends them to processError.
	 */
	private Thread getThread(final ProcessRunner aProcessRunner,
			final InputStream anInputStream,
			final String aThreadName) {
		Runnable aRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Empty and null lines are never forwarded. The stream is read once, even when the
					// process has already ended, and reopened only while the status is still
					// DEFAULT_STATUS.
					do {
						BufferedReader aBufferedReader = new BufferedReader(
								new InputStreamReader(
										anInputStream));
						String aFileLine = null;
						while ((aFileLine = aBufferedReader.readLine()) != null) {
							if (!StringUtil.isEmptyOrNull(aFileLine)) {
								if (aThreadName.equals("Input")) {
									processInfo(aFileLine);
								} else {
									processError(aFileLine);
								}
							}
						}
						// Closing the reader closes the wrapped process stream too; an IOException
						// from any read ends the thread without notice.
						aBufferedReader.close();
					} while (aProcessRunner.getStatus() == DEFAULT_STATUS);
				} catch (IOException e) {
				}
			}
		};

		return new Thread(aRunnable, "Process " + aThreadName + " Listener Thread");
	}

	/**
	 * @return working file
	 */
	public File getWorkingFile() {

		// An empty or null directory yields null, which exec treats as the current directory of
		// this JVM.
		if (!StringUtil.isEmptyOrNull(getWorkingDirectory())) {
			return JavaInterface
					.getInstance()
					.getIOInterface()
					.getFile(
							getWorkingDirectory());
		}

		return null;
	}

	/**
	 * @return Command and parameters
	 */
	private List<String> getCommandList() {

		// A fresh list on each call, with the command first and then the parameters in insertion
		// order; changing it does not change parameterList.
		final List<String> aCommandList = new ArrayList<String>();

		aCommandList.add(getCommand());
		aCommandList.addAll(getParameterList());

		return aCommandList;
	}

	/**
	 * @param aText text to output
	 */
	private void processOutput(final String aText) {

		// Called on the caller's thread for the announcement lines, never from the reader threads.
		logger.info(getLogPrefix() + "[OUTPUT]" + aText);

		for (final IProcessListener aListener : getListenerList()) {

			aListener.processOutput(aText);
		}
	}

	/**
	 * @param aText text to output
	 */
	private void processInfo(final String aText) {

		logger.info(getLogPrefix() + "[INFO]" + aText);

		for (final IProcessListener aListener : getListenerList()) {

			// Each listener decides for itself: a stdout line its isError accepts is delivered as
			// an error to that listener only, and as info to the others.
			if (aListener.isError(aText)) {
				aListener.processError(aText);
			} else {
				aListener.processInfo(aText);
			}
		}
	}

	/**
	 * @param aText text to output
	 */
	private void processError(final String aText) {

		// Standard error lines are always errors; isError is not consulted.
		logger.severe(getLogPrefix() + "[ERROR]" + aText);

		for (final IProcessListener aListener : getListenerList()) {

			aListener.processError(aText);
		}
	}

	/**
	 * @return command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * @return listener list
	 */
	public List<IProcessListener> getListenerList() {
		return listenerList;
	}

	/**
	 * @return parameter list
	 */
	public List<String> getParameterList() {
		return parameterList;
	}

	/**
	 * @return working directory
	 */
	public String getWorkingDirectory() {
		return workingDirectory;
	}

	/**
	 * @return process
	 */
	public Process getProcess() {
		return process;
	}

	/**
	 * @return status
	 */
	private int getStatus() {
		return status;
	}

	/**
	 * @param aStatus define status
	 */
	private void setStatus(int aStatus) {
		this.status = aStatus;
	}

	/**
	 * @return error thread
	 */
	private Thread getErrorThread() {
		return errorThread;
	}

	/**
	 * @param anErrorThread define error thread
	 */
	private void setErrorThread(Thread anErrorThread) {
		this.errorThread = anErrorThread;
	}

	/**
	 * @return info thread
	 */
	private Thread getInfoThread() {
		return infoThread;
	}

	/**
	 * @param anInfoThread define info thread
	 */
	private void setInfoThread(Thread anInfoThread) {
		this.infoThread = anInfoThread;
	}

	/**
	 * @param aProcess define process
	 */
	private void setProcess(Process aProcess) {
		this.process = aProcess;
	}

	public static ProcessResult getResult(ProcessRunner process,
			final IProcessInfoChecker anInfoChecker,
			boolean throwsExceptionIfHasErrors) throws Exception {
		final ProcessResult result = new ProcessResult();

		// The listener stays registered on the runner after this call, so calling getResult twice
		// on one runner adds a second collector, and each line is then handled by both.
		process.getListenerList().add(new IProcessListener() {

			@Override
			public boolean isError(String aText) {
				// Without a checker no stdout line is rerouted, so all of them reach processInfo
				// below.
				if (anInfoChecker == null) {
					return false;
				}

				return anInfoChecker.isError(aText);
			}

			@Override
			public void processOutput(String aText) {
				result.getOutputs().add(aText);
			}

			@Override
			public void processInfo(String aText) {
				// With a null checker every stdout line lands in errors. With a checker, lines it
				// flags already arrived through processError, so this branch sees only the lines
				// it rejected, which land in infos.
				if (anInfoChecker == null || anInfoChecker.isError(aText)) {
					result.getErrors().add(aText);
				} else {
					result.getInfos().add(aText);
				}
			}

			@Override
			public void processError(String aText) {
				result.getErrors().add(aText);
			}
		});

		// Runs without a timeout, so the reader threads have ended and the lists are complete
		// before they are inspected.
		process.run();
		if (throwsExceptionIfHasErrors && result.getErrors().size() > 0) {
			// Only the first error line becomes the message; the result holding the rest is not
			// returned.
			throw new Exception(result.getErrors().get(0));
		}

		return result;
	}

	public static class ProcessResult {
		/**
		 * Synchronized because the info and error reader threads can add lines at the same time.
		 */
		private final List<String> outputs = Collections.synchronizedList(new ArrayList<String>());
		private final List<String> infos = Collections.synchronizedList(new ArrayList<String>());
		private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * @return outputs
		 */
		public List<String> getOutputs() {
			return outputs;
		}

		/**
		 * @return infos
		 */
		public List<String> getInfos() {
			return infos;
		}

		/**
		 * @return errors
		 */
		public List<String> getErrors() {
			return errors;
		}
	}
}
