package no.velvenix.cc.application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.util.HardwareId;

/**
 * <p>
 * Gives access to the license installed for an application. The license is
 * the file license.properties (UTF-8) in the application's installation
 * directory, with the keys Licensee, Issuer, Product, ProductId, HardwareId
 * ("All" for any hardware), Features (comma separated), IssuedDate,
 * ExpireDate (optional) and Signature. Dates are given as yyyy-MM-dd.
 * </p><p>
 * The signature is the Base64 of a SHA256withRSA signature over the UTF-8
 * bytes of all other keys, sorted by key, as "key=value\n" lines. It is
 * verified with the public key (X.509 DER encoded RSA key) in the resource
 * public.key beside the application class.
 * </p><p>
 * A license is accepted only when its signature verifies, its product id is
 * the application's product id and its hardware id is this machine's or
 * "All". Otherwise the license granting no features is used.
 * </p>
 */
public final class LicenseManager
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(LicenseManager.class.getName());

  /** License file in the installation directory. */
  private final static String LICENSE_FILE = "license.properties";

  /** Public key resource beside the application class. */
  private final static String PUBLIC_KEY_FILE = "public.key";

  /** Key of the signature entry. */
  private final static String SIGNATURE_KEY = "Signature";

  /** Hardware id of a license that is valid on any hardware. */
  private final static String ALL_HARDWARE = "All";

  /** Format of dates in the license file. */
  private final static String DATE_FORMAT = "yyyy-MM-dd";

  /** The application whose license is managed. */
  private final ApplicationBase application_;


  /**
   * Create a license manager for the given application.
   * @param application   Application whose license is managed. Null not allowed.
   */
  public LicenseManager(ApplicationBase application)
  {
    if (application == null)
      throw new IllegalArgumentException("application cannot be null");

    application_ = application;
  }


  /**
   * Get the license installed for the application. If no valid license is
   * installed, the returned license grants no features.
   * @return   Installed license. Never null.
   */
  public License getLicense()
  {
    File directory = application_.getInstallationDirectory();
    if (directory == null) {
      logger_.log(Level.INFO, "Unlicensed: installation directory not found");
      return License.UNLICENSED;
    }

    File file = new File(directory, LICENSE_FILE);
    if (!file.isFile()) {
      logger_.log(Level.INFO, "Unlicensed: no license file " + file);
      return License.UNLICENSED;
    }

    Properties properties = new Properties();
    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      properties.load(reader);
    }
    catch (IOException | IllegalArgumentException exception) {
      logger_.log(Level.INFO, "Unlicensed: unable to read license file " + file, exception);
      return License.UNLICENSED;
    }

    URL keyUrl = application_.getClass().getResource(PUBLIC_KEY_FILE);
    if (keyUrl == null) {
      logger_.log(Level.INFO, "Unlicensed: no public key " + PUBLIC_KEY_FILE + " beside " + application_.getClass().getName());
      return License.UNLICENSED;
    }

    try {
      if (!isSignatureValid(properties, keyUrl)) {
        logger_.log(Level.INFO, "Unlicensed: license signature does not verify: " + file);
        return License.UNLICENSED;
      }
    }
    catch (IOException | GeneralSecurityException | IllegalArgumentException exception) {
      logger_.log(Level.INFO, "Unlicensed: unable to verify license signature: " + file, exception);
      return License.UNLICENSED;
    }

    String productId = properties.getProperty("ProductId", "");
    if (!productId.equals(application_.getProductId())) {
      logger_.log(Level.INFO, "Unlicensed: license is for another product id: " + productId);
      return License.UNLICENSED;
    }

    String hardwareId = properties.getProperty("HardwareId", "");
    boolean isForAllHardware = hardwareId.equals(ALL_HARDWARE);
    if (!isForAllHardware && !hardwareId.equals(HardwareId.get())) {
      logger_.log(Level.INFO, "Unlicensed: license is for another hardware id: " + hardwareId);
      return License.UNLICENSED;
    }

    List<String> features = new ArrayList<String>();
    for (String feature : properties.getProperty("Features", "").split(","))
      if (!feature.trim().isEmpty())
        features.add(feature.trim());

    Date issuedDate;
    Date expireDate;
    try {
      issuedDate = parseDate(properties.getProperty("IssuedDate"));
      expireDate = parseDate(properties.getProperty("ExpireDate"));
    }
    catch (ParseException exception) {
      logger_.log(Level.INFO, "Unlicensed: invalid date in license file " + file, exception);
      return License.UNLICENSED;
    }

    License license = new License(properties.getProperty("Licensee", ""),
                                  properties.getProperty("Issuer", ""),
                                  properties.getProperty("Product", ""),
                                  productId,
                                  isForAllHardware,
                                  features,
                                  issuedDate,
                                  expireDate);
    logger_.log(Level.INFO, "Installed: " + license);
    return license;
  }


  /**
   * Verify the signature of the license properties with the public key.
   * @param properties   License properties. Non-null.
   * @param keyUrl       URL of the public key. Non-null.
   * @return             True if the signature verifies, false if not.
   * @throws IOException                If the public key cannot be read.
   * @throws GeneralSecurityException   If the key or the signature cannot be used.
   */
  private static boolean isSignatureValid(Properties properties, URL keyUrl)
    throws IOException, GeneralSecurityException
  {
    assert properties != null : "properties cannot be null";
    assert keyUrl != null : "keyUrl cannot be null";

    String signatureText = properties.getProperty(SIGNATURE_KEY);
    if (signatureText == null)
      return false;

    byte[] keyBytes;
    try (InputStream stream = keyUrl.openStream()) {
      keyBytes = stream.readAllBytes();
    }
    PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));

    // Canonical text: all keys but the signature, sorted, as "key=value\n"
    //
    Map<String, String> sorted = new TreeMap<String, String>();
    for (String key : properties.stringPropertyNames())
      if (!key.equals(SIGNATURE_KEY))
        sorted.put(key, properties.getProperty(key));

    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, String> entry : sorted.entrySet())
      s.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');

    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initVerify(publicKey);
    signature.update(s.toString().getBytes(StandardCharsets.UTF_8));
    return signature.verify(Base64.getDecoder().decode(signatureText.trim()));
  }


  /**
   * Parse a date of the license file.
   * @param text   Date as yyyy-MM-dd. Null if missing.
   * @return       The date, or null if text is null or empty.
   * @throws ParseException  If the date is invalid.
   */
  private static Date parseDate(String text)
    throws ParseException
  {
    if (text == null || text.trim().isEmpty())
      return null;

    DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    dateFormat.setLenient(false);
    return dateFormat.parse(text.trim());
  }
}
