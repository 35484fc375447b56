/*
 * Holds TLS settings for client channels, read from system properties once when the class
 * initializes, so later property changes are not seen unless these fields are reassigned. Unset
 * paths are null.
 */
package com.ixsadex.fusion.service.client.channel;

/**
 * This class declares the TLS channel factory system properties that the user can set.
 */
public class TLSChannelSystemProperties {

  public static String GRPC_TLS_TRUSTCERTCOLLECTIONFILE =
      System.getProperty("com.ixsadex.fusion.tls.trustCertCollection");

  public static String GRPC_TLS_CLIENT_CERTCHAINFILE =
      System.getProperty("com.ixsadex.fusion.tls.client.certChain");

  public static String GRPC_TLS_CLIENT_PRIVATEKEY =
      System.getProperty("com.ixsadex.fusion.tls.client.privateKey");

  public static String GRPC_TLS_CLIENT_PRIVATEKEY_PASSWORD =
      System.getProperty("com.ixsadex.fusion.tls.client.privateKeyPassword");

  /**
   * parseBoolean yields true only for the text true in any letter case; an absent or other value
   * selects the plaintext branch in DiscoveryChannelFactory.
   */
  public static boolean GRPC_TLS_ENABLED =
      Boolean.parseBoolean(System.getProperty("com.ixsadex.fusion.tls.enabled", "false"));
}
