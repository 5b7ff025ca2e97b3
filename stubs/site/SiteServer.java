/*
 * Stand-in for the web sites this offline machine cannot reach: a small HTTPS file server on
 * 127.0.0.1:443 serving <pages>/<host name>/<path>[?<query>] for each host folder under <pages>.
 * At start it writes into <state>: site.p12, a self-signed certificate for all host names (made
 * with keytool, password "changeit"), usable as the clients' trust store, and hosts, the
 * jdk.net.hosts.file mapping those names to 127.0.0.1. It then prints the JVM options a client
 * needs on one line and serves until killed.
 *
 * Start (JDK 17 single-file launch, as root for port 443):
 *   java stubs/site/SiteServer.java <pages folder> <state folder>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS file server serving one folder per host name.
 */
public final class SiteServer {

	private static final String PASSWORD = "changeit";

	private SiteServer() {
	}

	/**
	 * Makes the certificate and hosts file, then serves the pages.
	 * @param args pages folder, state folder
	 * @throws Exception when the certificate cannot be made or the port bound
	 */
	public static void main(final String[] args) throws Exception {
		final File aPages = new File(args[0]).getCanonicalFile();
		final File aState = new File(args[1]).getCanonicalFile();
		aState.mkdirs();
		final List<String> aHosts = new ArrayList<>();
		for (final File aFolder : aPages.listFiles(File::isDirectory)) {
			aHosts.add(aFolder.getName());
		}
		final File aStore = new File(aState, "site.p12");
		aStore.delete();
		final StringBuilder aSan = new StringBuilder("SAN=ip:127.0.0.1");
		aHosts.forEach(aHost -> aSan.append(",dns:").append(aHost));
		final Process aKeytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", aStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "site",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=site", "-ext", aSan.toString())
				.inheritIO().start();
		if (aKeytool.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		final File aHostsFile = new File(aState, "hosts");
		Files.writeString(aHostsFile.toPath(), "127.0.0.1 localhost " + String.join(" ", aHosts) + "\n");

		final KeyStore aKeyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream anInput = new FileInputStream(aStore)) {
			aKeyStore.load(anInput, PASSWORD.toCharArray());
		}
		final KeyManagerFactory aFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		aFactory.init(aKeyStore, PASSWORD.toCharArray());
		final SSLContext aContext = SSLContext.getInstance("TLS");
		aContext.init(aFactory.getKeyManagers(), null, null);

		final HttpsServer aServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		aServer.setHttpsConfigurator(new HttpsConfigurator(aContext));
		aServer.setExecutor(Executors.newCachedThreadPool());
		aServer.createContext("/", anExchange -> serve(aPages, anExchange));
		aServer.start();
		System.out.println("-Djdk.net.hosts.file=" + aHostsFile + " -Djavax.net.ssl.trustStore=" + aStore
				+ " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
	}

	/**
	 * Answers one request with the file named by its host, path and query, or 404.
	 */
	private static void serve(final File aPages, final HttpExchange anExchange) throws IOException {
		final String aHost = String.valueOf(anExchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		final String aQuery = anExchange.getRequestURI().getQuery();
		File aFile = new File(new File(aPages, aHost),
				anExchange.getRequestURI().getPath() + (aQuery == null ? "" : "?" + aQuery)).getCanonicalFile();
		if (aFile.isDirectory()) {
			aFile = new File(aFile, "index.html");
		}
		final boolean aFound = aFile.isFile() && aFile.toPath().startsWith(aPages.toPath());
		System.out.println((aFound ? "200 " : "404 ") + aHost + anExchange.getRequestURI());
		final byte[] aBody = aFound ? Files.readAllBytes(aFile.toPath()) : "Not found\n".getBytes();
		final String aType = URLConnection.guessContentTypeFromName(aFile.getName().replaceFirst("\\?.*", ""));
		anExchange.getResponseHeaders().set("Content-Type", (aType == null ? "text/html" : aType) + "; charset=UTF-8");
		anExchange.sendResponseHeaders(aFound ? 200 : 404, aBody.length);
		try (OutputStream anOutput = anExchange.getResponseBody()) {
			anOutput.write(aBody);
		}
	}
}
