package no.velvenix.cc.application;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One release of a product: product name, version and release date.
 */
public final class ReleaseInfo
{
  /** Name of product. */
  private final String productName_;

  /** Version of release. */
  private final String version_;

  /** Release date. */
  private final Date releaseDate_;


  /**
   * Create a release info.
   * @param productName   Name of product. Null not allowed.
   * @param version       Version of release. Null not allowed.
   * @param releaseDate   Release date. Null not allowed.
   */
  public ReleaseInfo(String productName, String version, Date releaseDate)
  {
    if (productName == null)
      throw new IllegalArgumentException("productName cannot be null");
    if (version == null)
      throw new IllegalArgumentException("version cannot be null");
    if (releaseDate == null)
      throw new IllegalArgumentException("releaseDate cannot be null");

    productName_ = productName;
    version_ = version;
    releaseDate_ = new Date(releaseDate.getTime());
  }


  /**
   * Get name of product.
   * @return   Name of product. Never null.
   */
  public String getProductName()
  {
    return productName_;
  }


  /**
   * Get version of this release.
   * @return   Version of this release. Never null.
   */
  public String getVersion()
  {
    return version_;
  }


  /**
   * Get a string representation of this release.
   * @return   String representation of this release, like "Name 1.2.3 (2026-11-30)".
   */
  @Override
  public String toString()
  {
    return productName_ + " " + version_ + " (" + new SimpleDateFormat("yyyy-MM-dd").format(releaseDate_) + ")";
  }
}
