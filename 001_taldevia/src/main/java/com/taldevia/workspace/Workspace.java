/*
 * Loads one workspace configuration from an INI file and exposes its values as typed properties:
 * tool home directories, Java and Android targets, package names, company details and
 * per-application keystore settings. The file path comes from the WORKSPACE_CONF_FILE system
 * property, then the environment variable of the same name, then a fixed fallback, and it is
 * resolved when getInstance first builds the shared instance. Plain getters read property fields
 * declared on the class, while getProjectPath, getVariablePath, getTEMPDir, the
 * application-specific getJAVA__PACKAGE and getKeyStoreMap build fresh properties and load them on
 * each call. The keystore settings drive two keytool runs: generateKeyStore creates a key pair,
 * and generateCertificateSigningRequest then exports a request from that same store.
 */
package com.taldevia.workspace;

import com.taldevia.lang.JavaInterface;
import com.taldevia.manager.configuration.property.IniPropertyContainer;
import com.taldevia.manager.configuration.property.Property;
import com.taldevia.manager.configuration.property.PropertyInteger;
import com.taldevia.manager.configuration.property.PropertyString;
import com.taldevia.manager.log.EmptyLoggerImpl;
import com.taldevia.manager.log.ILoggerManager;
import com.taldevia.process.IProcessListener;
import com.taldevia.process.ProcessRunner;
import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public class Workspace extends IniPropertyContainer {
	public static final Logger logger = Util.getLogger(Workspace.class);
	/**
	 * The same name is looked up first as a JVM system property and then as an environment
	 * variable.
	 */
	public static final String WORKSPACE_CONF_FILE = "WORKSPACE_CONF_FILE";
	
	/**
	 * Stays null until the first getInstance call, which builds the instance and loads the file;
	 * later calls return that same object.
	 */
	private static Workspace singleton = null;
	
	public static Workspace getInstance() throws Exception {
		if (singleton==null)
			singleton = new Workspace();
		return singleton;
	}

	/**
	 * Default 19 feeds the "android-" prefixed target and the SDK platform jar path.
	 */
	private final PropertyInteger WORKSPACE__ANDROID_TARGET = new PropertyInteger(this, "Indicates android target version", "workspace", "android-target", 19);
	private final PropertyInteger WORKSPACE__JAVA_TARGET = new PropertyInteger(this, "Indicates java target version", "workspace", "java-target", 7);

	private final PropertyString WORKSPACE__NODEJS_HOME = new PropertyString(this,true,"Indicates the path to NodeJs","workspace", "NODEJS_HOME");
    private final PropertyString WORKSPACE__NODEJS_REACTNATIVE_HOME = new PropertyString(this,true,"Indicates the path to React-Native CLI(%APPDATA%\npm\node_modules\react-native-cli)","workspace", "NODEJS_REACTNATIVE_HOME");
    /**
     * Unlike most path properties here, it has a default: the running JVM's java.home. The keytool
     * path in both keystore methods is built from this value.
     */
    private final PropertyString WORKSPACE__JDK_HOME = new PropertyString(this, "Indicates the path to JDK","workspace", "JDK_HOME", System.getProperty("java.home"));
    private final PropertyString WORKSPACE__TOMCAT_HOME = new PropertyString(this,true,"Indicates the path to TOMCAT","workspace", "TOMCAT_HOME");
    private final PropertyString WORKSPACE__MAVEN_HOME = new PropertyString(this,true,"Indicates the path to MAVEN","workspace", "MAVEN_HOME");
    private final PropertyString WORKSPACE__ANDROID_SDK = new PropertyString(this,true,"Indicates the path to ANDROID","workspace", "ANDROID_SDK");
    private final PropertyString WORKSPACE__ANT_HOME = new PropertyString(this,true,"Indicates the path to ANT","workspace", "ANT_HOME");
    private final PropertyString WORKSPACE__M2_REPO = new PropertyString(this,true,"Indicates the path to Maven Repository","workspace", "M2_REPO");
    private final PropertyString WORKSPACE__PROJECT_HOME = new PropertyString(this,true,"Indicates the path of each project","workspace", "PROJECT_HOME");
    private final PropertyString WORKSPACE__PROJECT_ANDROID_HOME = new PropertyString(this,true,"Indicates the path of each android project","workspace", "PROJECT_ANDROID_HOME");

    private final PropertyString JAR__BUILD_PREFIX = new PropertyString(this,"","jar", "build-prefix","");
    private final PropertyString JAR__BUILD_VENDOR = new PropertyString(this,true,"","jar", "build-vendor");
    
    private final PropertyString JAVA__PACKAGE = new PropertyString(this,true,"","java", "package");

    private final PropertyString COMPANY__NAME = new PropertyString(this,true,"","company", "name");
    private final PropertyString COMPANY__ADDRESS = new PropertyString(this,true,"","company", "address");
    private final PropertyString COMPANY__POSTALCODE = new PropertyString(this,true,"","company", "postalcode");
    private final PropertyString COMPANY__CITY = new PropertyString(this,true,"","company", "city");
    private final PropertyString COMPANY__COUNTRY = new PropertyString(this,true,"","company", "country");
    private final PropertyString COMPANY__SIREN = new PropertyString(this,true,"","company", "siren");
    private final PropertyString COMPANY__URL = new PropertyString(this,true,"","company", "url");
    private final PropertyString COMPANY__EMAIL = new PropertyString(this,true,"","company", "email");

    public static final String KEYSTORE__PASSWORD = "password";
    public static final String KEYSTORE__ALIAS = "alias";
    public static final String KEYSTORE__ALGO = "algo";
    public static final String KEYSTORE__SIZE = "size";
    public static final String KEYSTORE__VALIDITY = "validity";
    public static final String KEYSTORE__LASTNAME_FIRSTNAME = "lastname-firstname";
    public static final String KEYSTORE__UNIT = "unit";
    public static final String KEYSTORE__COMPANY = "company";
    public static final String KEYSTORE__CITY = "city";
    public static final String KEYSTORE__STATE = "state";
    public static final String KEYSTORE__COUNTRY_CODE = "country-code";
    public static final String KEYSTORE__EXTSAN = "extsan";
    /**
     * getKeyStoreMap walks the keys in this order, so adding a keystore setting means adding its
     * constant here.
     */
    public static final String [] KEYSTORE = {
    	KEYSTORE__PASSWORD
    	,KEYSTORE__ALIAS
    	,KEYSTORE__ALGO
    	,KEYSTORE__SIZE
    	,KEYSTORE__VALIDITY
    	,KEYSTORE__LASTNAME_FIRSTNAME
    	,KEYSTORE__UNIT
    	,KEYSTORE__COMPANY
    	,KEYSTORE__CITY
    	,KEYSTORE__STATE
    	,KEYSTORE__COUNTRY_CODE
    	,KEYSTORE__EXTSAN
    	};
	
    /**
     * Java runs the field initializers right after super() returns, so every property built with
     * this as its container already exists when load() is called.
     */
    private Workspace() throws Exception {
		super(getWorkspaceIniFilePath());
		load();
		// The path is resolved a second time for the log message, so the lookup and existence
		// check run again here.
		logger.info("Loaded from path("+getWorkspaceIniFilePath()+")");
	}
    
    /**
     * A value that is set but names no existing file throws instead of falling back. The fixed
     * fallback is returned without any existence check.
     */
    private static String getWorkspaceIniFilePath() throws Exception {
		String aFilePath = System.getProperty(WORKSPACE_CONF_FILE);
		// An empty system property counts as unset, so the environment variable is tried next.
		if (StringUtil.isEmptyOrNull(aFilePath)) {
			aFilePath = System.getenv(WORKSPACE_CONF_FILE);
		}
		if (!StringUtil.isEmptyOrNull(aFilePath)) {
			File aFile = JavaInterface.getInstance().getIOInterface().getFile(aFilePath);
			if (aFile.exists()) {
				return aFilePath;
			} else {
				throw new Exception("Invalid value("+aFilePath+") for system property("+WORKSPACE_CONF_FILE+")");
			}
		} else {
			return "C:\\settings\\workspace\\workspace.ini";
		}
	}

    /**
     * The entry named after the project in the "project" section holds a path relative to
     * PROJECT_HOME. For example, project home "D:\ws" and entry value "core" give "D:\ws\core",
     * which must exist or an exception is thrown.
     */
    public String getProjectPath(String  aProjectName) throws Exception {
        PropertyString aProjectProperty = new PropertyString(this,true," ","project", aProjectName);
        aProjectProperty.load();
        String aProjectPath = getWORKSPACE__PROJECT_HOME()+File.separator+aProjectProperty.getValue();
		if (JavaInterface.getInstance().getIOInterface().getFile(aProjectPath).exists()) {
			return aProjectPath;
		} else {
			throw new Exception("Invalid path("+aProjectPath+") provided for project("+aProjectName+")");
		}
	}
	/**
	 * Returns the entry names of the "project" section, which are the names getProjectPath
	 * accepts.
	 */
	public List<String> getProjectList() throws Exception {
		return getIniFile().getSectionPropertyNameList("project");
	}
	/**
	 * Reads any key from the "workspace" section on demand and requires it to name an existing
	 * file or directory. A missing key is not given a default here, so it reaches the existence
	 * check as whatever value the property holds.
	 */
	public String getVariablePath(String  aVariableName) throws Exception {
		PropertyString aVariableProperty = new PropertyString(this,true,"","workspace", aVariableName);
        aVariableProperty.load();
        String aVariablePath = aVariableProperty.getValue();
		if (JavaInterface.getInstance().getIOInterface().getFile(aVariablePath).exists()) {
			return aVariablePath;
		} else {
			throw new Exception("Invalid path("+aVariablePath+") provided for variable("+aVariableName+")");
		}
	}
	
	/**
	 * Looks up "package." plus the lowercased id in the "java" section and falls back to the
	 * general java package. For example, id "MyApp" reads key "package.myapp".
	 */
	public String getJAVA__PACKAGE(String anApplicationId) throws Exception {
		PropertyString aVariableProperty = new PropertyString(this,"","java", "package."+anApplicationId.toLowerCase(),getJAVA__PACKAGE());
        aVariableProperty.load();
        return aVariableProperty.getValue();
	}

	/**
	 * An empty or missing TEMP entry uses the system temp directory. A non-empty entry is loaded
	 * again through getVariablePath, so a TEMP that names a missing path throws instead of being
	 * returned.
	 */
	public String getTEMPDir() throws Exception {
    	PropertyString aTempProperty = new PropertyString(this,false,"","workspace", "TEMP");
    	aTempProperty.load();
    	String aPath = aTempProperty.getValue();
    	if (StringUtil.isEmptyOrNull(aPath)) {
    		aPath = FileUtil.getSystemTempDirPath();
    	} else {
    		aPath = getVariablePath("TEMP");
    	}
		return aPath;
	}

	/**
	 * Both library folders sit under the resolved temp directory, so they inherit its fallback and
	 * existence rules.
	 */
	public String LIB_HOME_BACKUP() throws Exception {
		return getTEMPDir()+File.separator+"backup";
	}

	public String LIB_HOME_EXTRACTED() throws Exception {
		return getTEMPDir()+File.separator+"extracted";
	}

	public int getWORKSPACE__JAVA_TARGET() {
		return WORKSPACE__JAVA_TARGET.getValue();
	}

	public int getWORKSPACE__ANDROID_TARGET() {
		return WORKSPACE__ANDROID_TARGET.getValue();
	}

	/**
	 * With the default target of 19 this yields "android-19".
	 */
	public String getWORKSPACE__ANDROID_FULL_TARGET() {
		return "android-"+getWORKSPACE__ANDROID_TARGET();
	}

	public String getWORKSPACE__NODEJS_HOME() {
		return WORKSPACE__NODEJS_HOME.getValue();
	}

	public String getWORKSPACE__NODEJS_REACTNATIVE_HOME() {
		return WORKSPACE__NODEJS_REACTNATIVE_HOME.getValue();
	}

	public String getWORKSPACE__JDK_HOME() {
		return WORKSPACE__JDK_HOME.getValue();
	}

	public String getWORKSPACE__TOMCAT_HOME() {
		return WORKSPACE__TOMCAT_HOME.getValue();
	}
	public String getWORKSPACE__TOMCAT_HOME_CONFIG_PROPERTIES() {
		return getWORKSPACE__TOMCAT_HOME()+File.separatorChar+"conf"+File.separatorChar+"config.properties";
	}

	public String getWORKSPACE__MAVEN_HOME() {
		return WORKSPACE__MAVEN_HOME.getValue();
	}

	public String getWORKSPACE__ANDROID_SDK() {
		return WORKSPACE__ANDROID_SDK.getValue();
	}
	public String getWORKSPACE__ANDROID_SDK__TOOLS() {
		return getWORKSPACE__ANDROID_SDK()+File.separatorChar+"tools";
	}

	/**
	 * The platform jar follows the Android target. With SDK "C:\sdk" and target 19 the result is
	 * "C:\sdk\platforms\android-19\android.jar".
	 */
	public String getWORKSPACE__ANDROID_SDK__PLATFORM() {
		return getWORKSPACE__ANDROID_SDK()+File.separatorChar+"platforms"+File.separatorChar+"android-"+getWORKSPACE__ANDROID_TARGET()+File.separatorChar+"android.jar";
	}

	public String ANDROID_SDK__SUPPORT() {
		return getWORKSPACE__ANDROID_SDK()+File.separatorChar+"extras"+File.separatorChar+"android"+File.separatorChar+"support"+File.separatorChar+"v4"+File.separatorChar+"android-support-v4.jar";
	}

	public String getWORKSPACE__ANT_HOME() {
		return WORKSPACE__ANT_HOME.getValue();
	}

	public String getWORKSPACE__M2_REPO() {
		return WORKSPACE__M2_REPO.getValue();
	}

	public String getWORKSPACE__PROJECT_HOME() {
		return WORKSPACE__PROJECT_HOME.getValue();
	}

	public String getWORKSPACE__PROJECT_ANDROID_HOME() {
		return WORKSPACE__PROJECT_ANDROID_HOME.getValue();
	}

	public String getJAR__BUILD_PREFIX() {
		return JAR__BUILD_PREFIX.getValue();
	}

	public String getJAR__BUILD_VENDOR() {
		return JAR__BUILD_VENDOR.getValue();
	}

	public String getJAVA__PACKAGE() {
		return JAVA__PACKAGE.getValue();
	}

	public String getCOMPANY__NAME() {
		return COMPANY__NAME.getValue();
	}

	public String getCOMPANY__ADDRESS() {
		return COMPANY__ADDRESS.getValue();
	}

	public String getCOMPANY__POSTALCODE() {
		return COMPANY__POSTALCODE.getValue();
	}

	public String getCOMPANY__CITY() {
		return COMPANY__CITY.getValue();
	}

	public String getCOMPANY__COUNTRY() {
		return COMPANY__COUNTRY.getValue();
	}

	public String getCOMPANY__SIREN() {
		return COMPANY__SIREN.getValue();
	}

	public String getCOMPANY__URL() {
		return COMPANY__URL.getValue();
	}

	public String getCOMPANY__EMAIL() {
		return COMPANY__EMAIL.getValue();
	}

	/**
	 * Chooses the section "keystore." plus the lowercased id when that entry exists, otherwise the
	 * shared "keystore" section. For example, id "CdvFileServer" reads "keystore.cdvfileserver" if
	 * present. The result always holds algo, size and validity. Each other key is present only
	 * when the section gives it a non-empty value.
	 */
	public HashMap<String,String> getKeyStoreMap(String anApplicationId) throws Exception {
		String aSection = "keystore";
		if (!StringUtil.isEmptyOrNull(anApplicationId) && getIniFile().existsEntry("keystore."+anApplicationId.toLowerCase())) {
			aSection = "keystore."+anApplicationId.toLowerCase();
		}
		// Defaults put here are replaced by any non-empty value that the section provides.
		HashMap<String, String> aValueMap = new HashMap<>();
		aValueMap.put("algo","RSA");
		aValueMap.put("size","2048");
		aValueMap.put("validity","10000");
		
		// The boolean flag is false only for the three keys that got a default above (algo, size,
		// validity) and true for all the others.
		ArrayList<Property<?>> aPropertyList = new ArrayList<>();
		for(String aProperty:KEYSTORE)
			aPropertyList.add(new PropertyString(this,(!aValueMap.containsKey(aProperty))?true:false,"",aSection, aProperty));
		
		for(Property<?> aProperty:aPropertyList){
			aProperty.load();
			// The map is keyed by the property's own name, so the keys match the KEYSTORE
			// constants that the keytool methods look up.
			String aPropertyName = aProperty.getProperty();
			String aPropertyValue = aProperty.getStringValue();
			if (!StringUtil.isEmptyOrNull(aPropertyValue))
				aValueMap.put(aPropertyName, aPropertyValue);
		}

		return aValueMap;
	}

	/**
	 * Exports a certificate request from an existing keystore, so it needs a store made earlier,
	 * for example by generateKeyStore with the same application id. The alias and store password
	 * come from the same keystore section.
	 */
	public void generateCertificateSigningRequest(final ILoggerManager aLogger,
			String aKeyStore,
			String aDestination, 
			String anApplicationId) throws Exception {
		HashMap<String, String> aKeyStoreMap = getKeyStoreMap(anApplicationId);

		// Creates the destination's parent directory, so keytool can write the request file into a
		// folder that did not exist yet.
		FileUtil.createDirectory(JavaInterface.getInstance().getIOInterface().getFile(aDestination).getParent());
		
		// The tool is located as keytool.exe under the configured JDK home's bin folder.
		ProcessRunner aProcessRunner = new ProcessRunner(getWORKSPACE__JDK_HOME()+File.separatorChar+"bin"+File.separatorChar+"keytool.exe", null);

		aProcessRunner.getParameterList().add("-certreq");
		aProcessRunner.getParameterList().add("-v");
		aProcessRunner.getParameterList().add("-keystore");
		// The keystore path is wrapped in double quotes and passed as a single parameter.
		aProcessRunner.getParameterList().add("\""+aKeyStore+"\"");
		aProcessRunner.getParameterList().add("-alias");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__ALIAS));
		aProcessRunner.getParameterList().add("-storepass");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__PASSWORD));
		aProcessRunner.getParameterList().add("-file");
		aProcessRunner.getParameterList().add(aDestination);
		// Output lines are dropped, info and error lines go to the caller's logger, and isError
		// returns false for every line.
		aProcessRunner.getListenerList().add(new IProcessListener() {
			@Override
			public boolean isError(String aText) {
				return false;
			}
			@Override
			public void processOutput(String aText) {
			}
			@Override
			public void processInfo(String aText) {
				aLogger.info(aText);
			}
			@Override
			public void processError(String aText) {
				aLogger.error(aText);
			}
		});
		
		aProcessRunner.run();
	}

	/**
	 * Creates a key pair in a new keystore at aDestination using the chosen keystore section. The
	 * same password is passed both as the store password and as the key password.
	 */
	public void generateKeyStore(final ILoggerManager aLogger,String aDestination, String anApplicationId) throws Exception {
		HashMap<String, String> aKeyStoreMap = getKeyStoreMap(anApplicationId);

		FileUtil.createDirectory(JavaInterface.getInstance().getIOInterface().getFile(aDestination).getParent());
		
		ProcessRunner aProcessRunner = new ProcessRunner(getWORKSPACE__JDK_HOME()+File.separatorChar+"bin"+File.separatorChar+"keytool.exe", null);

		aProcessRunner.getParameterList().add("-genkey");
		aProcessRunner.getParameterList().add("-v");
		aProcessRunner.getParameterList().add("-keystore");
		aProcessRunner.getParameterList().add("\""+aDestination+"\"");
		aProcessRunner.getParameterList().add("-alias");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__ALIAS));
		aProcessRunner.getParameterList().add("-storepass");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__PASSWORD));
		aProcessRunner.getParameterList().add("-keypass");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__PASSWORD));
		aProcessRunner.getParameterList().add("-keyalg");
		// Algorithm, size and validity always have values, because getKeyStoreMap puts defaults
		// for them (RSA, 2048 and 10000).
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__ALGO));
		aProcessRunner.getParameterList().add("-keysize");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__SIZE));
		aProcessRunner.getParameterList().add("-validity");
		aProcessRunner.getParameterList().add(aKeyStoreMap.get(Workspace.KEYSTORE__VALIDITY));
		aProcessRunner.getParameterList().add("-dname");

		// Builds the distinguished name from six settings, using the attribute codes CN, OU, O, L,
		// ST and C as keys.
		HashMap<String,String> aNameMap = new HashMap<>();
		aNameMap.put("CN", aKeyStoreMap.get(Workspace.KEYSTORE__LASTNAME_FIRSTNAME));
		aNameMap.put("OU", aKeyStoreMap.get(Workspace.KEYSTORE__UNIT));
		aNameMap.put("O", aKeyStoreMap.get(Workspace.KEYSTORE__COMPANY));
		aNameMap.put("L", aKeyStoreMap.get(Workspace.KEYSTORE__CITY));
		aNameMap.put("ST", aKeyStoreMap.get(Workspace.KEYSTORE__STATE));
		aNameMap.put("C", aKeyStoreMap.get(Workspace.KEYSTORE__COUNTRY_CODE));
		
		// StringUtil.formatAsString gets ',' and '=' as its two separator arguments, and the
		// result is wrapped in double quotes as one parameter.
		aProcessRunner.getParameterList().add("\""+StringUtil.formatAsString(aNameMap, ',', '=')+"\"");
		
		// The extsan key is in the map only when the section gives it a non-empty value, so -ext
		// is added only for a configured value.
		if (aKeyStoreMap.containsKey(Workspace.KEYSTORE__EXTSAN)) {
			aProcessRunner.getParameterList().add("-ext");
			aProcessRunner.getParameterList().add("SAN="+aKeyStoreMap.get(Workspace.KEYSTORE__EXTSAN));
		}

		aProcessRunner.getListenerList().add(new IProcessListener() {
			@Override
			public boolean isError(String aText) {
				return false;
			}
			@Override
			public void processOutput(String aText) {
			}
			@Override
			public void processInfo(String aText) {
				aLogger.info(aText);
			}
			@Override
			public void processError(String aText) {
				aLogger.error(aText);
			}
		});
		
		aProcessRunner.run();
	}
	
	
	/**
	 * Runs both keytool steps for application id "cdvfileserver": it makes the keystore first,
	 * then the request that reads from it, so the order cannot be swapped.
	 */
	public static void main(String[] args) throws Exception {
		String aKeyStore = "C:/jdoe/acme/projet/cdv/cdv-file-server/assembly/conf/acme.cdvfileserver.jks";
		// Any earlier store at that path is deleted first, so -genkey always starts with no
		// existing file.
		if (FileUtil.exists(aKeyStore))
			FileUtil.deleteFile(aKeyStore);
		String aCertificate = "C:/jdoe/acme/projet/cdv/cdv-file-server/assembly/conf/acme.cdvfileserver.crs";
		Workspace.getInstance().generateKeyStore(new EmptyLoggerImpl(),aKeyStore,"cdvfileserver");
		Workspace.getInstance().generateCertificateSigningRequest(new EmptyLoggerImpl(), aKeyStore, aCertificate, "cdvfileserver");
	}
}
