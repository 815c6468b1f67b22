package no.velvenix.cc.application;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An installed license: who it is issued to and by, the product it is issued
 * for, the features it grants and the period it is valid. Instances are
 * immutable. See {@link LicenseManager}.
 */
public final class License
{
  /** The license that grants no features, used when no valid license is installed. */
  final static License UNLICENSED = new License("", "", "", "", false, Collections.<String>emptySet(), null, null);

  /** Licensee. */
  private final String licensee_;

  /** Issuer. */
  private final String issuer_;

  /** Product name. */
  private final String product_;

  /** Product id. */
  private final String productId_;

  /** True if the license is valid on any hardware. */
  private final boolean isForAllHardware_;

  /** Licensed features. */
  private final Set<String> features_;

  /** Issued date, or null if unknown. */
  private final Date issuedDate_;

  /** Expire date, or null if the license never expires. */
  private final Date expireDate_;


  /**
   * Create a license.
   * @param licensee          Licensee. Null not allowed.
   * @param issuer            Issuer. Null not allowed.
   * @param product           Product name. Null not allowed.
   * @param productId         Product id. Null not allowed.
   * @param isForAllHardware  True if the license is valid on any hardware.
   * @param features          Licensed features. Null not allowed.
   * @param issuedDate        Issued date. Null if unknown.
   * @param expireDate        Last day the license is valid. Null if never expires.
   */
  License(String licensee, String issuer, String product, String productId,
          boolean isForAllHardware, Collection<String> features, Date issuedDate, Date expireDate)
  {
    assert licensee != null : "licensee cannot be null";
    assert issuer != null : "issuer cannot be null";
    assert product != null : "product cannot be null";
    assert productId != null : "productId cannot be null";
    assert features != null : "features cannot be null";

    licensee_ = licensee;
    issuer_ = issuer;
    product_ = product;
    productId_ = productId;
    isForAllHardware_ = isForAllHardware;
    features_ = Collections.unmodifiableSet(new LinkedHashSet<String>(features));
    issuedDate_ = issuedDate != null ? new Date(issuedDate.getTime()) : null;
    expireDate_ = expireDate != null ? new Date(expireDate.getTime()) : null;
  }


  /**
   * Get the licensee.
   * @return   Licensee. Empty if unlicensed. Never null.
   */
  public String getLicensee()
  {
    return licensee_;
  }


  /**
   * Get the issuer of this license.
   * @return   Issuer. Empty if unlicensed. Never null.
   */
  public String getIssuer()
  {
    return issuer_;
  }


  /**
   * Get the name of the licensed product.
   * @return   Product name. Empty if unlicensed. Never null.
   */
  public String getProduct()
  {
    return product_;
  }


  /**
   * Get the id of the licensed product.
   * @return   Product id. Empty if unlicensed. Never null.
   */
  public String getProductId()
  {
    return productId_;
  }


  /**
   * Test if this license grants the given feature.
   * @param feature   Feature to test. Null not allowed.
   * @return          True if the feature is listed in this license, false if not.
   */
  public boolean hasFeature(String feature)
  {
    if (feature == null)
      throw new IllegalArgumentException("feature cannot be null");

    return features_.contains(feature);
  }


  /**
   * Test if this license has expired, that is, if its expire date is before today.
   * @return   True if this license has expired, false if not.
   */
  public boolean isExpired()
  {
    if (expireDate_ == null)
      return false;

    ZoneId zone = ZoneId.systemDefault();
    LocalDate expireDay = expireDate_.toInstant().atZone(zone).toLocalDate();
    return expireDay.isBefore(LocalDate.now(zone));
  }


  /**
   * Test if this license is valid on any hardware.
   * @return   True if this license is valid on any hardware, false if it is
   *           bound to one machine or if unlicensed.
   */
  public boolean isForAllHardware()
  {
    return isForAllHardware_;
  }


  /**
   * Get the date this license was issued.
   * @return   Issued date, or null if unknown.
   */
  public Date getIssuedDate()
  {
    return issuedDate_ != null ? new Date(issuedDate_.getTime()) : null;
  }


  /**
   * Get the last day this license is valid.
   * @return   Expire date, or null if this license never expires.
   */
  public Date getExpireDate()
  {
    return expireDate_ != null ? new Date(expireDate_.getTime()) : null;
  }


  /**
   * Get a string representation of this license.
   * @return   String representation of this license.
   */
  @Override
  public String toString()
  {
    if (this == UNLICENSED)
      return "Unlicensed";

    return "License " + product_ + " to " + licensee_ + " by " + issuer_ + " " + features_;
  }
}
