package no.velvenix.cc.application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import no.velvenix.cc.application.ui.LoggingPanel;
import no.velvenix.cc.io.FileUtil;
import no.velvenix.cc.net.HttpsUtil;
import no.velvenix.cc.util.AlphaNumComparator;
import no.velvenix.cc.util.Crypto;

/**
 * Base class for applications.
 */
public abstract class ApplicationBase
  implements Runnable
{
  /** New line character sequence for this platform. */
  protected final static String NEWLINE = System.getProperty("line.separator");

  /** Application properties file. */
  private final static String PROPERTIES_FILE = "application.properties";

  /** Default locale for application. */
  private final static Locale DEFAULT_LOCALE = Locale.US;

  /** Base name of file with release notes. */
  private final static String RELEASENOTES_FILE = "ReleaseNotes.html";

  /** File with build time. */
  private final static String BUILD_TIME_FILE = "/buildTime.txt";

  /** File holding splash image. */
  private final static String SPLASH_FILE = "splash.png";

  /** File with favicon. */
  private final static String FAVICON_FILE = "favicon.png";

  /** File with proprietary notice. */
  private final static String PROPRIETARY_NOTICE_FILE = "ProprietaryNotice.txt";

  /** File with copyright notice. */
  private final static String COPYRIGHT_MESSAGE_FILE = "CopyrightMessage.txt";

  /** Optional file with application version. */
  private final static String VERSION_FILE = "version.txt";

  /** Indicates that an entry is encrypted. */
  private final static String ENCRYPTED_PREFIX = "<encrypted>";

  /** Separator for string lists. */
  private final static String LIST_SEPARATOR = "<sep>";

  /** Time format for logging purposes. */
  private final static DateFormat LOGGING_TIME_FORMAT = new SimpleDateFormat("HH.mm.ss");

  /** Standard logger. */
  protected final Logger logger_;

  /** Application's logging panel. */
  protected final LoggingPanel loggingPanel_;

  /** Application default properties. */
  private final Properties defaults_;

  /** Current user's preferences. */
  private final Preferences preferences_;

  /** Application thread runner. */
  private final ThreadRunner threadRunner_;

  /** Application's uncaught exception handler. */
  private final UncaughtExceptionHandler uncaughtExceptionHandler_;
  
  /** Provides access to this application's license. */
  private final LicenseManager licenseManager_;

  /** The currently installed license. Set first time license is requested. */
  private License license_;
  
  /** Application's command line arguments. */
  private ApplicationArguments arguments_;
  
  /**
   * Constructor. Loads application's properties and reads previous user
   * settings.
   */
  protected ApplicationBase()
  {
    logger_ = Logger.getLogger(getClass().getName());
    // Attached to the "no" logger, the panel receives records from every logger below it,
    // including logger_ when the subclass lives under that package.
    loggingPanel_ = new LoggingPanel(Logger.getLogger("no"));
    defaults_ = new Properties();
    threadRunner_ = new ThreadRunner(this, 10);
    uncaughtExceptionHandler_ = new UncaughtExceptionHandler();
    licenseManager_ = new LicenseManager(this);
    arguments_ = null;
    
    // This handler is JVM wide and covers every thread without its own handler; a later instance
    // replaces it.
    Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler_);
    // Each construction registers another hook, so shutdown() runs once per instance when the VM
    // exits normally.
    Runtime.getRuntime().addShutdownHook(new ShutdownHook());

    // Load properties
    //
    InputStream stream = getClass().getResourceAsStream(PROPERTIES_FILE);
    // Without the resource, defaults_ stays empty and every typed getter or setter throws for an
    // unknown key.
    try {
      if (stream != null)
        defaults_.load(stream);
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to load application properties: " + PROPERTIES_FILE, exception);
    }
    finally {
      if (stream != null) {
        try {
          stream.close();
        }
        catch (IOException exception) {
          logger_.log(Level.WARNING, "Unable to close properties stream: " + PROPERTIES_FILE, exception);
        }
      }
    }

    // Get user preferences. Keys are stored in separate property groups based
    // on their package.
    //
    // If user preferences are not allowed, we still need an object to work with.
    // Fall back on the system root node.
    Preferences preferences = Preferences.systemRoot();
    try {
      // The node follows the concrete subclass's package, so applications in different packages
      // keep separate settings.
      preferences = Preferences.userNodeForPackage(getClass());
    }
    catch (SecurityException exception) {
      logger_.log(Level.WARNING, "Unable to access user preferences", exception);
    }
    preferences_ = preferences;

    // Must come after defaults_ is loaded, since these values are read from it and from class path
    // resources.
    logger_.log(Level.INFO, "Now running: " + getProduct() + " by " + getCompany() + " (ID = " + getProductId() + ")");
      
    DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
    TimeZone localTimeZone = TimeZone.getDefault();
    
    // Each format is cloned so setting one time zone leaves the other untouched.
    DateFormat utcDateFormat = (DateFormat) dateFormat.clone();
    utcDateFormat.setTimeZone(utcTimeZone);

    DateFormat localDateFormat = (DateFormat) dateFormat.clone();
    localDateFormat.setTimeZone(localTimeZone);

    Date timeNow = new Date();
    
    logger_.log(Level.INFO, "Time: " + utcDateFormat.format(timeNow) + " " + utcTimeZone.getID() + " ("+ localDateFormat.format(timeNow) + " " + localTimeZone.getID() + ")");

    logger_.log(Level.INFO, "Host name: " + getHostName());
    logger_.log(Level.INFO, "Installation directory: " + getInstallationDirectory());
    logger_.log(Level.INFO, "Runtime environment:" + NEWLINE + getRuntimeEnvironment());

    StringBuilder s = new StringBuilder();
    List<File> files = getClassPath();
    for (File file : files)
      s.append("  " + file.getPath() + NEWLINE);
    logger_.log(Level.INFO, "Class path:" + NEWLINE + s.toString());
  }


  /**
   * Called just before application terminates. Default no action. Override to
   * release any resources allocated by the application.
   */
  protected void shutdown()
  {
    // Default do nothing
  }


  /**
   * Restart application from scratch.
   */
  public void restart()
  {
    // Default do nothing
  }


  /**
   * <p>
   * Create a logging panel for this application. Default, returns a new panel
   * extending from the application main panel, thus sharing the same log
   * records.
   * </p><p>
   * Overrides this method if application log panel should be handled separately
   * from sub-panel logging. Typically, this is the case of single window
   * applcation which is opened multiple times from other applications.
   * </p>
   * @return   New extended logging panel.
   */
  public LoggingPanel createLoggingPanel()
  {
    return new LoggingPanel(loggingPanel_);
  }


  /**
   * Access application thread runner.
   * @return    Application thread runner.
   */
  public final ThreadRunner getThreadRunner()
  {
    return threadRunner_;
  }


  /**
   * Get list of files in application class path.
   * @return    List of files in class path.
   */
  @SuppressWarnings("static-method")
  public final List<File> getClassPath()
  {
    List<File> files = new ArrayList<File>();

    // Get class path (separated list of file names)
    //
    String pathSeparator = System.getProperty("path.separator");
    assert pathSeparator != null : "Invalid state";

    String classPath = System.getProperty("java.class.path");
    assert classPath != null : "Invalid state";

    // Split class path into file names and add to class path object
    //
    String[] classPathElements = classPath.split(pathSeparator);
    for (String classPathElement : classPathElements) {
      File file = new File(classPathElement);
      files.add(file);
    }

    return files;
  }


  /**
   * Get list of user preferences in a printable format.
   * @return   User preferences in string representation.
   */
  public final String getPreferences()
  {
    StringBuilder s = new StringBuilder();

    String[] keys = new String[0];
    try {
      // If the store cannot be read, the listing is empty.
      keys = preferences_.keys();
    }
    catch (BackingStoreException exception) {
      logger_.log(Level.WARNING, "Unable to access user preferences", exception);
    }
    for (String key : keys) {
      String value = preferences_.get(key, "");

      // Limit single value preview to 60 characters.
      //
      if (value.length() > 60)
        value = value.substring(0, 60) + "... [" + (value.length() - 60) + " more]";

      s.append("  ");
      s.append(key);
      s.append(" = ");
      s.append(value);
      s.append(NEWLINE);
    }

    return s.toString();
  }


  /**
   * Test if the application has the named library.
   * @param libraryId   Identifier for library to test. Null not allowed.
   * @return            True if library is available, false if missing.
   */
  public final boolean hasLibrary(String libraryId)
  {
    if (libraryId == null)
      throw new IllegalArgumentException("libraryId cannot be null");

    // The library id is a declared property whose value is a class name; an undeclared id throws.
    // Class.forName also initializes the class when it is found.
    String className = getString(libraryId);

    try {
      Class.forName(className);
      return true;
    }
    catch (ClassNotFoundException exception) {
      return false;
    }
  }

  
  /**
   * Get host name for this machine.
   * @return   Host name for this machine.
   */
  public final String getHostName()
  {
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException exception) {
      // An unresolvable host gives null, which the constructor logs as "null".
      return null;
    }
  }


  /**
   * Get application product id. This is a MD5 hash string computed from the
   * application build time.
   * @return   Application product id.
   */
  protected final String getProductId()
  {
    // The id is the MD5 of the build time in milliseconds as decimal text, so it changes with
    // every build.
    String s = "" + getBuildTime().getTime();
    return Crypto.getMd5Hash(s);
  }

  
  /**
   * Get license installed for this application.
   * @return   Installed license.
   */
  public final License getLicense()
  {
    // Fetched once and never cleared here, so later license changes are not seen by this instance.
    if (license_ == null)
      license_ = licenseManager_.getLicense();

    return license_;
  }
  
  
  /**
   * Get releases for this application. Values are downloaded from web site.
   * @return   List of releases for this application.
   */
  public final List<ReleaseInfo> getReleases()
  {
    String productUrl = getProductUrl();
    // Without a ProductUrl no download is tried.
    if (productUrl == null)
      return new ArrayList<ReleaseInfo>();

    // Read release info from web site.
    //
    String versionsUrl = productUrl + "/versions.xml";

    HttpsUtil.disableCertificateCheck();
    ReleaseInfoManager releaseInfoManager = ReleaseInfoManager.getInstance();
    try {
      releaseInfoManager.reload(versionsUrl);
    }
    finally {
      // Certificate checking is restored even when the reload throws.
      HttpsUtil.enableCertificateCheck();
    }

    // Only releases listed under this application's name are returned.
    return releaseInfoManager.getReleases(getName());
  }
  
  
  /**
   * Get list of all features present in this application. This method give
   * the list of features as defined in the application.properties file.
   * Note that it does not reflect the features enabled for this installation.
   * It should rather be used for populating a GUI where the end user might
   * select to enable some of the features.
   * @return       Application features, never-null list of strings.
   */
  public final List<String> getFeatures()
  {
    List<String> features = new ArrayList<String>();
    
    String featuresString = defaults_.getProperty("Features");
    if (featuresString == null)
      return features;
    
    // Entries are trimmed: "A, B ,C" gives [A, B, C]. An empty property gives a single empty
    // entry.
    for (String feature : featuresString.split(","))
      features.add(feature.trim());
    
    return features;
  }
  
  
  /**
   * Determine if a given feature is enabled for this application. This method
   * test if the feature is enabled for this specific installation of this
   * application. To get full feature availability support, use {@link #hasFeatures}. 
   * @param feature   Feature to test. Null not allowed.
   * @return          True if feature is enabled, false if not.
   */
  public final boolean isFeatureEnabled(String feature)
  {
    if (feature == null)
      throw new IllegalArgumentException("feature cannot be null");
    
    // "EnabledFeatures" must be declared in application.properties, or getString throws. Entries
    // are compared exactly, without trimming; the comma list written by setEnabledFeatures has no
    // spaces and so matches.
    String enabledFeatures = getString("EnabledFeatures");
    for (String f : enabledFeatures.split(","))
      if (f.equals(feature))
        return true;
    
    return false;
  }

  
  /**
   * <p>
   * Enable the givenFeatures. To enable a feature, it must be enabled for this
   * installation (that is, the feature must be enabled in the application properties)
   * and the application must have a license supporting this feature. Note that
   * an expired license will refuse to enable any feature.
   * </p><p>
   * This method does not check for feature enablings. This is up to the user of
   * this interface. However, after feature enabling, the method {@link #hasFeature}
   * will represent what is enabled and what is not.
   * </p>
   * @param features   List of features to enable. Null not allowed.
   */
  public final void setEnabledFeatures(List<String> features)
  {
    if (features == null)
      throw new IllegalArgumentException("features cannot be null");
    
    // Joined with bare commas, e.g. [A, B] gives "A,B". An empty list stores an empty string,
    // which matches no real feature and so disables all of them.
    StringBuilder s = new StringBuilder();
    for (String feature : features) {
      if (s.length() > 0)
        s.append(",");
      s.append(feature);
    }
    
    setString("EnabledFeatures", s.toString());
  }


  /**
   * Determine if this application installation is enabled with all of the 
   * given features. If a feature is enabled (by the user) for this installation
   * as well as supported by the installed license. Note: if the installed license
   * comprises the feature "All", this method will return true.
   * @param features    Features to check. Null not allowed.
   * @return            True if the application is enabled with the feature, false if not.
   */
  public final boolean hasFeatures(String... features)
  {
    if (features == null)
      throw new IllegalArgumentException("features cannot be null");
    
    // Check if the currently installed license is still valid
    //
    License license = getLicense();
    // An expired license turns off every feature before the per-feature checks run.
    if (license.isExpired())
      return false;
    
    // Test if the given features are enabled
    //
    for (String feature : features)
      if (!isFeatureEnabled(feature))
        return false;
    
    // Test if the installed licenses covers all the given features
    //
    if (license.hasFeature("All"))
      return true;
    
    for (String feature : features)
      if (!license.hasFeature(feature))
        return false;
    
    return true;
  }

  
  /**
   * Determine if this application installation is enabled for the given feature.
   * If a feature is enabled (by the user) for this installation as well as supported
   * by the installed license. Note: if the installed license comprises the feature
   * "All", this method will return true.
   * @param feature   Feature to test for. Null not allowed.
   * @return          True id application is enabled for the feature, false if not.
   */
  public final boolean hasFeature(String feature)
  {
    if (feature == null)
      throw new IllegalArgumentException("feature cannot be null");
    
    return hasFeatures(feature);
  }
  
  
  /**
   * Give a brief description of a given feature.
   * @param feature   Feature to describe. Null not allowed.
   * @return          A brief description of the feature.
   */
  @SuppressWarnings("static-method")
  public String getFeatureDescription(String feature)
  {
    return null;
  }

  
  /**
   * Application execution entry point. All classes extending this base class must
   * provide a run method, which is called once only. This method is called when the
   * application has been created and all user preferences has been read and
   * the user has initialized the application.
   *
   */
  @Override
  public abstract void run();


  /**
   * Get a formatted string representation of the given log record.
   * @param record   Record to format. Null not allowed.
   * @return Logging record in formatted string representation.
   */
  public static String toString(LogRecord record)
  {
    if (record == null)
      throw new IllegalArgumentException("record cannot be null");

    // Hour, minute and second only, in the default time zone, e.g. "WARNING 14.03.07: message".
    // The message is taken raw, so record parameters are not substituted.
    String timeText = LOGGING_TIME_FORMAT.format(new Date(record.getMillis()));
    Throwable throwable = record.getThrown();

    StringBuilder s = new StringBuilder();
    s.append(record.getLevel());
    s.append(" ").append(timeText);
    s.append(": ");
    s.append(record.getMessage());

    if (throwable != null) {
      s.append(NEWLINE);

      // A throwable without a message still gets its own line. The stack trace that follows starts
      // with the throwable's own text.
      String message = throwable.getMessage();
      if (message != null)
        s.append(message);
      s.append(NEWLINE);
      StringWriter stringWriter = new StringWriter();
      throwable.printStackTrace(new PrintWriter(stringWriter));
      s.append(stringWriter.toString());
    }

    s.append(NEWLINE);

    return s.toString();
  }


  /**
   * Set application Swing look and feel to the current system look and feel.
   */
  public final void setSystemLookAndFeel()
  {
    String className = UIManager.getSystemLookAndFeelClassName();

    try {
      UIManager.setLookAndFeel(className);
    }
    catch (ClassNotFoundException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
    catch (InstantiationException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
    catch (UnsupportedLookAndFeelException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
    catch (IllegalAccessException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
  }


  /**
   * Set Swing look and feel for this application. Update the user's preferences
   * entry. The Available names of the Swing look and feel varies from one system
   * to another.
   * @param name   Look and feel name to set. Null not allowed.
   * @see #setSystemLookAndFeel
   */
  public final void setLookAndFeel(String name)
  {
    if (name == null)
      throw new IllegalArgumentException("name cannot be null");
    
    logger_.log(Level.INFO, "Set look & feel: " + name);

    // Get the look and feel class name matching the specified name. If no
    // match is found, use system look and feel.
    //
    String className = UIManager.getSystemLookAndFeelClassName();
    for (UIManager.LookAndFeelInfo lookAndFeelInfo : UIManager.getInstalledLookAndFeels()) {
      if (lookAndFeelInfo.getName().equals(name)) {
        className = lookAndFeelInfo.getClassName();
        break;
      }
    }

    // Set the requested look and feel in the UI manager
    //
    try {
      logger_.log(Level.INFO, "Set look & feel: " + className);
      UIManager.setLookAndFeel(className);
    }
    catch (ClassNotFoundException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
    catch (InstantiationException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
    catch (UnsupportedLookAndFeelException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }
    catch (IllegalAccessException exception) {
      logger_.log(Level.WARNING, "Unable to set look and feel", exception);
    }

    // Save look and feel name to preferences
    //
    setString("LookAndFeel", UIManager.getLookAndFeel().getName());
  }
  
  
  /**
   * Register command line arguments for this application. This is typically done
   * before the application run method is called. Only sanity checks are done here,
   * arguments are fetched from preferences or queried during execution.
   * @param arguments   Application arguments. Null not allowed.
   */
  public final void registerArguments(String[] arguments)
  {
    if (arguments == null)
      throw new IllegalArgumentException("arguments cannot be null");
    
    arguments_ = new ApplicationArguments(arguments);
  }
  
  
  /**
   * Get command line arguments registered for this application. If no arguments
   * are registered, this method returns null.
   * @return   Command line arguments for this application.
   * @see #registerArguments
   */
  public  ApplicationArguments getArguments()
  {
    return arguments_;
  }
  
  
  /**
   * Test if this application should have a GUI.
   * @return   True if the application should have a GUI, false if not.
   */
  public boolean hasGui()
  {
    // Without registered arguments a GUI is assumed.
    return (arguments_ == null) || !arguments_.isDefined("nogui");
  }
  
  
  /**
   * Get name of locale file. The file name is composed from the base name
   * followed by underscore followed by the locale. For base name x.y, and
   * locale language aa_BB, the file name would be: x_aa_BB.y
   * @param fileName   Base file name. Null not allowed.
   * @param locale     Locale to get file for. Null not allowed.
   * @return           File name corresponding to base file name, the given locale
   *                   and the appended extension.
   */
  private static String getLocalizedFileName(String fileName, Locale locale)
  {
    assert fileName != null : "fileName cannot be null";
    assert locale != null : "locale cannot be null";

    // Every dot gets the suffix, so base names must hold exactly one dot: "splash.png" with fr_CA
    // gives "splash_fr_CA.png", while "a.b.png" would give "a_fr_CA.b_fr_CA.png".
    return fileName.replace(".", "_" + locale.toString() + ".");
  }


  /**
   * Return product splash image matching current locale. This image is
   * expected whithin the same package as the Java file implementing the
   * application.
   * </p><p>
   * The file name of the splash image is assumed to be on the form:
   * <pre>
   *   <base name>[_<locale>].png
   * </pre>
   * Examples:
   * <pre>
   *   splash_fr_CA.png (locale = fr_CA)
   *   splash.png       (locale = default)
   * </pre>
   * The first example image is returned in case the locale is set to fr_CA.
   * The second example image is returned in any other case.
   * @return    Product splash image, or null if none.
   */
  public final ImageIcon getSplashImage()
  {
    String fileName = getLocalizedFileName(SPLASH_FILE, getLocale());
    // getClass() is the concrete subclass, so the image is looked up in its package, not in this
    // one.
    URL imageResource = getClass().getResource(fileName);

    if (imageResource == null) {
      fileName = SPLASH_FILE;
      imageResource = getClass().getResource(fileName);
    }

    return (imageResource != null) ? new ImageIcon(imageResource) : null;
  }


  /**
   * Get notes for latest release of this product, using the current locale.
   * @return    This product's release notes, or null if not found.
   */
  public final String getReleaseNotes()
  {
    String releaseNotes = getReleaseNotes(getLocale());
    // The en_US notes are tried whenever the current locale has none.
    if (releaseNotes == null) {
      releaseNotes = getReleaseNotes(DEFAULT_LOCALE);
      logger_.log(Level.INFO, "Use release notes from default locale: " + DEFAULT_LOCALE);
    }
    return releaseNotes;
  }


  /**
   * Get notes for latest release of this product.
   * @param locale    Language for release notes. Null not allowed.
   * @return          This product's release notes, or null if not found.
   */
  public final String getReleaseNotes(Locale locale)
  {
    if (locale == null)
      throw new IllegalArgumentException("locale cannot be null");

    String fileName = getLocalizedFileName(RELEASENOTES_FILE, locale);
    
    String productUrl = getProductUrl();
    // Gives e.g. <ProductUrl>/ReleaseNotes/ReleaseNotes_fr_CA.html. If ProductUrl is unset the
    // text starts with "null", the URL cannot be parsed and null is returned.
    String urlString = productUrl + "/ReleaseNotes/" + fileName;
    
    try {
      HttpsUtil.disableCertificateCheck();
      URL url = new URL(urlString);
      URLConnection urlConnection = url.openConnection();
      InputStream inputStream = urlConnection.getInputStream();
      return FileUtil.read(inputStream);
    }
    catch (MalformedURLException exception) {
      logger_.log(Level.WARNING, "Uanble to read release notes file @ " + productUrl, exception);
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to read release notes file @ " + productUrl, exception);
    }
    finally {
      // Runs on every exit, including the successful return above.
      HttpsUtil.enableCertificateCheck();
    }
    return null;
  }


  /**
   * Return product favicon.
   * @param size   Size of icon.
   * @return    Product icon, or null if not defined.
   */
  public final ImageIcon getFavicon(int size)
  {
    // Size 32 gives "favicon32.png". When that is missing, the unsized favicon.png is returned,
    // whatever its real size.
    String fileName = FAVICON_FILE.replace(".", size + ".");

    URL url = getClass().getResource(fileName);
    if (url == null) {
      url = getClass().getResource(FAVICON_FILE);
    }

    return (url != null) ? new ImageIcon(url) : null;
  }


  /**
   * Return product favicon of size 16.
   * @return    Product icon, or null if not defined.
   */
  public final ImageIcon getFavicon()
  {
    return getFavicon(16);
  }


  /**
   * Get this application company name.
   * @return   This application company name.
   */
  public final String getCompany()
  {
    return defaults_.getProperty("Company");
  }


  /**
   * Get company web address for technical help.
   * @return company web address for technical help.
   */
  public final String getCompanyUrl()
  {
    return defaults_.getProperty("CompanyUrl");
  }


  /**
   * Get product web address.
   * @return product web address.
   */
  public final String getProductUrl()
  {
    return defaults_.getProperty("ProductUrl");
  }


  /**
   * Get this application name. Pick this name from application.properties file.
   * @return   This application's name.
   */
  public final String getName()
  {
    return defaults_.getProperty("ApplicationName");
  }


  /**
   * Get this applications version. See {@link #VERSION_FILE}. If not defined,
   * null is returned.
   * @return   This application's version, or null if not defined.
   */
  public final String getVersion()
  {
    String version = null;

    InputStream stream = getClass().getResourceAsStream(VERSION_FILE);
    if (stream == null)
      return null;

    try {
      version = FileUtil.read(stream);

      // Return first line in version file.
      //
      version = version.split("\n")[0].trim();
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to determine application version.", exception);
    }

    return version;
  }

  
  /**
   * Compare two version strings of the format [major[minor patch]], expecting the
   * semantics is such that 1.2.3 < 1.10.0 < 1.10.1 < 1.11.0
   * @param version1    First version to compare. Null not allowed.
   * @param version2    Second version to compare. Null not allowed.
   * @return            -1 = version1 < version2, 0 = equal, +1 = version1 > version2
   */
  public final static int compareVersions(String version1, String version2)
  {
    if (version1 == null)
      throw new IllegalArgumentException("version1 cannot be null");
    if (version2 == null)
      throw new IllegalArgumentException("version2 cannot be null");
      
    // Surrounding whitespace is ignored.
    return AlphaNumComparator.alphaNumCompare(version1.trim(), version2.trim());
  }
  
  
  /**
   * Get this application name and version. Note that this method may return null if
   * either the name or the version is not defined. Note that the version is
   * optional.
   * @return   This application's name and version, or null.
   */
  public final String getProduct()
  {
    return getName() + " " + getVersion();
  }


  /**
   * Return product build time.
   * @return build time for this product, or null if undefined.
   */
  public final Date getBuildTime()
  {
    // The leading slash makes this resource absolute from the class path root. The other resources
    // resolve against the package of the concrete subclass.
    String resourceName = BUILD_TIME_FILE;
    InputStream stream = getClass().getResourceAsStream(resourceName);
    if (stream == null)
      return null;

    String buildTimeString = null;
    try {
      buildTimeString = FileUtil.read(stream);
      // parseLong does not trim, so the resource must hold only the decimal milliseconds with no
      // trailing newline. Anything else is logged and yields null.
      long time = Long.parseLong(buildTimeString);
      return new Date(time);
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to get build time from " + resourceName + ".", exception);
      return null;
    }
    catch (NumberFormatException exception) {
      logger_.log(Level.WARNING, "Unable to parse build time: " + buildTimeString, exception);
      return null;
    }
  }


  /**
   * Return application's proprietary notice matching current locale. The
   * message is expected whithin the same package as the Java file
   * implementing the application.
   * </p>
   * The file name of the message is assumed to be on the form:
   * <pre>
   *   <base name>[_<locale>].txt
   * </pre>
   * Example:
   * <pre>
   *   ProprietaryNotice_fr_CA.txt  (locale = fr_CA)
   *   ProprietaryNotice_en_US.txt  (fallback)
   * </pre>
   * The first example file is returned in case the locale is set to fr_CA.
   * The second example file is returned if no file exists for the current locale.
   * @return    Proprietary notice, or null if undefined.
   */
  public final String getProprietaryNotice()
  {
    String fileName = getLocalizedFileName(PROPRIETARY_NOTICE_FILE, getLocale());
    InputStream stream = getClass().getResourceAsStream(fileName);
    if (stream == null) {
      // Falls back to the en_US file, not to the unsuffixed base name as the splash image does.
      fileName = getLocalizedFileName(PROPRIETARY_NOTICE_FILE, DEFAULT_LOCALE);
      stream = getClass().getResourceAsStream(fileName);
    }
    if (stream == null)
      return null;

    String proprietaryNotice = null;
    try {
      proprietaryNotice = FileUtil.read(stream);
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to read proprietary notice from " + fileName + ".", exception);
    }

    return proprietaryNotice;
  }


  /**
   * <p>
   * Return copyright message matching current locale. The message is expected
   * whithin the same package as the Java file implementing the application.
   * </p><p>
   * The file name of the message is assumed to be on the form:
   * <pre>
   *   <base name>[_<locale>].txt
   * </pre>
   * Example:
   * <pre>
   *   CopyrightMessage_fr_CA.txt  (locale = fr_CA)
   *   CopyrightMessage_en_US.txt  (fallback)
   * </pre>
   * The first example file is returned in case the locale is set to fr_CA.
   * The second example file is returned if no file exists for the current locale.
   * </p>
   * @return    Copyright message, or null if undefined.
   */
  public final String getCopyrightMessage()
  {
    String fileName = getLocalizedFileName(COPYRIGHT_MESSAGE_FILE, getLocale());
    InputStream stream = getClass().getResourceAsStream(fileName);
    if (stream == null) {
      // Falls back to the en_US file, not to the unsuffixed base name as the splash image does.
      fileName = getLocalizedFileName(COPYRIGHT_MESSAGE_FILE, DEFAULT_LOCALE);
      stream = getClass().getResourceAsStream(fileName);
    }
    if (stream == null)
      return null;

    String copyrightMessage = null;
    try {
      copyrightMessage = FileUtil.read(stream);
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to read copyright message from " + fileName + ".", exception);
    }

    return copyrightMessage;
  }


  /**
   * Return a list of supported locales for this application.
   * @return List of supported locales. Never null.
   */
  public final Locale[] getSupportedLocales()
  {
    String localesString = defaults_.getProperty("Locales");
    // Expected as e.g. "en_US, fr_CA". Each token is trimmed and must be language_country. The
    // assertion checks this only when assertions are enabled.
    String[] tokens = localesString.split(",");

    Locale[] locales = new Locale[tokens.length];
    int i = 0;
    for (String token : tokens) {
      String[] components = token.trim().split("_");
      assert components.length == 2 : "Invalid locale token: " + token;

      String language = components[0];
      String country = components[1];

      locales[i] = new Locale(language, country);
      i++;
    }

    return locales;
  }


  /**
   * Get the user's current locale preferences. If none defined, the returned
   * locale is the default locale for the application.
   * @return   User's current locale preferences.
   */
  public final Locale getLocale()
  {
    String localeString = getString("Locale");
    if (localeString == null)
      localeString = DEFAULT_LOCALE.toString();

    // Expects language_country as setLocale writes it: "fr_CA" gives language fr and country CA.
    // Any variant part is dropped.
    String[] tokens = localeString.split("_");
    String language = tokens[0];
    String country = tokens[1];

    return new Locale(language, country);
  }


  /**
   * <p>
   * Set the user's locale. The locale must be contained in the
   * application's defined set of supported locales.
   * </p><p>
   * When the application uses resource bundles, the given locale is the one
   * used for loading texts and images for the application.
   * </p>
   * @param locale  User's new locale. Null not allowed.
   * @see #getSupportedLocales 
   */
  public final void setLocale(Locale locale)
  {
    if (locale == null)
      throw new IllegalArgumentException("locale cannot be null");
    
    // Store locale keys (language_country) in application preferences.
    //
    setString("Locale", locale.toString());
  }


  /**
   * Return the current user's system user name.
   * @return    Current user's system user name.
   */
  @SuppressWarnings("static-method")
  public final String getUserName()
  {
    return System.getProperty("user.name");
  }


  /**
   * <p>
   * Returns the application's current folder. This is stored in the
   * preferences as "_CurrentFolder". This folder is used as root when
   * browsing now folders.
   * </p><p>
   * If folder has not been set by the application, the user's working
   * directory is returned.
   * </p>
   * @return Current folder.
   * @see #setCurrentDirectory
   */
  public final File getCurrentDirectory()
  {
    // "_CurrentFolder" is used directly in preferences, bypassing the declared keys and chunking.
    // The stored path is not checked for existence.
    String path = preferences_.get("_CurrentFolder", System.getProperty("user.dir"));
    return new File(path);
  }


  /**
   * Set or clear the preference containing current application directory.
   * When the input directory is not a directory, its parent directory
   * is used. When the input directory is null, then any current directory
   * entry is removed from preferences.
   * @param directory   New current directory. May be null.
   * @see #getCurrentDirectory
   */
  public final void setCurrentDirectory(File directory)
  {
    // A file, or a path that does not exist, is replaced by its parent. A path with no parent
    // clears the entry.
    if (directory != null && !directory.isDirectory())
      directory = directory.getParentFile();

    if (directory == null)
      preferences_.remove("_CurrentFolder");
    else
      preferences_.put("_CurrentFolder", directory.getPath());
  }


  /**
   * Flush any recent change in preferences. Note that the default Sun
   * compliant implementation of the preferences interface will flush
   * automatically, when ever a preference is changed. However, there is
   * no guarantee that this is given for other implementations of the
   * preferences interface.
   */
  private void flush()
  {
    // The flush runs as a task on the thread runner, so setters return without waiting for the
    // backing store.
    threadRunner_.startInternalTask(new FlushPreferencesTask(preferences_));
  }


  /**
   * @param key   Preference to return. Null not allowed.
   * @return      Preference value. Reurn default value if key has not been set.
   *              Throw exception if key is unknown
   */
  public final int getInt(String key)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    // Every preference key must be declared in application.properties. The declared default also
    // fixes the type, here an integer such as "Width=800".
    if (!defaults_.containsKey(key))
      throw new IllegalArgumentException("Unknown property: " + key);

    String value = defaults_.getProperty(key);
    try {
      int defaultValue = Integer.parseInt(value);
      // A stored value that is not an integer yields the default.
      return preferences_.getInt(key, defaultValue);
    }
    catch (NumberFormatException exception) {
      throw new IllegalArgumentException("Not integer property: " + key);
    }
  }


  /**
   * @param key     Setting to modify. Null not allowed.
   * @param value   New value.
   */
  public final void setInt(String key, int value)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    if (!defaults_.containsKey(key))
      throw new IllegalArgumentException("Unknown property: " + key);

    String defaultValue = defaults_.getProperty(key);
    try {
      // Only the declared default is checked, so a key stays bound to the type its default
      // declares.
      Integer.parseInt(defaultValue);
    }
    catch (NumberFormatException exception) {
      throw new IllegalArgumentException("Not integer property: " + key);
    }

    preferences_.putInt(key, value);
    flush();
  }


  /**
   * @param key  Preference to get. Null not allowed.
   * @return     Value of preference named by key. Return default value if
   *             key has not been set. Throw exception if key is unkown
   */
  public final boolean getBoolean(String key)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    if (!defaults_.containsKey(key))
      throw new IllegalArgumentException("Unknown property: " + key);

    String value = defaults_.getProperty(key);
    // Only lower-case "true" or "false" is accepted, with no trimming; "True", or a value with
    // trailing blanks, is rejected.
    if (!value.equals("true") && !value.equals("false"))
      throw new IllegalArgumentException("Not boolean property: " + key);

    boolean defaultValue = value.equals("true");
    return preferences_.getBoolean(key, defaultValue);
  }


  /**
   * @param key     Preference to modify. Null not allowed.
   * @param value   New value.
   */
  public final void setBoolean(String key, boolean value)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    if (!defaults_.containsKey(key))
      throw new IllegalArgumentException("Unknown property: " + key);

    String defaultValue = defaults_.getProperty(key);
    if (!defaultValue.equals("true") && !defaultValue.equals("false"))
      throw new IllegalArgumentException("Not boolean property: " + key);

    preferences_.putBoolean(key, value);
    flush();
  }


  /**
   * Rudimentary string encryption. Convert string to byte array and then
   * to a Base64 string.
   * @param s  String to encrypt
   * @return   Encrypted string
   */
  private static String encrypt(String s)
  {
    assert s != null : "s cannot be null";

    // Both directions use the platform default charset. Non-ASCII values therefore read back as
    // written only while that charset stays the same.
    return Base64.getEncoder().encodeToString(s.getBytes());
  }


  /**
   * Rudimentary string decryption.
   * @param s  String to decrypt
   * @return   Decrypted string
   */
  private static String decrypt(String s)
  {
    assert s != null : "s cannot be null";

    return new String(Base64.getDecoder().decode(s));
  }


  /**
   * @param key    Preferene key. Null not allowed.
   * @return       Preference value. Throw exception if key is unknown.
   */
  public final String getString(String key)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    if (!defaults_.containsKey(key))
      throw new IllegalArgumentException("Unknown property: " + key);

    // Preference values may be split into chunks. Concatenate possible chunks.
    //
    StringBuilder s = new StringBuilder();
    // Read the first chunk, falling back to the declared default. Long values are spread over key,
    // key-1, key-2 and so on. With MAX_VALUE_LENGTH of 8192, a 20000-character value sits as 8192
    // characters under key, 8192 under key-1 and 3616 under key-2.
    s.append(preferences_.get(key, defaults_.getProperty(key)));

    int chunkNo = 1;
    // Chunks are appended in order until the first missing number, so a gap ends the value there.
    for (String subValue = preferences_.get(key + "-" + chunkNo, null);
         subValue != null;
         subValue = preferences_.get(key + "-" + chunkNo, null)) {
      s.append(subValue);
      chunkNo++;
    }

    String value = s.toString();

    // Decrypt if key was stored encrypted
    //
    if (value.startsWith(ENCRYPTED_PREFIX))
      value = decrypt(value.substring(ENCRYPTED_PREFIX.length()));

    return value;
  }


  /**
   * @param key     Preferene key for a list of strings. Null not allowed.
   * @return        Preference value chunked into strings, never null.
   */
  public final List<String> getStrings(String key)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");
    
    String line = getString(key);
    if (line == null)
      return null;
    
    // The separator is matched as a regular expression; it holds no special characters. Empty and
    // blank tokens are dropped, so the leading separator written by setStrings leaves no empty
    // item: "<sep>a<sep>b" gives [a, b].
    String[] tokens = line.split(LIST_SEPARATOR);
    List<String> strings = new ArrayList<String>();
    for (String token : tokens) {
      String t = token.trim();
      if (!t.isEmpty())
        strings.add(t);
    }
    
    return strings;
  }


  /**
   * In case the value of a preference key has been chunked, the sub-key values
   * are named according to pattern Key-n, where n is a sequential number starting
   * at 1. The Key-n values are first removed before saving a chunked value.
   * @param key   Key whose sub-keys are to be removed.
   */
  private void removeSubKeys(String key)
  {
    assert key != null : "key cannot be null";

    String[] keys = new String[0];
    try {
      keys = preferences_.keys();
    }
    catch (BackingStoreException exception) {
      logger_.log(Level.WARNING, "Unable to access user preferences", exception);
    }
    // Every key starting with key plus "-" is removed. No declared key may therefore start with
    // another declared key followed by a dash, or it is wiped along with the chunks.
    for (String k : keys)
      if (k.startsWith(key + "-"))
        preferences_.remove(k);
  }


  /**
   * This method splits the input string to pieces in case the string is too
   * long for the standard preferences (stored in registry for Windows). The
   * first part of the string is saved under the original key, the next in
   * Key-1, the then Key-2, and so on. This method removes any such subkeys
   * previously stored.
   * @param key    Key whose value is to be replaced
   * @param value  Preference value. If null, remove entry from preferences.
   */
  public final void setString(String key, String value)
  {
    if (key == null)
      throw new IllegalArgumentException("key cannot be null");

    if (!defaults_.containsKey(key))
      throw new IllegalArgumentException("Unknown property: " + key);

    // Old chunks are cleared first. Otherwise a shorter new value would be followed by stale key-n
    // entries that getString appends.
    removeSubKeys(key);

    if (value == null) {
      preferences_.remove(key);
      flush();
      return;
    }

    String remainingValue = value;
    // Chunk 0 goes under the bare key. An empty value still stores one empty entry there, since
    // the loop writes before testing.
    int chunkNo = 0;
    while (true) {
      // Each piece is at most Preferences.MAX_VALUE_LENGTH characters, the limit put() enforces.
      int p = Math.min(Preferences.MAX_VALUE_LENGTH, remainingValue.length());
      String v = remainingValue.substring(0, p);
      String k = key + ((chunkNo > 0) ? "-" + chunkNo : "");
      preferences_.put(k, v);

      remainingValue = remainingValue.substring(v.length());
      if (remainingValue.isEmpty())
        break;

      chunkNo++;
    }

    // One flush after all chunks, so the whole value is handed to the backing store together.
    flush();
  }


  /**
   * Encrypt input and store in preferences. Use {@link #getString} for decryption.
   * This is not a very strong encryption, but will keep the password out
   * of plain sight for the casual user.
   * @param key    Preference to modify. Null not allowed.
   * @param value  New value
   */
  public final void setEncryptedString(String key, String value)
  {
    // The marker stays outside the Base64 text so getString can detect it. A null value removes
    // the entry.
    String encryptedValue = (value != null) ? ENCRYPTED_PREFIX + encrypt(value) : null;
    setString(key, encryptedValue);
  }


  /**
   * Concatenate input values into a single string separated by the defined
   * list separator. Then save to preferences.
   * @param key     Preference key for list of strings.
   * @param value   New list of strings. Null allowed.
   */
  public final void setStrings(String key, List<String> value)
  {
    String text = null;
    
    if (value != null) {
      StringBuilder s = new StringBuilder();
      for (String string : value) {
        // The separator goes before each non-empty item, including the first: [a, "", b] gives
        // "<sep>a<sep>b". An item that itself holds the separator comes back as several items.
        if (!string.isEmpty())
          s.append(LIST_SEPARATOR);
        
        s.append(string);
      }
      
      text = s.toString();
    }
    
    setString(key, text);
  }


  /**
   * Get path of the code source location this application is running from,
   * decoded using UTF-8 (see {@link URLDecoder}).
   * @return   Path of the code source location of this application.
   */
  public final String getRunningJar()
  {
    String path = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
    try {
      // getPath keeps URL escapes such as %20 for a space; decoding restores them.
      path = URLDecoder.decode(path, "UTF-8");
    }
    catch (UnsupportedEncodingException exception) {
      // Every Java platform must support UTF-8, so this cannot occur.
      assert false : "Unsupported encoding: UTF-8";
    }

    return path;
  }


  /**
   * Get user's home directory. If not found, return null.
   * @return  User's home directory, or null if not found.
   */
  public final File getHomeDirectory()
  {
    File homeDirectory = new File(System.getProperty("user.home"));
    return homeDirectory.exists() ? homeDirectory : null;
  }


  /**
   * Return the directory in which this executable is installed. If the code
   * location is an "obj" directory, the sibling "bin" directory is returned.
   * If the location cannot be resolved, for any reason, this method returns null.
   * @return  Directory where application is installed, or null if cannot be found.
   */
  public final File getInstallationDirectory()
  {
    ProtectionDomain protectionDomain;
    try {
      protectionDomain = getClass().getProtectionDomain();
    }
    catch (SecurityException exception) {
      logger_.log(Level.WARNING, "Unable to find installation directory", exception);
      return null;
    }

    CodeSource codeSource = protectionDomain.getCodeSource();
    if (codeSource == null) {
      logger_.log(Level.WARNING, "Unable to find installation directory");
      return null;
   }

    URL location = codeSource.getLocation();

    try {
      // The scheme-specific part is already decoded. A jar location is a file and gives its
      // folder; a class folder is returned itself. "<root>/obj" becomes "<root>/bin".
      File file = new File(location.toURI().getSchemeSpecificPart());
      if (file.getName().equals("obj")) {
        file = new File(file.getParentFile(), "bin");
      }
      return (file.isFile()) ? file.getParentFile() : file;
    }
    catch (URISyntaxException exception) {
      logger_.log(Level.WARNING, "Unable to find installation directory", exception);
      return null;
    }
  }


  /**
   * Get configuration for this Java runtime environment, both hardware and software.
   * @return Runtime environment.
   */
  public final String getRuntimeEnvironment()
  {
    StringBuilder s = new StringBuilder();

    // General Java architecture
    //
    s.append("  ");
    s.append(System.getProperty("java.vm.specification.name") + " ");
    s.append(System.getProperty("java.vm.specification.version") + ", ");
    s.append(System.getProperty("java.vm.specification.vendor"));
    s.append(NEWLINE);

    // Virtual machine details
    //
    s.append("  ");
    s.append(System.getProperty("java.vm.name") + " ");
    s.append(System.getProperty("java.vm.version") + " ");
    s.append(System.getProperty("java.vm.info") + ", ");
    s.append(System.getProperty("java.vm.vendor"));
    s.append(NEWLINE);

    // Specification
    //
    s.append("  ");
    s.append(System.getProperty("java.specification.name") + " ");
    s.append(System.getProperty("java.specification.version") + ", ");
    s.append(System.getProperty("java.specification.vendor"));
    s.append(NEWLINE);

    // Runtime and vendor details
    //
    s.append("  ");
    s.append("Java ");
    s.append(System.getProperty("java.version") + ", ");
    s.append(System.getProperty("java.vendor") + " (");
    s.append(System.getProperty("java.vendor.url") + ")");
    s.append(NEWLINE);

    // Runtime implementation
    //
    s.append("  ");
    s.append(System.getProperty("java.runtime.name") + " ");
    s.append(System.getProperty("java.runtime.version") + " @ ");
    s.append(System.getProperty("java.home"));
    s.append(NEWLINE);

    // System
    //
    s.append("  ");
    s.append(System.getProperty("os.name") + " ");
    s.append(System.getProperty("os.arch") + " ");
    s.append(System.getProperty("os.version") + " ");
    s.append(System.getProperty("sun.os.patch.level"));

    return s.toString();
  }

  
  /**
   * Get environment variables for this system.
   * @return   Environment variables for this system.
   */
  public final String getEnvironmentVariables()
  {
    StringBuilder s = new StringBuilder();

    // Order follows the environment map and is not sorted.
    Map<String, String> env = System.getenv();
    for (String envName : env.keySet())
      s.append(envName + " = " + env.get(envName) + NEWLINE);
    
    return s.toString();
  }


  /**
   * Pass an uncaught exception to the default uncaught exception handler
   * of this application. See {@link UncaughtExceptionHandler#uncaughtException}.
   * @param thread     Thread which threw the exception. Null not allowed.
   * @param exception  Exception from thread. Null not allowed.
   */
  public final void uncaughtException(Thread thread, Throwable exception)
  {
    if (thread == null)
      throw new IllegalArgumentException("thread cannot be null");
    if (exception == null)
      throw new IllegalArgumentException("exception cannot be null");

    // Only logs; the thread that threw still ends.
    uncaughtExceptionHandler_.uncaughtException(thread, exception);
  }


  /**
   * Get application string representation.
   * @return   String representation of this application.
   */
  @Override
  public String toString()
  {
    return "Application " + getClass().getName();
  }
  
  
  
  /////////////////////////////////////////////////////////////////////
  // Inner classes
  /////////////////////////////////////////////////////////////////////

  /**
   * Individual thread to take care of storing preferences to disk. The thread
   * will ensure that the preferences actually are stored, which possibly
   * isn't the case when storing a large number of pieces rapidly.
   */
  private class FlushPreferencesTask extends Task
  {
    /** Preferences to flush. */
    private final Preferences preferences_;


    /**
     * Constructor
     * @param preferences   Preferences to flush. Null not allowed.
     */
    private FlushPreferencesTask(Preferences preferences)
    {
      assert preferences != null : "preferences cannot be null";

      preferences_ = preferences;
    }


    /**
     * Flush preferences. Overrides Task.run.
     */
    @Override
    public void run()
    {
      try {
        preferences_.flush();
      }
      catch (BackingStoreException exception) {
        // The setter has long returned, so a failed write is only logged.
        logger_.log(Level.WARNING, "Unable to save preferences", exception);
      }
    }
  }


  /**
   * Shutdown hook for application. Will be called for normal termination
   * of the virtual machine. Used to do final cleaning up before termination.
   */
  private class ShutdownHook extends Thread
  {
    /**
     * Shutdown application.
     */
    @Override
    public void run()
    {
      // Runs in the hook thread when the VM shuts down normally, including System.exit, but not
      // when it is halted or killed.
      ApplicationBase.this.shutdown();
    }
  }


  /**
   * Default application exception handler.
   */
  private class UncaughtExceptionHandler
    implements Thread.UncaughtExceptionHandler
  {
    /**
     * Method invoked when the given thread terminates due to the given
     * uncaught exception.
     * @param thread          Thread that throw the exception. Null not allowed.
     * @param exception       The uncaught throwable. Null not allowed.
     * @see Thread.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception)
    {
      assert thread != null : "thread cannot be null";
      assert exception != null : "exception cannot be null";

      logger_.log(Level.SEVERE, "Uncaught exception by " + thread, exception);
    }
  }
}
